package com.adsmogo.interstitial;

/**
 * Stand-in for the AdsMOGO interstitial listener (the SDK is not served): what the stand-in's
 * default interstitial reports.
 */
public interface AdsMogoInterstitialListener {
    /** An ad was loaded and can be shown. */
    void onInterstitialReady();

    void onInterstitialShow();

    void onInterstitialClose();
}
