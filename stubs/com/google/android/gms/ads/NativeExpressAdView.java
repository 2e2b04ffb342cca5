package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads' native express ad view (the SDK is not served). A plain view in
 * one solid colour with the network's name and ad unit id, at the size it is given; a load
 * succeeds and is reported to the listener, and a click opens the ad (reported as opened).
 */
public class NativeExpressAdView extends TextView {

    private String adUnitId;
    private AdListener listener;

    public NativeExpressAdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(250, 200, 40));
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setText("AdMob native");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setWidth((int) (size.width * density));
        setHeight((int) (size.height * density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        setText("AdMob native " + adUnitId);
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /** A destroyed ad reports nothing more. */
    public void destroy() {
        listener = null;
    }
}
