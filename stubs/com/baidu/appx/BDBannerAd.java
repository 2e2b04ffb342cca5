package com.baidu.appx;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for Baidu AppX's banner (the SDK is not served). A plain view in one solid colour with
 * the network's name and ad id; once on screen it reports a successful load and its showing to
 * its listener, and a click on it is reported too.
 */
public class BDBannerAd extends TextView {

    public interface BannerAdListener {
        void onAdvertisementViewWillStartNewIntent();

        void onAdvertisementViewDidShow();

        void onAdvertisementViewDidClick();

        void onAdvertisementDataDidLoadSuccess();

        void onAdvertisementDataDidLoadFailure();
    }

    private final String adId;
    private BannerAdListener listener;

    public BDBannerAd(Activity activity, String apiKey, String adId) {
        super(activity);
        this.adId = adId;
        setBackgroundColor(Color.rgb(40, 80, 200));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Baidu");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdvertisementViewDidClick();
                }
            }
        });
    }

    /** One banner size only here. */
    public void setAdSize(int size) {
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setText("Baidu " + adId);
        if (listener != null) {
            listener.onAdvertisementDataDidLoadSuccess();
            listener.onAdvertisementViewDidShow();
        }
    }
}
