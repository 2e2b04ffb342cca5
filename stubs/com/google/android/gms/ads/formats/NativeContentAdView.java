package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

/** Stand-in for Google Mobile Ads' content ad view (the SDK is not served). */
public class NativeContentAdView extends NativeAdView {

    public NativeContentAdView(Context context) {
        super(context);
    }

    public void setLogoView(View view) {
        register(view);
    }
}
