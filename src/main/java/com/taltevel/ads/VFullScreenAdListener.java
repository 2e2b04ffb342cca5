/*
 * Callback base for full-screen ads with no-op defaults, so subclasses override only what they
 * need; the constants name the keys expected in the rewarded Bundle.
 */
package com.taltevel.ads;

import android.os.Bundle;

public abstract class VFullScreenAdListener {
    public static final String REWARDED_BUNDLE_NAME = "name";
    public static final String REWARDED_BUNDLE_AMOUNT = "amount";
    public static final String REWARDED_BUNDLE_RESULT = "result";

    public void onAdClicked() {
    }

    public void onAdFailedToLoad(String msg) {
    }

    public void onAdClosed() {
    }

    public void onAdShown() {
    }

    public void onAdLoaded() {
    }

    public void onRewarded(Bundle bundle){

    }
}
