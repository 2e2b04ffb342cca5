package com.taltevel.ads.formats;

import android.view.View;

import com.taltevel.ads.internal.server.rtb.NativeAdData;

/**
 * CTA-only click listener for RTB ads. It does the same as VNativeAdView$3, but is attached to the
 * CTA view.
 */
class VNativeAdView$4 implements View.OnClickListener {
    private VNativeAd nativeAd;
    private NativeAdData rtbNativeAd;

    VNativeAdView$4(VNativeAd ad, NativeAdData ad1) {
        this.nativeAd = ad;
        this.rtbNativeAd = ad1;
    }

    @Override
    public void onClick(View view) {
        this.nativeAd.onClick();
        this.rtbNativeAd.handleClick();
    }
}
