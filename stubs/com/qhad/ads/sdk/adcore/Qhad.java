package com.qhad.ads.sdk.adcore;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.WeakHashMap;

/**
 * Stand-in for the Qhad (Qihoo 360) ad SDK (not served). A float banner is a plain view in one
 * solid colour with the network's name and ad id, floated at the top or bottom centre of the
 * activity; one per activity, until it is closed or the activity is destroyed.
 */
public class Qhad {

    public enum FLOAT_BANNER_SIZE {
        SIZE_DEFAULT
    }

    public enum FLOAT_LOCATION {
        TOP, BOTTOM
    }

    private static final WeakHashMap<Activity, View> banners = new WeakHashMap<Activity, View>();

    public static void showFloatbannerAd(Activity activity, String adId, boolean test,
                                         FLOAT_BANNER_SIZE size, FLOAT_LOCATION location) {
        closeFloatbannerAd(activity);
        TextView banner = new TextView(activity);
        banner.setBackgroundColor(Color.rgb(0, 150, 70));
        banner.setTextColor(Color.WHITE);
        banner.setGravity(Gravity.CENTER);
        banner.setText("Qhad " + adId);
        int gravity = (location == FLOAT_LOCATION.TOP ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
        activity.addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        banners.put(activity, banner);
    }

    public static void closeFloatbannerAd(Activity activity) {
        View banner = banners.remove(activity);
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }

    /** The SDK's end for the activity: its banner goes. */
    public static void activityDestroy(Activity activity) {
        closeFloatbannerAd(activity);
    }
}
