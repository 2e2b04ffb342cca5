package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** Stand-in for Facebook Audience Network's AdChoices badge (the SDK is not served): a small label. */
public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd) {
        super(context);
        setText("AdChoices");
        setTextColor(Color.GRAY);
    }
}
