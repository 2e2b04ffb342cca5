/*
 * Handles first installs of apps. For a newly added package that is not an update, it looks up a
 * stored install-click entry, reports it as an AdRecord and removes the cached entry. It then
 * passes the package to UploadManager when ConfigManager has uploading enabled. On Android 8 and
 * later, register adds a receiver at runtime.
 */
package com.taltevel.ads.internal.track.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.amplitude.api.AdReporter;
import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.internal.config.ConfigManager;
import com.taltevel.ads.internal.upload.UploadManager;
import com.taltevel.ads.internal.multiprocesspreferences.MultiProcessPreferences;

import org.json.JSONObject;

public class AdInstallReceiver extends BroadcastReceiver {

    /**
     * Holds the single runtime-registered instance, so that register adds a receiver at most once
     * per process.
     */
    private static AdInstallReceiver registered;

    /**
     * Since Android 8 the manifest's receiver no longer gets PACKAGE_ADDED, so from then on one is
     * registered while the app runs.
     */
    public static synchronized void register(Context context) {
        if (registered == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registered = new AdInstallReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            // Registered on the application context so the receiver does not depend on the
            // caller's lifetime.
            context.getApplicationContext().registerReceiver(registered, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (null == intent || TextUtils.isEmpty(intent.getAction())
                || null == VirgoSDK.getAppContext() || !Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            return;
        }

        if (null == intent.getData()) {
            return;
        }

        // Package broadcasts carry data such as package:com.example.app, and the scheme-specific
        // part is the bare package name.
        String pkgName = intent.getData().getSchemeSpecificPart();
        // Updates to an already installed app set EXTRA_REPLACING and are ignored here.
        boolean isReplace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

        if (TextUtils.isEmpty(pkgName) || isReplace) {
            return;
        }

        JSONObject jsonObject = AdReporter.getInstallClick(pkgName);
        if (null != jsonObject) {
            AdRecord record = AdReporter.installRecord(jsonObject);
            if (null != record) {
                AdReporter.track(record.getCategory(), record.toHashMap());
                new StringBuilder().append(record.getCategory()).append(": ").append(record.toString());
                // Once the record has been tracked, the package's entry is removed from the shared
                // ad_install_cache store; commit writes it synchronously.
                MultiProcessPreferences.getInstance().getSharedPreferences(VirgoSDK.getAppContext(), "ad_install_cache").edit().remove(pkgName).commit();
            }
        }

        ConfigManager configManager = ConfigManager.getInstance(VirgoSDK.getAppContext());
        // Runs whether or not an install-click entry was found for the package.
        if (configManager.isUploadEnabled()){
            UploadManager.getInstance().upload(pkgName, 0);
        }
    }
}
