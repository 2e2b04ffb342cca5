package com.inmobi.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for InMobi's banner (the SDK is not served). A plain view in one solid colour with the
 * network's name and placement id, shown once it is loaded.
 */
public class InMobiBanner extends TextView {

    public enum AnimationType { ANIMATION_OFF, ROTATE_HORIZONTAL_AXIS }

    private final long placementId;

    public InMobiBanner(Activity activity, long placementId) {
        super(activity);
        this.placementId = placementId;
        setBackgroundColor(Color.rgb(120, 40, 160));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    /**
     * Ignored here; the real banner animates ad changes by it.
     */
    public void setAnimationType(AnimationType type) {
    }

    public void load() {
        setText("InMobi " + placementId);
    }
}
