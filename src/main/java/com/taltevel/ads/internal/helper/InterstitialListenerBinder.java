package com.taltevel.ads.internal.helper;

import com.taltevel.ads.formats.VNativeAd;

/**
 * The full-screen ads' click handling. Kept minimal for now: registering ResendReceiver and the
 * full-screen listeners (VirgoAdHelper, left out of the build) come with issue 18.
 */
public class InterstitialListenerBinder {

    /** A click address to open once the user is back (ResendReceiver). */
    static String pendingClickUrl;

    public static void initialize() {
    }

    /** Banner and native ads have no full-screen listener to tell. */
    public static void onAdClicked(VNativeAd ad) {
    }

    static void clearPendingClick() {
        pendingClickUrl = null;
    }
}
