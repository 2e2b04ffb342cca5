/*
 * Describes one family of ad events with timing data, built by three static factories for an
 * expired ad, a load error and a shown ad. Each factory stamps its own fixed event-type code,
 * stores the page id and ad source as decimal strings, and stores the placement id as portId.
 * Fields a factory leaves unset stay null, or 0 for the longs. getCategory gives "afRecords" for
 * every instance.
 */
package com.taltevel.ads.internal.track.business;

import com.taltevel.ads.formats.VNativeAd;

public class AfRecord extends BaseRecord implements JSONConstants {

    private String eventType;
    private String pageId;
    /**
     * Load duration, taken from getLoadTime of the ad or passed in directly by the error factory.
     */
    private long timeCost;
    /**
     * Set only by the show factory; for the other events it stays 0.
     */
    private long timeInCache;
    private String portId;
    /**
     * Filled only by the error factory, from the int code as text; otherwise null.
     */
    private String afErrCode;
    private String adSource;

    public AfRecord() {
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

    public String getPortId() {
        return portId;
    }

    public void setPortId(String portId) {
        this.portId = portId;
    }

    public String getAfErrCode() {
        return afErrCode;
    }

    public void setAfErrCode(String afErrCode) {
        this.afErrCode = afErrCode;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    @Override
    public String getCategory() {
        return "afRecords";
    }

    @Override
    public String toString() {
        return "AfRecord{" +
                "eventType='" + eventType + '\'' +
                ", pageId='" + pageId + '\'' +
                ", timeCost=" + timeCost +
                ", timeInCache=" + timeInCache +
                ", portId='" + portId + '\'' +
                ", afErrCode='" + afErrCode + '\'' +
                ", adSource='" + adSource + '\'' +
                '}';
    }

    public static AfRecord buildAdExpiredAfRecord(VNativeAd nativeAd) {
        // timeInCache stays 0 and afErrCode stays null for an expired ad.
        AfRecord record = new AfRecord();
        record.setEventType("74");
        record.setPageId(String.valueOf(nativeAd.getPageId()));
        record.setAdSource(String.valueOf(nativeAd.getAdSource()));
        record.setTimeCost(nativeAd.getLoadTime());
        record.setPortId(nativeAd.getPlacementId());
        return record;
    }

    public static AfRecord buildAdErrorAfRecord(int pageId, int adSource, String placementId, int errCode, long timeCost){
        // Works from plain values because no ad object exists on error. For example, pageId 3,
        // adSource 2 and errCode 1001 become "3", "2" and "1001"; timeInCache stays 0.
        AfRecord record = new AfRecord();
        record.setEventType("71");
        record.setPageId(String.valueOf(pageId));
        record.setAdSource(String.valueOf(adSource));
        record.setPortId(placementId);
        record.setAfErrCode(String.valueOf(errCode));
        record.setTimeCost(timeCost);
        return record;
    }

    /**
     * The show record is the only one that fills timeInCache, the time from the ad's creation to its
     * impression.
     */
    public static AfRecord buildAdShowAfRecord(VNativeAd nativeAd){
        AfRecord record = new AfRecord();
        record.setEventType("73");
        record.setPageId(String.valueOf(nativeAd.getPageId()));
        record.setAdSource(String.valueOf(nativeAd.getAdSource()));
        record.setTimeCost(nativeAd.getLoadTime());
        // Example: an ad created at 1000 and shown at 4500 gives 3500, in the units the ad's time
        // getters use; if the impression time is earlier than the creation time, the result is
        // negative.
        record.setTimeInCache(nativeAd.getImpressionTime() - nativeAd.getCreateTime());
        record.setPortId(nativeAd.getPlacementId());
        return record;
    }
}
