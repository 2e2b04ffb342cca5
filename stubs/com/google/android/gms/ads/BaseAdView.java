package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads' common base of its ad views (the SDK is not served). A plain
 * view in one solid colour with the network's name, and the ad unit id once an ad is loaded; a
 * load succeeds and is reported to the listener, a click opens the ad (reported as opened).
 */
public class BaseAdView extends TextView {

    private final String name;
    private String adUnitId;
    private AdListener listener;
    private boolean destroyed;

    BaseAdView(Context context, String name, int background, int text) {
        super(context);
        this.name = name;
        setBackgroundColor(background);
        setTextColor(text);
        setGravity(Gravity.CENTER);
        setText(name);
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

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        setText(name + " " + adUnitId);
        // Every load succeeds inside this call here; the real SDK answers later and can report a
        // failed load.
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /** A destroyed ad reports nothing more. */
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
