package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Baidu mobads banner view (the SDK is not served). A plain view in one solid
 * colour with the network's name, the app id and the ad space id it was given.
 */
public class AdView extends TextView {

    private static String appSid;

    public AdView(Activity activity, String adPlaceId) {
        super(activity);
        setBackgroundColor(Color.rgb(200, 30, 40));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Baidu mobads " + adPlaceId);
    }

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setText(getText() + " " + appSid);
    }
}
