/*
 * Startup job run on the SDK executor: clears the stored config after an app upgrade, then starts
 * the task scheduler.
 */
package com.taltevel.ads;

import com.taltevel.ads.internal.config.ConfigManager;
import com.taltevel.ads.internal.utils.PreferenceUtils;
import com.taltevel.ads.internal.utils.SdkUtils;
import com.taltevel.ads.internal.utils.TaskScheduler;

final class InitTask implements Runnable {
    public final void run() {
        int oldVersion = PreferenceUtils.getInstance(VirgoSDK.appContext).getInt("versionCode");
        int newVersion = SdkUtils.getVersionCode(VirgoSDK.appContext);
        // app was upgraded: drop the stored config
        if (oldVersion < newVersion) {
            ConfigManager.getInstance(VirgoSDK.appContext).clear();
            // Saving the new version makes the clear happen once per upgrade: stored 12 and
            // current 13 clears and saves 13, and the next run sees equal values.
            PreferenceUtils.getInstance(VirgoSDK.appContext).putInt("versionCode", newVersion);
        }

        // Runs whether or not the config was cleared.
        TaskScheduler.getInstance().start();
    }
}
