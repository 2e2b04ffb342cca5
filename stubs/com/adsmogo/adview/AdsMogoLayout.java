package com.adsmogo.adview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the AdsMOGO banner layout (the SDK is not served). A plain view in one solid colour
 * with the network's name and the app key it was given.
 */
public class AdsMogoLayout extends TextView {

    public AdsMogoLayout(Activity activity, String appKey, int adType) {
        super(activity);
        setBackgroundColor(Color.rgb(230, 120, 20));
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setText("AdsMOGO " + appKey);
    }
}
