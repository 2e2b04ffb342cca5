package com.taltevel.ads.internal.helper;

import android.content.Intent;
import android.content.IntentFilter;

import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.formats.VNativeAd;

/**
 * The full-screen ads' click handling: ResendReceiver, registered once, opens a pending click
 * address when the user unlocks the device. The full-screen listeners belong to VirgoAdHelper,
 * which is left out of the build.
 */
public class InterstitialListenerBinder {

    /** A click address to open once the user is back (ResendReceiver). */
    static String pendingClickUrl;

    private static ResendReceiver resendReceiver;

    public static synchronized void initialize() {
        // The receiver is registered once per process, on the application context, so it outlives
        // any Activity.
        if (resendReceiver == null) {
            resendReceiver = new ResendReceiver();
            // ACTION_USER_PRESENT arrives when the user unlocks the device.
            VirgoSDK.getAppContext().registerReceiver(resendReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        }
    }

    /** Banner and native ads have no full-screen listener to tell. */
    public static void onAdClicked(VNativeAd ad) {
    }

    static void clearPendingClick() {
        // Null means no click is waiting.
        pendingClickUrl = null;
    }
}
