package com.taltevel.ads.internal.stats;

import android.app.Application;

import com.taltevel.ads.internal.track.AnalyticsTracker;
import com.taltevel.ads.internal.track.business.AdInstallReceiver;

/**
 * Starts sending the SDK's analytics and listening for installs of apps (AdInstallReceiver).
 */
public class StatsInitializer {

    public static void init(Application app) {
        AnalyticsTracker.getInstance().start();
        AdInstallReceiver.register(app);
    }
}
