package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad listener (the SDK is not served): callbacks with empty defaults. */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
