package com.adsmogo.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for AdsMOGO's default interstitial (the SDK is not served). A load succeeds on the main
 * thread and is reported to the listener; showing puts a full-screen view in one solid colour
 * with the network's name over the current activity, and cancelling takes it away.
 */
public class AdsMogoInterstitial {

    private static final Handler main = new Handler(Looper.getMainLooper());

    private final String appKey;
    private Activity activity;
    private AdsMogoInterstitialListener listener;
    private boolean ready;
    private TextView view;

    AdsMogoInterstitial(Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
    }

    public void changeCurrentActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAdsMogoInterstitialListener(AdsMogoInterstitialListener listener) {
        this.listener = listener;
    }

    public void refreshAd() {
        ready = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onInterstitialReady();
                }
            }
        });
    }

    /** Shows the loaded ad, once; nothing while none is loaded (the flag is not used here). */
    public void interstitialShow(boolean flag) {
        if (!ready) {
            return;
        }
        view = new TextView(activity);
        view.setBackgroundColor(Color.rgb(230, 120, 20));
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setText("AdsMOGO interstitial " + appKey);
        activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ready = false;
        if (listener != null) {
            listener.onInterstitialShow();
        }
    }

    public void interstitialCancel() {
        if (view == null) {
            return;
        }
        final TextView shown = view;
        view = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) shown.getParent()).removeView(shown);
            }
        });
        if (listener != null) {
            listener.onInterstitialClose();
        }
    }
}
