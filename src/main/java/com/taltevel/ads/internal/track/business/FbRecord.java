/*
 * Builds a flat report record for one ad event: an event type, page id, ad source, load time, time
 * in cache, placement id and error code, filed under the fixed category "fbRecords". The three
 * static factories each make a fresh record and set only the fields their event uses, turning
 * numeric ids into strings with String.valueOf. Fields a factory does not touch keep their
 * defaults, so an expired or shown record has a null fbErrCode and an error record has timeInCache
 * 0.
 */
package com.taltevel.ads.internal.track.business;

import com.taltevel.ads.formats.VNativeAd;

/**
 * fb 汇报相关记录
 */
public class FbRecord extends BaseRecord implements JSONConstants {

    /**
     * 事件 id
     */
    private String eventType;

    /**
     * Page Id
     */
    private String pageId;

    /**
     * 耗时
     */
    private long timeCost;


    /**
     * 在缓存里停留的时间
     */
    private long timeInCache;


    /**
     * fb placement id
     */
    private String fbPlacementId;

    /**
     * 请求 fb 时的错误码
     */
    private String fbErrCode;

    /**
     * Ad source kept as the decimal string of an int, e.g. source 2 is stored as "2".
     */
    private String adSource;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public long getTimeCost() {
        return timeCost;
    }

    public void setTimeCost(long timeCost) {
        this.timeCost = timeCost;
    }

    public long getTimeInCache() {
        return timeInCache;
    }

    public void setTimeInCache(long timeInCache) {
        this.timeInCache = timeInCache;
    }

    public String getFbPlacementId() {
        return fbPlacementId;
    }

    public void setFbPlacementId(String fbPlacementId) {
        this.fbPlacementId = fbPlacementId;
    }

    public String getFbErrCode() {
        return fbErrCode;
    }

    public void setFbErrCode(String fbErrCode) {
        this.fbErrCode = fbErrCode;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    /**
     * Fixed category string under which every FbRecord is grouped, whatever its event type.
     */
    @Override
    public String getCategory() {
        return "fbRecords";
    }

    @Override
    public String toString() {
        // Null string fields print as the word null, so an unset field still shows up in the
        // output.
        return "FbRecord{" +
                "eventType='" + eventType + '\'' +
                ", pageId='" + pageId + '\'' +
                ", timeCost=" + timeCost +
                ", timeInCache=" + timeInCache +
                ", fbPlacementId='" + fbPlacementId + '\'' +
                ", fbErrCode='" + fbErrCode + '\'' +
                ", adSource='" + adSource + '\'' +
                '}';
    }

    /**
     * 构造一条 fb 广告过期 record
     */
    public static FbRecord buildAdExpiredFbRecord(VNativeAd nativeAd) {
        // Event type "54" comes from the ad itself: its load time goes into timeCost, while
        // timeInCache stays 0 and fbErrCode stays null.
        FbRecord fbRecord = new FbRecord();
        fbRecord.setEventType("54");
        fbRecord.setAdSource(String.valueOf(nativeAd.getAdSource()));
        fbRecord.setPageId((String.valueOf(nativeAd.getPageId())));
        fbRecord.setTimeCost(nativeAd.getLoadTime());
        fbRecord.setFbPlacementId(nativeAd.getPlacementId());
        return fbRecord;
    }

    /**
     * 构造一条 fb 广告出错 record
     */
    public static FbRecord buildAdErrorFbRecord(int pageId, int adSource, String fbPlacementId, int errCode, long loadTime) {
        // Needs no ad object, so a failed request can be reported from raw values; errCode 1001
        // becomes the string "1001".
        FbRecord fbRecord = new FbRecord();
        fbRecord.setEventType("51");
        fbRecord.setPageId(String.valueOf(pageId));
        fbRecord.setAdSource(String.valueOf(adSource));
        fbRecord.setFbPlacementId(fbPlacementId);
        fbRecord.setFbErrCode(String.valueOf(errCode));
        fbRecord.setTimeCost(loadTime);
        return fbRecord;
    }

    /**
     * 构造一条广告展示 record
     */
    public static FbRecord buildAdShowFbRecord(VNativeAd nativeAd) {
        // Event type "53"; for example an ad created at 1000 ms and shown at 4500 ms gives
        // timeInCache 3500, while timeCost stays the ad's load time.
        FbRecord fbRecord = new FbRecord();
        fbRecord.setEventType("53");
        fbRecord.setPageId(String.valueOf(nativeAd.getPageId()));
        fbRecord.setAdSource(String.valueOf(nativeAd.getAdSource()));
        fbRecord.setTimeCost(nativeAd.getLoadTime());
        // Only the show event records how long the ad stayed in the cache before it was shown.
        fbRecord.setTimeInCache(nativeAd.getImpressionTime() - nativeAd.getCreateTime());
        fbRecord.setFbPlacementId(nativeAd.getPlacementId());
        return fbRecord;
    }
}
