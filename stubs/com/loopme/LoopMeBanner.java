package com.loopme;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the LoopMe SDK's video ad (the SDK is not served). A plain view in one solid colour
 * with the network's name and the app key; a load succeeds and is reported to the listener, and a
 * click is reported to it too.
 */
public class LoopMeBanner extends TextView {

    public interface Listener {
        void onLoopMeBannerLoadSuccess(LoopMeBanner banner);

        void onLoopMeBannerClicked(LoopMeBanner banner);
    }

    private final String appKey;
    private Listener listener;

    public LoopMeBanner(Context context, String appKey) {
        super(context);
        this.appKey = appKey;
        setBackgroundColor(Color.rgb(230, 90, 30));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("LoopMe");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoopMeBannerClicked(LoopMeBanner.this);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        setText("LoopMe " + appKey);
        if (listener != null) {
            listener.onLoopMeBannerLoadSuccess(this);
        }
    }

    /** A destroyed ad reports nothing more. */
    public void destroy() {
        listener = null;
    }
}
