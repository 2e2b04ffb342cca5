package com.taltevel.ads.internal.loader;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;

import com.taltevel.ads.AdException;
import com.taltevel.ads.ext.AdNetworkManager;
import com.taltevel.ads.ext.IAdNetworkAdapterCreator;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.AdEventTracker;
import com.taltevel.ads.internal.adapter.AdNetworkAdapter;
import com.taltevel.ads.internal.model.VPage;
import com.taltevel.ads.internal.model.VPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Loads a page's ads: the page's unexpired cached ads first, then its configured ads in priority
 * order (lowest first) from the adapters registered for their sources, until the count is
 * reached. Runs on a worker thread and blocks while the networks answer.
 */
public class AdLoader {

    private static final long DEFAULT_WAIT = 10000;

    private final Context context;
    private final VPolicy policy;
    private final VPage page;

    public AdLoader(Context context, VPolicy policy, VPage page) {
        this.context = context;
        this.policy = policy;
        this.page = page;
    }

    /**
     * Throws AdException for a missing or disabled page, for a page over its show limits, or when
     * nothing loads. A count of 0 returns an empty list only if cached ads exist.
     */
    public List<VNativeAd> load(int count, int width, int height) {
        if (page == null) {
            throw new AdException(AdException.ERROR_CODE_POLICY_NULL_MESSAGE, AdException.ERROR_CODE_POLICY);
        }
        if (!page.isEnable()) {
            throw new AdException(AdException.ERROR_CODE_POLICY_DISABLE_MESSAGE, AdException.ERROR_CODE_POLICY);
        }
        if (!AdEventTracker.getInstance(context).canShow(page.getPageId())) {
            throw new AdException("placement show limit reached", AdException.ERROR_CODE_POLICY);
        }
        // Cached ads fill the count first. They stay in the cache, so the same ad can be returned
        // again.
        List<VNativeAd> ads = LoadedAdCache.getInstance().getAds(page.getPageId());
        List<VPage.VAd> configured = new ArrayList<>(page.getAds());
        Collections.sort(configured, new Comparator<VPage.VAd>() {
            @Override
            public int compare(VPage.VAd a, VPage.VAd b) {
                // Lower priority values go first; the sort is stable, so equal priorities keep
                // config order.
                return a.getPriority() - b.getPriority();
            }
        });
        for (VPage.VAd vAd : configured) {
            // The count is checked before each request, so no request is made past it.
            if (ads.size() >= count) {
                break;
            }
            IAdNetworkAdapterCreator creator = AdNetworkManager.INSTANCE.getAdNetworkAdapterCreator(vAd.getAdSource());
            // Sources with no registered adapter, or outside the size bounds, are skipped without
            // error.
            if (creator != null && fits(vAd, width, height)) {
                VNativeAd ad = request(creator, vAd);
                if (ad != null) {
                    // New ads also go into the cache for later loads.
                    LoadedAdCache.getInstance().addAd(ad);
                    ads.add(ad);
                }
            }
        }
        // This fires only when neither the cache nor any network gave an ad.
        if (ads.isEmpty()) {
            throw new AdException(AdException.ERROR_CODE_NULL_OBJECT, AdException.ERROR_CODE_AD);
        }
        // Surplus cached ads beyond count stay in the cache.
        return new ArrayList<>(ads.subList(0, Math.min(count, ads.size())));
    }

    /** A bound of -1 is no bound. */
    private static boolean fits(VPage.VAd vAd, int width, int height) {
        // With minWidth 300 and maxWidth -1, width 320 fits and width 280 does not.
        return (vAd.getMinWidth() < 0 || width >= vAd.getMinWidth()) && (vAd.getMaxWidth() < 0 || width <= vAd.getMaxWidth())
                && (vAd.getMinHeight() < 0 || height >= vAd.getMinHeight()) && (vAd.getMaxHeight() < 0 || height <= vAd.getMaxHeight());
    }

    /**
     * Asks the source's adapter for one ad after the ad's get delay and waits up to its wait delay;
     * null when it fails or takes longer. Clicks and impressions the network reports reach the ad.
     */
    @SuppressWarnings("unchecked")
    private VNativeAd request(IAdNetworkAdapterCreator creator, final VPage.VAd vAd) {
        Bundle extra = creator.getRequestParams(vAd);
        if (extra == null) {
            extra = new Bundle();
        }
        // These are set after the adapter's own params, so they win over any same keys.
        extra.putInt(AdNetworkAdapter.KEY_PRIORITY, vAd.getPriority());
        extra.putInt(AdNetworkAdapter.KEY_VADSIZE, vAd.getvAdSize());
        if (vAd.getAdGetDelay() > 0) {
            // This sleeps the loader thread, so each ad's get delay adds to the whole load.
            SystemClock.sleep(vAd.getAdGetDelay());
        }
        // Load time is counted from after the get delay.
        final long start = SystemClock.elapsedRealtime();
        // An answer after the wait still sets loaded[0], but that ad is neither returned nor
        // cached.
        final VNativeAd[] loaded = new VNativeAd[1];
        final CountDownLatch done = new CountDownLatch(1);
        creator.getAdapter(vAd).requestAd(context, extra, new AdNetworkAdapter.ILoadCallback<Object>() {
            @Override
            public void onResponse(Bundle extra, Object adObject) {
                loaded[0] = wrap(vAd, adObject, SystemClock.elapsedRealtime() - start);
                fillAssets(loaded[0], extra);
                done.countDown();
            }

            @Override
            public void onError(Bundle extra, AdException adException) {
                done.countDown();
            }
        }, new AdNetworkAdapter.IActionCallback<Object>() {
            @Override
            public void onClick(Object adObject) {
                // A click reported before the ad is wrapped is dropped.
                if (loaded[0] != null) {
                    loaded[0].onClick();
                }
            }

            @Override
            public void onImpression(Object adObject) {
                if (loaded[0] != null) {
                    loaded[0].onImpression();
                }
            }
        });
        try {
            // Waits for the ad's wait delay, or 10 s when that is unset. A timeout returns
            // whatever has arrived, usually null.
            done.await(vAd.getAdWaitDelay() > 0 ? vAd.getAdWaitDelay() : DEFAULT_WAIT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller still sees it.
            Thread.currentThread().interrupt();
        }
        return loaded[0];
    }

    /** The texts, images and package an adapter put in its answer's extras (the own server's ads). */
    private static void fillAssets(VNativeAd ad, Bundle extra) {
        // Only adapters that put a title key in the extras add assets.
        if (extra.containsKey("title")) {
            new VNativeAd.Builder(ad).title(extra.getString("title")).subTitle(extra.getString("subTitle"))
                    .body(extra.getString("body")).cta(extra.getString("cta")).icon(Uri.parse(extra.getString("icon")))
                    .image(Uri.parse(extra.getString("image"))).setPackageName(extra.getString("packageName"));
        }
    }

    private VNativeAd wrap(VPage.VAd vAd, Object adObject, long loadTime) {
        // The ad is tied to this page and copies the page's CTA settings. Its controller is null
        // for sources registered without one.
        return new VNativeAd.Builder()
                .adSource(vAd.getAdSource())
                .nativeAd(adObject)
                .setPageId(page.getPageId())
                .setPlacementId(vAd.getPlacementId())
                .setPackageName(vAd.getPackageName())
                .setPriority(vAd.getPriority())
                .setTTL(policy.getCacheTTL(page.getPageId()))
                .setLoadTime(loadTime)
                .setOnlyCtaActivates(page.isOnlyCtaActivates())
                .setAdMobOnlyCtaActivates(page.isAdMobOnlyCtaActivates())
                .setCtaFlashing(page.isCtaFlashing())
                .setCtaFlashInterval(page.getCtaFlashInterval())
                .setCtaFlashDuration(page.getCtaFlashDuration())
                .setVNativeAdController(AdNetworkManager.INSTANCE.getVNativeAdController(vAd.getAdSource()))
                .build();
    }
}
