/*
 * Delivers a load failure to the placement's load listener when run; the listener is read at run
 * time, so destroy() beforehand silences it.
 */
package com.taltevel.ads;

final class AdErrorNotifier implements Runnable {
    private AdException error;
    private NativeAdPlacement placement;

    AdErrorNotifier(NativeAdPlacement placement, AdException exception) {
        this.placement = placement;
        this.error = exception;
    }

    public final void run() {
        if (placement.loadListener != null) {
            placement.loadListener.onError(error);
        }
    }
}
