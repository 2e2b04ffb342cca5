package com.taltevel.ads.internal.app;

import android.app.Application;

import com.taltevel.ads.internal.utils.PreferenceUtils;

/**
 * Keeps the time the SDK first ran, from which a page's delay for new users counts.
 */
public class SdkInitializer {

    public static void init(Application app) {
        PreferenceUtils prefs = PreferenceUtils.getInstance(app);
        // The time is written only once, because 0 means the SDK has never run. Cleared app data
        // starts the new-user delay over.
        if (prefs.getLong("first_init_time") == 0) {
            prefs.putLong("first_init_time", System.currentTimeMillis());
        }
    }
}
