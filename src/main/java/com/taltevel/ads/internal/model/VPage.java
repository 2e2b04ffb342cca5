/*
 * Holds the settings for one ad page: whether it is on, its timing and CTA-flash values, and an
 * ordered list of VAd entries. Each VAd names an AdSource code, a placement id, two delays, a
 * priority and optional size bounds. Pages are filled through setters, or built by two factories:
 * defaultPage gives a fresh page with only its id set, and testPage returns one shared, preset
 * instance. VAd has its own static factories, each returning a new entry preset for one AdSource,
 * and testPage seeds its list with one of them.
 */
package com.taltevel.ads.internal.model;

import com.taltevel.ads.formats.AdSource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VPage {
    /**
     * Page id that testPage() writes onto its shared instance on every call.
     */
    public static final int TEST_PAGE_ID = -1;
    private int pageId;
    private boolean enable;
    private long interval;
    /**
     * Starts as an empty, growable ArrayList, so testPage() can call isEmpty() and add() without a
     * null check; setAds replaces this reference with the caller's list instead of copying into
     * it.
     */
    private List<VAd> ads = new ArrayList<>();

    private int adRefreshInterval;
    private boolean onlyCtaActivates;
    private boolean adMobOnlyCtaActivates;
    private int countInterval;
    private boolean isCtaFlashing;
    private long ctaFlashInterval;
    private long ctaFlashDuration;
    private int newUserNoAdDelay;
    private int k1;
    private int k2;


    public int getAdRefreshInterval() {
        return adRefreshInterval;
    }

    public void setAdRefreshInterval(int adRefreshInterval) {
        this.adRefreshInterval = adRefreshInterval;
    }

    public boolean isOnlyCtaActivates() {
        return onlyCtaActivates;
    }

    public void setOnlyCtaActivates(boolean onlyCtaActivates) {
        this.onlyCtaActivates = onlyCtaActivates;
    }

    public boolean isAdMobOnlyCtaActivates() {
        return adMobOnlyCtaActivates;
    }

    public void setAdMobOnlyCtaActivates(boolean adMobOnlyCtaActivates) {
        this.adMobOnlyCtaActivates = adMobOnlyCtaActivates;
    }

    public int getCountInterval() {
        return countInterval;
    }

    public void setCountInterval(int countInterval) {
        this.countInterval = countInterval;
    }

    public boolean isCtaFlashing() {
        return isCtaFlashing;
    }

    public void setCtaFlashing(boolean ctaFlashing) {
        isCtaFlashing = ctaFlashing;
    }

    public long getCtaFlashInterval() {
        return ctaFlashInterval;
    }

    public void setCtaFlashInterval(long ctaFlashInterval) {
        this.ctaFlashInterval = ctaFlashInterval;
    }

    public long getCtaFlashDuration() {
        return ctaFlashDuration;
    }

    public void setCtaFlashDuration(long ctaFlashDuration) {
        this.ctaFlashDuration = ctaFlashDuration;
    }

    public int getNewUserNoAdDelay() {
        return newUserNoAdDelay;
    }

    public void setNewUserNoAdDelay(int newUserNoAdDelay) {
        this.newUserNoAdDelay = newUserNoAdDelay;
    }


    public int getK1() {
        return k1;
    }

    public void setK1(int k1) {
        this.k1 = k1;
    }

    public int getK2() {
        return k2;
    }

    public void setK2(int k2) {
        this.k2 = k2;
    }

    public int getPageId() {
        return pageId;
    }

    public boolean isEnable() {
        return enable;
    }

    public long getInterval() {
        return interval;
    }

    public List<VAd> getAds() {
        return ads;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setAds(List<VAd> ads) {
        this.ads = ads;
    }


    /**
     * One instance shared by every testPage() caller, so a change made through a setter by one
     * caller is seen by all of them.
     */
    private static VPage testPage = new VPage();

    /**
     * Rewrites only the fields assigned below on each call; fields such as onlyCtaActivates or
     * countInterval keep whatever an earlier caller set on the shared instance.
     */
    public static VPage testPage() {
        testPage.enable = true;
        testPage.pageId = TEST_PAGE_ID;
        testPage.interval = 0;
        testPage.isCtaFlashing =  true;
        testPage.adRefreshInterval = 20;
        testPage.ctaFlashDuration = 3000;
        testPage.ctaFlashInterval = 3000;
        testPage.adRefreshInterval = 20;
        // Adds the test ad only when the list is empty, so repeated calls keep a single entry
        // instead of appending one per call; a non-empty list put in through setAds is left as it
        // is.
        if(testPage.ads.isEmpty()) {
            testPage.ads.add(VAd.testUnityAd());
        }
        return testPage;
    }

    /**
     * Returns a new page each time with only the id set: enable is false, all intervals and flags
     * are 0 or false, and ads is empty, so VPolicy.isLegal finds no ads on it.
     */
    public static VPage defaultPage(int pageId) {
        VPage page = new VPage();
        page.setPageId(pageId);
        return page;
    }


    /**
     * One ad entry of a page: which AdSource to load from, its placement, its two delays, and
     * optional size limits.
     */
    public static class VAd {
        private int adSource;
        private String placementId;
        private long adGetDelay;
        private long adWaitDelay;
        private String packageName;
        private boolean preloadMateriel;
        private String fileMd5;
        private String label;
        private int versionCode;
        private String versionName;
        private int priority;
        private int vAdSize;
        /**
         * The four size bounds start at -1 instead of Java's default 0 and keep that value until a
         * setter changes them.
         */
        private int minWidth = -1;
        private int maxWidth = -1;
        private int minHeight = -1;
        private int maxHeight = -1;

        public boolean isPreloadMateriel() {
            return preloadMateriel;
        }

        public void setPreloadMateriel(boolean preloadMateriel) {
            this.preloadMateriel = preloadMateriel;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getFileMd5() {
            return fileMd5;
        }

        public void setFileMd5(String fileMd5) {
            this.fileMd5 = fileMd5;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getvAdSize() {
            return vAdSize;
        }

        public void setvAdSize(int vAdSize) {
            this.vAdSize = vAdSize;
        }

        public int getMinWidth() {
            return minWidth;
        }

        public void setMinWidth(int minWidth) {
            this.minWidth = minWidth;
        }

        public int getMaxWidth() {
            return maxWidth;
        }

        public void setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
        }

        public int getMinHeight() {
            return minHeight;
        }

        public void setMinHeight(int minHeight) {
            this.minHeight = minHeight;
        }

        public int getMaxHeight() {
            return maxHeight;
        }

        public void setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
        }


        public int getAdSource() {
            return adSource;
        }

        public long getAdGetDelay() {
            return adGetDelay;
        }

        public long getAdWaitDelay() {
            return adWaitDelay;
        }

        public void setAdSource(int adSource) {
            this.adSource = adSource;
        }

        public String getPlacementId() {
            return placementId;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public void setAdGetDelay(long adGetDelay) {
            this.adGetDelay = adGetDelay;
        }

        public void setAdWaitDelay(long adWaitDelay) {
            this.adWaitDelay = adWaitDelay;
        }


        public static VAd fromJSON(JSONObject json) {
            // TODO: 将json 转换为 VAd
            return null;
        }

        public static JSONObject toJSON() {
            // TODO: 将 VAd转换为json
            return null;
        }

        /**
         * Each test factory builds a new VAd and sets only some fields; the rest keep their
         * defaults (null strings, false, 0, and -1 for the size bounds).
         */
        public static VAd testFb() {
            VAd ad = new VAd();
            ad.adSource = AdSource.FB;
            ad.placementId = "YOUR_PLACEMENT_ID";
            ad.adGetDelay = 0;
            ad.adWaitDelay = 4000;
            return ad;
        }

        public static VAd testAdmob() {
            VAd ad = new VAd();
            ad.adSource = AdSource.AdmobAdvanced;
            ad.placementId = "ca-app-pub-3940256099942544/2247696110";
            ad.adGetDelay = 0;
            ad.adWaitDelay = 4000;
            // Setting false here matches the default, so this entry has the same field values as
            // the one from testAdmob2().
            ad.preloadMateriel = false;
            return ad;
        }

        public static VAd testAdmob2() {
            VAd ad = new VAd();
            ad.adSource = AdSource.AdmobAdvanced;
            ad.placementId = "ca-app-pub-3940256099942544/2247696110";
            ad.adGetDelay = 0;
            ad.adWaitDelay = 4000;
            return ad;
        }

        public static VAd testAdmobExpress() {
            VAd ad = new VAd();
            ad.adSource = AdSource.AdmobExpress;
            ad.placementId = "ca-app-pub-3940256099942544/1033173712";
            // Unlike most factories here, this one and the interstitial and banner ones use a
            // nonzero adGetDelay, and each keeps adWaitDelay above it, for example 2000 against
            // 6000.
            ad.adGetDelay = 2000;
            ad.adWaitDelay = 6000;
            return ad;
        }

        public static VAd testAdmobInterstitial() {
            VAd ad = new VAd();
            ad.adSource = AdSource.AdmobInterstitial;
            ad.placementId = "ca-app-pub-3940256099942544/1033173712";
            ad.adGetDelay = 4000;
            ad.adWaitDelay = 8000;
            return ad;
        }

        public static VAd testAdmobRewarded() {
            VAd ad = new VAd();
            ad.adSource = AdSource.AdmobRewarded;
            ad.placementId = "ca-app-pub-3940256099942544/1033173712";
            ad.adGetDelay = 0;
            ad.adWaitDelay = 8000;
            return ad;
        }

        public static VAd testAdmobBanner() {
            VAd ad = new VAd();
            ad.adSource = AdSource.AdmobBanner;
            ad.placementId = "ca-app-pub-3940256099942544/6300978111";
            ad.adGetDelay = 4000;
            ad.adWaitDelay = 8000;
            return ad;
        }

        public static VAd testAdServer() {
            VAd ad = new VAd();
            // No placementId is set, so it stays null, as in testRTB() and testUnityAd().
            ad.adSource = AdSource.PS;
            ad.adGetDelay = 6000;
            ad.adWaitDelay = 10000;
            return ad;
        }

        public static VAd testkika() {
            VAd ad = new VAd();
            ad.adSource = AdSource.Kika;
            ad.placementId = "p1";
            ad.adGetDelay = 0;
            ad.adWaitDelay = 10000;
            return ad;
        }


        public static VAd testRTB() {
            VAd ad = new VAd();
            ad.adSource = AdSource.RTB;
            ad.adGetDelay = 0;
            ad.adWaitDelay = 10000;
            return ad;
        }

        /**
         * This is the entry that testPage() adds to its list when the list is empty.
         */
        public static VAd testUnityAd() {
            VAd ad = new VAd();
            ad.adSource = AdSource.UnityInterstitial;
            ad.adGetDelay = 0;
            ad.adWaitDelay = 10000;
            return ad;
        }

    }
}
