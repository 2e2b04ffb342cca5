package com.amplitude.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.ads.NativeAd;
import com.taltevel.ads.Tracker;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.config.ConfigManager;
import com.taltevel.ads.internal.track.AnalyticsTracker;
import com.taltevel.ads.internal.track.TrackerRegistry;
import com.taltevel.ads.internal.track.business.AdRecord;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The Virgo SDK's own reporting (not Amplitude's API): records go to the host's Tracker when it
 * gave one, else to the SDK's analytics; ad timings are reported the same way; a click on an ad of
 * an app is kept under its package in "ad_install_cache" for the install record.
 */
public class AdReporter {

    /**
     * Holds the application context, so the static field keeps no Activity alive. init must run
     * before any other method here, or context is null.
     */
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** Whether a Facebook ad has a cover to show in a MediaView. */
    public static boolean hasCover(NativeAd nativeAd) {
        return nativeAd.getAdCoverImage() != null;
    }

    /** Impression latency: from the ad's creation to its impression. */
    public static void reportImpressionLatency(VNativeAd ad, long ms) {
        track("adImpressionLatency", timing(ad, ms));
    }

    /** Click delay: from the ad's impression to its first click. */
    public static void reportClickDelay(VNativeAd ad, long ms) {
        track("adClickDelay", timing(ad, ms));
    }

    /**
     * Every value is stored as a string. The placement id goes in as returned, without
     * String.valueOf.
     */
    private static HashMap<String, String> timing(VNativeAd ad, long ms) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageId", String.valueOf(ad.getPageId()));
        map.put("adSource", String.valueOf(ad.getAdSource()));
        map.put("placementId", ad.getPlacementId());
        map.put("timeCost", String.valueOf(ms));
        return map;
    }

    /** Keeps the click on an ad of an app (nothing for ads without a package). */
    public static void keepInstallClick(VNativeAd ad, String clickUrl, String referrer, long clickTime) {
        // Clicks are keyed by package, so an ad without one has nothing for an install to match.
        if (ad.getPackageName() == null || ad.getPackageName().isEmpty()) {
            return;
        }
        JSONObject click = new JSONObject();
        try {
            click.put("pageId", ad.getPageId());
            click.put("adSource", ad.getAdSource());
            click.put("placementId", ad.getPlacementId());
            click.put("clickUrl", clickUrl);
            click.put("referrer", referrer);
            click.put("clickTime", clickTime);
        } catch (JSONException e) {
            // A failed put drops the click instead of storing a partial record.
            return;
        }
        SharedPreferences cache = context.getSharedPreferences("ad_install_cache", Context.MODE_PRIVATE);
        // There is one entry per package, so a later click on an ad of the same app replaces the
        // earlier one. apply() writes in the background.
        cache.edit().putString(ad.getPackageName(), click.toString()).apply();
    }

    /** The kept click on an ad of the package, with the package added, or null when none is kept. */
    public static JSONObject getInstallClick(String pkgName) {
        try {
            String click = context.getSharedPreferences("ad_install_cache", Context.MODE_PRIVATE).getString(pkgName, null);
            // packageName is added here because the stored text lacks it; the package is only the
            // key. Stored text that is not valid JSON gives null.
            return click == null ? null : new JSONObject(click).put("packageName", pkgName);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The install record (action "3") of a kept click. */
    public static AdRecord installRecord(JSONObject click) {
        // optString and optLong give "" and 0 for missing keys. For example, a click without
        // clickTime gets timestamp 0.
        return new AdRecord.Builder().fillCommonInfo().setAction("3").setPackageName(click.optString("packageName"))
                .setPageId(click.optString("pageId")).setAdSource(click.optString("adSource"))
                .clickUrl(click.optString("clickUrl")).referrer(click.optString("referrer"))
                .setTimestamp(click.optLong("clickTime")).setConfigVersion(String.valueOf(
                        ConfigManager.getInstance(context).getConfigVersion())).build();
    }

    public static void track(String category, HashMap<String, String> record) {
        // A registered host Tracker takes every record. SDK analytics get records only when no
        // Tracker is registered, and never both.
        Tracker tracker = TrackerRegistry.getInstance().getTracker();
        if (tracker != null) {
            tracker.logEvent(category, record);
        } else {
            AnalyticsTracker.getInstance().track(category, record);
        }
    }
}
