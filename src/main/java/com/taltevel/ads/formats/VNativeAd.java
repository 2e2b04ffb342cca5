/*
 * Wraps one loaded ad from any source in a uniform object: display fields, the raw SDK ad, timing
 * values and CTA flags. Only the nested Builder can create it, since the constructor is private.
 * The constructor stamps createTime, which isExpired compares against ttl and impression latency
 * is measured from. onImpression and onClick each do their bookkeeping only once per ad: they
 * record the event, remove the ad from LoadedAdCache and send tracking records shaped by adSource.
 * destroy queues destroyTask on the main thread, which releases the SDK object only if the ad was
 * shown, clicked or expired.
 */
package com.taltevel.ads.formats;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.amplitude.api.AdReporter;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.taltevel.ads.IAdActionListener;
import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.ext.ExtAdController;
import com.taltevel.ads.internal.AdEventTracker;
import com.taltevel.ads.internal.loader.LoadedAdCache;
import com.taltevel.ads.internal.config.ConfigManager;
import com.taltevel.ads.internal.helper.InterstitialListenerBinder;
import com.taltevel.ads.internal.server.model.AdServerInfo;
import com.taltevel.ads.internal.track.business.AdRecord;
import com.taltevel.ads.internal.track.business.AfRecord;
import com.taltevel.ads.internal.track.business.AmRecord;
import com.taltevel.ads.internal.track.business.FbRecord;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class VNativeAd {

    /**
     * One of the AdSource ids. It chooses which placement field and which network-specific record
     * the tracking code fills.
     */
    private int adSource;
    private AdType adType;

    private int pageId;
    private String packageName;
    private int priority;

    /**
     * Lifetime in milliseconds. It stays 0 unless setTTL is called, and then isExpired turns true
     * as soon as any time passes after creation.
     */
    private long ttl;

    private String title;
    private Uri icon;
    private String subTitle;
    private Uri image;

    private String body;
    private String cta;

    private IAdActionListener adActionListener;
    private ExtAdController adController;

    /**
     * Raw SDK object. This class checks it for a Facebook NativeAd, an AdMob AdView or
     * NativeExpressAdView, and casts it to AdServerInfo for PS.
     */
    private Object nativeAd;

    private String placementId = "";

    /**
     * createTime and impressionTime use SystemClock.elapsedRealtime, which wall-clock changes do
     * not affect. loadTime holds whatever the builder passes in.
     */
    private long createTime;
    private long impressionTime;
    private long loadTime;

    /**
     * Each flag becomes true once and is never reset. Together they gate the one-shot work in
     * onImpression and onClick and let destroyTask release the ad.
     */
    private boolean impressed;
    private boolean clicked;

    private boolean onlyCtaActivates;
    private boolean adMobOnlyCtaActivates;
    private boolean ctaFlashing;
    private long ctaFlashInterval;
    private long ctaFlashDuration;

    /**
     * Only the first destroyTask run that passes the state check wins the compareAndSet, so the
     * SDK object is released at most once.
     */
    private AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * Tied to the main looper, so destroyTask runs on the UI thread whichever thread calls
     * destroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable destroyTask = new Runnable() {
        @Override
        public void run() {
            // An ad that was neither shown, clicked nor expired is left alone, and destroyed stays
            // false so a later destroy call can try again.
            if ((clicked || impressed || isExpired()) && destroyed.compareAndSet(false, true)) {
                new StringBuilder()
                        .append("Ad destroy:").append(getPageId())
                        .append(" placementId:").append(getPlacementId())
                        .append(" source:").append(getAdSource());

                // The Facebook ad is unregistered from its view before it is destroyed.
                if (VNativeAd.this.nativeAd instanceof NativeAd) {
                    ((NativeAd) nativeAd).unregisterView();
                    ((NativeAd) nativeAd).destroy();
                }
                if (VNativeAd.this.nativeAd instanceof AdView) {
                    ((AdView) nativeAd).destroy();
                } else if (VNativeAd.this.nativeAd instanceof NativeExpressAdView) {
                    ((NativeExpressAdView) nativeAd).destroy();
                }
            }
        }
    };

    /**
     * createTime is stamped here, so the ttl countdown starts when the Builder is created, not
     * when build is called.
     */
    private VNativeAd() {
        createTime = SystemClock.elapsedRealtime();
    }

    public int getAdSource() {
        return adSource;
    }

    public AdType getAdType() {
        return adType;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public Uri getIcon() {
        return icon;
    }

    @Nullable
    public String getSubTitle() {
        return subTitle;
    }

    @Nullable
    public Uri getImage() {
        return image;
    }

    @Nullable
    public String getBody() {
        return body;
    }

    @Nullable
    public String getCta() {
        return cta;
    }

    @Nullable
    public Object getNativeAd() {
        return nativeAd;
    }

    public int getPageId() {
        return pageId;
    }

    @Nullable
    public String getPackageName() {
        return packageName;
    }

    @Nullable
    public String getPlacementId() {
        return placementId;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * For example, a 30-minute ttl is 1,800,000 ms, so an ad created at elapsed time 10,000
     * expires once the clock passes 1,810,000.
     */
    public boolean isExpired() {
        return SystemClock.elapsedRealtime() > createTime + ttl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getImpressionTime() {
        return impressionTime;
    }

    public long getLoadTime() {
        return loadTime;
    }

    /**
     * True only for a Facebook NativeAd that AdReporter.hasCover accepts. Every other source
     * returns false.
     */
    public boolean isMedia() {
        return nativeAd instanceof NativeAd && AdReporter.hasCover((NativeAd) nativeAd);
    }

    public boolean isOnlyCtaActivates() {
        return onlyCtaActivates;
    }

    /**
     * These CTA getters are package-private, so only code in the formats package reads them.
     */
    final boolean isAdMobOnlyCtaActivates() {
        return adMobOnlyCtaActivates;
    }

    final boolean isCtaFlashing() {
        return ctaFlashing;
    }

    /**
     * The stored long is narrowed to int for callers.
     */
    final int getCtaFlashInterval() {
        return (int) ctaFlashInterval;
    }

    final long getCtaFlashDuration() {
        return ctaFlashDuration;
    }

    public void setAdActionListener(IAdActionListener adActionListener) {
        this.adActionListener = adActionListener;
    }

    public ExtAdController getAdController() {
        return this.adController;
    }

    public boolean isDestroy() {
        return destroyed.get();
    }

    /**
     * Does nothing once the ad has been released. Otherwise it removes any queued destroyTask
     * before posting, so repeated calls leave at most one pending. It also drops the listener at
     * once, even if destroyTask later declines to release the ad.
     */
    public void destroy() {
        if (!destroyed.get()) {
            handler.removeCallbacks(destroyTask);
            handler.post(destroyTask);
            this.adActionListener = null;
        }
    }

    /**
     * Later calls return immediately because of the impressed flag. The order is: mark impressed,
     * stamp impressionTime, record time and count with AdEventTracker, report latency, remove the
     * ad from LoadedAdCache, notify the listener, then send the records.
     */
    public void onImpression() {

        if (impressed) {
            return;
        }
        new StringBuilder()
                .append("onImpression:").append(getPageId())
                .append(" placementId:").append(getPlacementId())
                .append(" source:").append(getAdSource());

        this.impressed = true;
        // Also the baseline for click delay in onClick. With createTime 5,000 and an impression at
        // 8,000, the reported latency is 3,000 ms.
        impressionTime = SystemClock.elapsedRealtime();
        // AdEventTracker receives wall-clock time, while the latency below uses elapsedRealtime.
        AdEventTracker.getInstance(VirgoSDK.getAppContext()).recordImpressionTime(this.pageId, System.currentTimeMillis());
        AdEventTracker.getInstance(VirgoSDK.getAppContext()).recordImpression(this.pageId);
        AdReporter.reportImpressionLatency(this, impressionTime - createTime);
        LoadedAdCache.getInstance().removeAd(this);
        if (adActionListener != null) {
            adActionListener.onVNativeAdImpression(this);
        }

        //amplitude
        AdRecord adRecord;
        if (this == null) {
            adRecord = new AdRecord();
        } else {
            String pageIdValue = String.valueOf(getPageId());
            String configVersion = String.valueOf(ConfigManager.getInstance(VirgoSDK.getAppContext()).getConfigVersion());
            // Action "1" marks an impression record; onClick sends "2". Unlike the click record,
            // this one also calls fillCommonInfo.
            AdRecord.Builder builder = new AdRecord.Builder().setPageId(String.valueOf(pageIdValue)).fillCommonInfo()
                    .setConfigVersion(String.valueOf(configVersion)).setPackageName(getPackageName())
                    .setAdSource(String.valueOf(getAdSource())).setAction("1");
            new StringBuilder().append("packageName----------------------- : ").append(getPackageName());
            // The type code is AdType.getOrdinal, 1 or 2. It is left out when no type was set.
            if (getAdType() != null) {
                builder.setAdType(String.valueOf(getAdType().getOrdinal()));
            }
            // The placement goes to the AdMob field for sources 4, 10, 11, 12 and 15, and to the
            // FB field for 3. For PS, nativeAd must be an AdServerInfo, and its offer and tracking
            // ids are sent instead. Other sources send no placement.
            if (getAdSource() == AdSource.AdmobInterstitial || getAdSource() == AdSource.AdmobExpress || getAdSource() == AdSource.AdmobAdvanced || getAdSource() == AdSource.AdmobBanner || getAdSource() == AdSource.AdmobRewarded) {
                builder.setAdmobPlacementId(getPlacementId());
            } else if (getAdSource() == AdSource.FB) {
                builder.setFbPlacementId(getPlacementId());
            } else if (getAdSource() == AdSource.PS) {
                AdServerInfo serverAd = (AdServerInfo) getNativeAd();
                builder.setOfferId(serverAd.getOfferId());
                builder.setTrackingId(serverAd.getTrackingId());
            }
            adRecord = builder.build();
        }
        // The generic record is sent for every source.
        AdReporter.track(adRecord.getCategory(), adRecord.toHashMap());
        new StringBuilder().append(adRecord.getCategory()).append(": ").append(adRecord.toString());


        // A second, network-specific show record follows only for FB, the five AdMob ids and PS.
        // Other sources send just the generic record.
        if(this != null ){
            if (getAdSource() == AdSource.FB) {
                FbRecord adFbShowRecord = FbRecord.buildAdShowFbRecord(this);
                AdReporter.track(adFbShowRecord.getCategory(), adFbShowRecord.toHashMap());
                new StringBuilder().append("showNature, ").append(adFbShowRecord.getCategory()).append(": ").append(adFbShowRecord.toString());

            } else if (getAdSource() == AdSource.AdmobAdvanced || getAdSource() == AdSource.AdmobInterstitial || getAdSource() == AdSource.AdmobExpress || getAdSource() == AdSource.AdmobBanner || getAdSource() == AdSource.AdmobRewarded) {
                AmRecord adAmShowRecord = AmRecord.buildAdShowAmRecord(this);
                AdReporter.track(adAmShowRecord.getCategory(),adAmShowRecord.toHashMap());
                new StringBuilder().append("showNature, ").append(adAmShowRecord.getCategory()).append(": ").append(adAmShowRecord.toString());

            } else if (getAdSource() == AdSource.PS) {
                AfRecord adAfShowRecord = AfRecord.buildAdShowAfRecord(this);
                AdReporter.track(adAfShowRecord.getCategory(), adAfShowRecord.toHashMap());
                new StringBuilder().append("showNature, ").append(adAfShowRecord.getCategory()).append(": ").append(adAfShowRecord.toString());
            }

        }
    }

    /**
     * The listener hears about every click, but the reporting below runs only for the first one.
     */
    public void onClick() {
        new StringBuilder()
                .append("onClick:").append(getPageId())
                .append(" placementId:").append(getPlacementId())
                .append(" source:").append(getAdSource());

        if (adActionListener != null) {
            adActionListener.onVNativeAdClick(this);
        }

        if (!clicked) {
            this.clicked = true;
            // Click delay is measured from impressionTime. For example, a click at 120,000 after
            // an impression at 100,000 reports 20,000. Without a prior impression, impressionTime
            // is still 0, so the delay equals the time since boot.
            AdReporter.reportClickDelay(this, SystemClock.elapsedRealtime() - impressionTime);
            // The ad is removed from the cache here too, in case it was clicked before any
            // impression was recorded.
            LoadedAdCache.getInstance().removeAd(this);
            AdReporter.keepInstallClick(this, "", "", System.currentTimeMillis());

            AdRecord adClickRecord;
            if (this == null) {
                adClickRecord = new AdRecord();
            } else {
                String configVersion = String.valueOf(ConfigManager.getInstance(VirgoSDK.getAppContext()).getConfigVersion());
                String pageIdValue = String.valueOf(getPageId());
                long currentTimeMillis = System.currentTimeMillis();
                AdRecord.Builder builder = new AdRecord.Builder();
                // Action "2" marks a click. The timestamp is set explicitly, and fillCommonInfo is
                // not called.
                builder.setConfigVersion(configVersion).setPageId(String.valueOf(pageIdValue))
                        .setAdSource(String.valueOf(getAdSource())).setAction("2").setPackageName(getPackageName())
                        .setTimestamp(currentTimeMillis);
                if (getAdType() != null) {
                    builder.setAdType(String.valueOf(getAdType().getOrdinal()));
                }
                // The same source-to-field mapping as in onImpression, including the AdServerInfo
                // cast for PS.
                if (getAdSource() == AdSource.AdmobInterstitial || getAdSource() == AdSource.AdmobExpress || getAdSource() == AdSource.AdmobAdvanced || getAdSource() == AdSource.AdmobBanner || getAdSource() == AdSource.AdmobRewarded) {
                    builder.setAdmobPlacementId(getPlacementId());
                } else if (getAdSource() == AdSource.FB) {
                    builder.setFbPlacementId(getPlacementId());
                } else if (getAdSource() == AdSource.PS) {
                    AdServerInfo serverAd = (AdServerInfo) getNativeAd();
                    builder.setOfferId(serverAd.getOfferId());
                    builder.setTrackingId(serverAd.getTrackingId());
                }
                adClickRecord = builder.build();
            }
            AdReporter.track(adClickRecord.getCategory(), adClickRecord.toHashMap());
            new StringBuilder().append(adClickRecord.getCategory()).append(": ").append(adClickRecord.toString());

            // Interstitial listeners are told only about the first click, after the record has
            // been sent.
            InterstitialListenerBinder.onAdClicked(this);
        }
    }

    /**
     * Every setter writes straight into one VNativeAd, and build returns that same object, so
     * setter calls after build still change the ad.
     */
    public static class Builder {
        private VNativeAd ad;

        public Builder() {
            ad = new VNativeAd();
        }

        /**
         * Wraps an existing ad so its fields can be updated in place. createTime and the impressed
         * and clicked flags are kept.
         */
        public Builder(VNativeAd ad) {
            this.ad = ad;
        }

        public Builder adSource(int adSource) {
            this.ad.adSource = adSource;
            return this;
        }

        public Builder adType(AdType adType) {
            this.ad.adType = adType;
            return this;
        }

        public Builder title(String title) {
            this.ad.title = title;
            return this;
        }

        public Builder icon(Uri icon) {
            this.ad.icon = icon;
            return this;
        }

        public Builder subTitle(String subTitle) {
            this.ad.subTitle = subTitle;
            return this;
        }

        public Builder image(Uri image) {
            this.ad.image = image;
            return this;
        }

        public Builder body(String body) {
            this.ad.body = body;
            return this;
        }

        public Builder cta(String cta) {
            this.ad.cta = cta;
            return this;
        }

        public Builder nativeAd(Object nativeAd) {
            this.ad.nativeAd = nativeAd;
            return this;
        }

        public Builder adActionListener(IAdActionListener l) {
            this.ad.setAdActionListener(l);
            return this;
        }

        public Builder setPageId(int pageId) {
            this.ad.pageId = pageId;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.ad.placementId = placementId;
            return this;
        }

        /**
         * Takes minutes: setTTL(30) stores 1,800,000 ms.
         */
        public Builder setTTL(long ttlMins) {
            this.ad.ttl = TimeUnit.MINUTES.toMillis(ttlMins);
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.ad.packageName = packageName;
            return this;
        }

        public Builder setPriority(int priority) {
            this.ad.priority = priority;
            return this;
        }

        public Builder setLoadTime(long loadTime) {
            this.ad.loadTime = loadTime;
            return this;
        }

        public Builder setOnlyCtaActivates(boolean onlyCtaActivates) {
            this.ad.onlyCtaActivates = onlyCtaActivates;
            return this;
        }

        public Builder setAdMobOnlyCtaActivates(boolean onlyCtaActivates) {
            this.ad.adMobOnlyCtaActivates = onlyCtaActivates;
            return this;
        }

        public Builder setCtaFlashing(boolean ctaFlashing) {
            this.ad.ctaFlashing = ctaFlashing;
            return this;
        }

        public Builder setCtaFlashInterval(long ctaFlashInterval) {
            this.ad.ctaFlashInterval = ctaFlashInterval;
            return this;
        }

        public Builder setCtaFlashDuration(long ctaFlashDuration) {
            this.ad.ctaFlashDuration = ctaFlashDuration;
            return this;
        }

        public Builder setVNativeAdController(ExtAdController adController) {
            this.ad.adController = adController;
            return this;
        }

        /**
         * Returns the same instance, with no fields checked or defaulted.
         */
        public VNativeAd build() {
            return ad;
        }

    }
}
