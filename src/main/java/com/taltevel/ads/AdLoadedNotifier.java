/*
 * Delivers a loaded ad list to the placement's load listener when run; NativeAdPlacement posts it
 * to the main looper, and a null listener at run time skips the call.
 */
package com.taltevel.ads;

import java.util.List;

final class AdLoadedNotifier implements Runnable {
    private List ads;
    private NativeAdPlacement placement;

    AdLoadedNotifier(NativeAdPlacement placement, List list) {
        this.placement = placement;
        this.ads = list;
    }

    public final void run() {
        if (placement.loadListener != null) {
            placement.loadListener.onAdLoaded(ads);
        }
    }
}
