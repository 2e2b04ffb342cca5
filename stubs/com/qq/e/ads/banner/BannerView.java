package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Tencent GDT SDK's banner view (the SDK is not served). A plain view in one
 * solid colour with the network's name, and the banner position id once an ad is loaded.
 */
public class BannerView extends TextView {

    private final String posId;

    public BannerView(Activity activity, String appId, String posId) {
        super(activity);
        this.posId = posId;
        setBackgroundColor(Color.rgb(20, 90, 200));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("GDT");
    }

    /**
     * Relabels only; GDT's loadAD requests an ad.
     */
    public void loadAD() {
        setText("GDT " + posId);
    }
}
