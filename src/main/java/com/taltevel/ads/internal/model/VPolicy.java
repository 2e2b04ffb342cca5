/*
 * Holds one ad policy: its status and id, its lifetime, the VPage list, display limits, per-page
 * cache TTLs and URL parameters. Callers fill it through setters, then query it. getCacheTTL falls
 * back to 60 for any page without its own value. isExpired checks expireTime against the wall
 * clock. isLegal reports whether any page carries at least one ad.
 */
package com.taltevel.ads.internal.model;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class VPolicy {
    private AdSDKInfo sdkInfo;
    private String adMobAppId;
    /**
     * Both counters start at 0 until a setter changes them.
     */
    private int status = 0;
    private int policyId = 0;
    private long ttl;
    /**
     * Compared with System.currentTimeMillis() in isExpired, so it holds epoch milliseconds; left
     * at 0, the policy reads as expired.
     */
    private long expireTime;
    /**
     * Collections.emptyList() is immutable: add() on it throws UnsupportedOperationException, so
     * pages must come in through setvPages.
     */
    private List<VPage> vPages = Collections.emptyList();
    private boolean natureFilterEnable = true;
    private int adsInterval;
    private int adsMaxShowDaily;
    private List<Integer> adsIntervalPageIds;
    private Map<Integer, Integer> cacheTTL;
    private Map<String, UrlParameter> urlParameters;
    /** Whether installs of apps may be told to the server (UploadManager). */
    private boolean uploadEnabled;

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public AdSDKInfo getSdkInfo() {
        return sdkInfo;
    }

    public void setSdkInfo(AdSDKInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public int getAdsMaxShowDaily() {
        return adsMaxShowDaily;
    }

    public void setAdsMaxShowDaily(int adsMaxShowDaily) {
        this.adsMaxShowDaily = adsMaxShowDaily;
    }

    public boolean isNatureFilterEnable() {
        return natureFilterEnable;
    }

    public void setNatureFilterEnable(boolean natureFilterEnable) {
        this.natureFilterEnable = natureFilterEnable;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPolicyId() {
        return policyId;
    }

    public void setPolicyId(int policyId) {
        this.policyId = policyId;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getAdsInterval() {
        return adsInterval;
    }

    public void setAdsInterval(int adsInterval) {
        this.adsInterval = adsInterval;
    }

    public List<Integer> getAdsIntervalPageIds() {
        return adsIntervalPageIds;
    }

    public void setAdsIntervalPageIds(List<Integer> adsIntervalPageIds) {
        this.adsIntervalPageIds = adsIntervalPageIds;
    }

    public String getAdMobAppId() {
        return adMobAppId;
    }

    public void setAdMobAppId(String adMobAppId) {
        this.adMobAppId = adMobAppId;
    }

    public List<VPage> getvPages() {
        return vPages;
    }

    public void setvPages(List<VPage> vPages) {
        this.vPages = vPages;
    }

    /**
     * The int key is boxed to an Integer for the lookup; with cacheTTL {3=120}, page 3 gives 120,
     * while page 5, or any page when the map is null, gives 60.
     */
    public int getCacheTTL(int pageId) {
        int ttl =  60;
        if(cacheTTL != null) {
            Integer v = cacheTTL.get(pageId);
            if(v != null) {
                ttl = v;
            }
        }
        return ttl;
    }

    public Map<Integer, Integer> getCacheTTL() {
        return cacheTTL;
    }

    public void setCacheTTL(Map<Integer, Integer> cacheTTL) {
        this.cacheTTL = cacheTTL;
    }

    public Map<String, UrlParameter> getUrlParameters() {
        return urlParameters;
    }

    public void setUrlParameters(Map<String, UrlParameter> urlParameters) {
        this.urlParameters = urlParameters;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > expireTime;
    }

    /**
     * Stops at the first page whose ads list is non-null and non-empty; a null or empty page list,
     * or pages made only by VPage.defaultPage, give false.
     */
    public boolean isLegal(){
        List<VPage> vPages = getvPages();
        if(vPages!=null && vPages.size() >0){
            for(VPage page:vPages){
                if(page.getAds()!=null && page.getAds().size()>0){
                    return true;
                }
            }
        }
        return false;
    }
}
