package com.mediav.ads.sdk.interfaces;

/** Stand-in for Mvad's float banner handle (the SDK is not served). */
public interface IMvFloatbannerAd {
    /** Takes the banner off the screen. */
    void closeAds();
}
