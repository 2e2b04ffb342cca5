/*
 * Result callbacks for one placement load; NativeAdPlacement posts them to the main thread.
 */
package com.taltevel.ads;

import com.taltevel.ads.formats.VNativeAd;

import java.util.List;

public interface IAdLoadListener {
    void onAdLoaded(List<VNativeAd> ads);
    void onError(AdException error);
}
