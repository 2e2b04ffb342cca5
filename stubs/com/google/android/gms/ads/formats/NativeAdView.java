package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Mobile Ads' native ad view (the SDK is not served): the frame that holds a
 * native ad's asset views; a tap on a registered asset view is recorded in clicks.
 */
public class NativeAdView extends FrameLayout {

    /** The registered asset views tapped, in order. */
    public final List<View> clicks = new ArrayList<View>();
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    void register(View view) {
        // A tap is only recorded here, where the real view reports the click and opens the ad.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(v);
            }
        });
    }

    public void setHeadlineView(View view) {
        register(view);
    }

    public void setMediaView(MediaView view) {
        register(view);
    }

    public void setImageView(View view) {
        register(view);
    }

    public void setBodyView(View view) {
        register(view);
    }

    public void setCallToActionView(View view) {
        register(view);
    }
}
