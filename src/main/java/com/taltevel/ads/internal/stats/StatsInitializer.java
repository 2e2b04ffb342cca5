package com.taltevel.ads.internal.stats;

import android.app.Application;

import com.taltevel.ads.internal.track.AnalyticsTracker;

/**
 * Starts sending the SDK's analytics.
 */
public class StatsInitializer {

    public static void init(Application app) {
        AnalyticsTracker.getInstance().start();
    }
}
