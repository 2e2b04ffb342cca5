package com.mediav.ads.sdk.adcore;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mediav.ads.sdk.interfaces.IMvFloatbannerAd;

/**
 * Stand-in for the Mvad (Qihoo 360) ad SDK (not served). A float banner is a plain view in one
 * solid colour with the network's name and ad space id, floated at the top or bottom centre of
 * the activity until it is closed.
 */
public class Mvad {

    public enum FLOAT_BANNER_SIZE {
        SIZE_DEFAULT
    }

    public enum FLOAT_LOCATION {
        TOP, BOTTOM
    }

    public static IMvFloatbannerAd showFloatbannerAd(Activity activity, String adSpaceId, boolean test,
                                                     FLOAT_BANNER_SIZE size, FLOAT_LOCATION location) {
        final TextView banner = new TextView(activity);
        banner.setBackgroundColor(Color.rgb(120, 40, 160));
        banner.setTextColor(Color.WHITE);
        banner.setGravity(Gravity.CENTER);
        banner.setText("Mvad " + adSpaceId);
        int gravity = (location == FLOAT_LOCATION.TOP ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
        activity.addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return new IMvFloatbannerAd() {
            @Override
            public void closeAds() {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
        };
    }
}
