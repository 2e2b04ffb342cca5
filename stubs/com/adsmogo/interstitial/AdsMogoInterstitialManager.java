package com.adsmogo.interstitial;

import android.app.Activity;

/**
 * Stand-in for the AdsMOGO interstitial manager (the SDK is not served). It holds the one default
 * interstitial, made from the app key and activity set before initDefaultInterstitial; unless
 * manual refresh was asked for, the new interstitial starts loading at once.
 */
public class AdsMogoInterstitialManager {

    private static boolean manualRefresh;
    private static String appKey;
    private static Activity initActivity;
    private static AdsMogoInterstitialManager instance;

    private AdsMogoInterstitial defaultInterstitial;

    public static void setDefaultInitManualRefresh(boolean manual) {
        manualRefresh = manual;
    }

    public static void setDefaultInitAppKey(String key) {
        appKey = key;
    }

    public static void setInitActivity(Activity activity) {
        initActivity = activity;
    }

    public static synchronized AdsMogoInterstitialManager shareInstance() {
        if (instance == null) {
            instance = new AdsMogoInterstitialManager();
        }
        return instance;
    }

    public void initDefaultInterstitial() {
        defaultInterstitial = new AdsMogoInterstitial(initActivity, appKey);
        if (!manualRefresh) {
            defaultInterstitial.refreshAd();
        }
    }

    public AdsMogoInterstitial defaultInterstitial() {
        return defaultInterstitial;
    }

    public boolean containDefaultInterstitia() {
        return defaultInterstitial != null;
    }

    /** Closes the default interstitial if it is showing and drops it. */
    public void removeDefaultInterstitialInstance() {
        if (defaultInterstitial != null) {
            defaultInterstitial.interstitialCancel();
            defaultInterstitial = null;
        }
    }
}
