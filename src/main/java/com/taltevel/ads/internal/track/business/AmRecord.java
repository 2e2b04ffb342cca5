/*
 * Mirrors AfRecord for a second family of ad events: three static factories build records for an
 * expired ad, a load error and a shown ad. Each stamps its own fixed event-type code and writes
 * the page id and ad source as decimal strings. The placement id goes into adMobUnitId rather than
 * a port field, and errors into amErrCode. Unset fields stay null or 0, and getCategory gives
 * "amRecords" for every instance.
 */
package com.taltevel.ads.internal.track.business;

import com.taltevel.ads.formats.VNativeAd;

public class AmRecord extends BaseRecord implements JSONConstants {

    private String eventType;
    private String pageId;
    private long timeCost;
    /**
     * Set only by the show factory; expired and error records keep 0.
     */
    private long timeInCache;
    /**
     * Receives the ad's placement id in the expired and show factories, and the caller's unit id
     * in the error factory.
     */
    private String adMobUnitId;
    /**
     * Filled only by the error factory, as the int code in text form.
     */
    private String amErrCode;
    private String adSource;

    public AmRecord() {
    }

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

    public String getAdMobUnitId() {
        return adMobUnitId;
    }

    public void setAdMobUnitId(String adMobUnitId) {
        this.adMobUnitId = adMobUnitId;
    }

    public String getAmErrCode() {
        return amErrCode;
    }

    public void setAmErrCode(String amErrCode) {
        this.amErrCode = amErrCode;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    @Override
    public String getCategory() {
        return "amRecords";
    }

    @Override
    public String toString() {
        return "AmRecord{" +
                "eventType='" + eventType + '\'' +
                ", pageId='" + pageId + '\'' +
                ", timeCost=" + timeCost +
                ", timeInCache=" + timeInCache +
                ", adMobUnitId='" + adMobUnitId + '\'' +
                ", amErrCode='" + amErrCode + '\'' +
                ", adSource='" + adSource + '\'' +
                '}';
    }

    public static AmRecord buildAdExpiredAmRecord(VNativeAd nativeAd) {
        // No error code and no time in cache; only load time, ids and the event code are set.
        AmRecord record = new AmRecord();
        record.setEventType("64");
        record.setPageId(String.valueOf(nativeAd.getPageId()));
        record.setAdSource(String.valueOf(nativeAd.getAdSource()));
        record.setTimeCost(nativeAd.getLoadTime());
        record.setAdMobUnitId(nativeAd.getPlacementId());
        return record;
    }

    public static AmRecord buildAdErrorAmRecord(int pageId, int adSource, String adMobUnitId, int errCode, long timeCost){
        // Built from plain values since no ad object exists on error. For example, errCode 3 and
        // timeCost 250 give amErrCode "3" and timeCost 250.
        AmRecord record = new AmRecord();
        record.setEventType("61");
        record.setPageId(String.valueOf(pageId));
        record.setAdSource(String.valueOf(adSource));
        record.setAdMobUnitId(adMobUnitId);
        record.setAmErrCode(String.valueOf(errCode));
        record.setTimeCost(timeCost);
        return record;
    }

    /**
     * Only the show record carries timeInCache, the time from the ad's creation to its impression.
     */
    public static AmRecord buildAdShowAmRecord(VNativeAd nativeAd) {
        AmRecord record = new AmRecord();
        record.setEventType("63");
        record.setPageId(String.valueOf(nativeAd.getPageId()));
        record.setAdSource(String.valueOf(nativeAd.getAdSource()));
        record.setTimeCost(nativeAd.getLoadTime());
        // Creation at 2000 and impression at 9000 give 7000 in the units of the ad's time getters;
        // an earlier impression time gives a negative value.
        record.setTimeInCache(nativeAd.getImpressionTime() - nativeAd.getCreateTime());
        record.setAdMobUnitId(nativeAd.getPlacementId());
        return record;
    }
}
