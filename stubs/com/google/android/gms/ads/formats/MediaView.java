package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for Google Mobile Ads' media view (the SDK is not served): an empty frame. */
public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
