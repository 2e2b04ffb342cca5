package com.taltevel.ads.internal.loader;

import com.taltevel.ads.formats.VNativeAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The loaded ads not yet shown or clicked, of every page. Expired ads are dropped (and released)
 * when a page's ads are read.
 */
public class LoadedAdCache {

    private static final LoadedAdCache INSTANCE = new LoadedAdCache();
    /**
     * Guarded by this; every access is synchronized.
     */
    private final List<VNativeAd> ads = new ArrayList<>();

    public static LoadedAdCache getInstance() {
        return INSTANCE;
    }

    public synchronized void addAd(VNativeAd ad) {
        ads.add(ad);
    }

    /** The page's unexpired ads, in the order they were loaded (a new list). */
    public synchronized List<VNativeAd> getAds(int pageId) {
        List<VNativeAd> pageAds = new ArrayList<>();
        for (Iterator<VNativeAd> it = ads.iterator(); it.hasNext(); ) {
            VNativeAd ad = it.next();
            // Expired ads of every page are pruned here, not only the asked page's, and destroyed
            // as they leave.
            if (ad.isExpired()) {
                it.remove();
                ad.destroy();
            } else if (ad.getPageId() == pageId) {
                pageAds.add(ad);
            }
        }
        return pageAds;
    }

    public synchronized void removeAd(VNativeAd ad) {
        // Removes one entry matching by equals.
        ads.remove(ad);
    }
}
