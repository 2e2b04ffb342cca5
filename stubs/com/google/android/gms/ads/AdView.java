package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;

/**
 * Stand-in for Google Mobile Ads' banner view (the SDK is not served): a green BaseAdView named
 * "AdMob", at least the size it is given.
 */
public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context, "AdMob", Color.rgb(30, 130, 60), Color.WHITE);
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
    }

    /**
     * Does nothing here; the real AdView pauses its ad refreshing until resume().
     */
    public void pause() {
    }

    public void resume() {
    }
}
