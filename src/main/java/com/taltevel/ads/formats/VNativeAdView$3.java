package com.taltevel.ads.formats;

import android.view.View;

import com.taltevel.ads.internal.server.rtb.NativeAdData;

/**
 * Container click listener for RTB ads. It records the click on the wrapper ad and then lets
 * NativeAdData handle it.
 */
class VNativeAdView$3 implements View.OnClickListener {
    private VNativeAd nativeAd;
    private NativeAdData rtbNativeAd;

    VNativeAdView$3(VNativeAd ad, NativeAdData ad1) {
        this.nativeAd = ad;
        this.rtbNativeAd = ad1;
    }

    @Override
    public void onClick(View view) {
        this.nativeAd.onClick();
        this.rtbNativeAd.handleClick();
    }
}
