package com.taltevel.ads.internal.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the host app and the device.
 */
public class SdkUtils {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Whether the host app is a debuggable build (false before init). */
    public static boolean isDebug() {
        return appContext != null && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The launcher activity of an installed package, or null when it is not installed. */
    public static ActivityInfo getActivityInfo(Context context, String pkg) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
        return launch == null ? null : launch.resolveActivityInfo(context.getPackageManager(), 0);
    }

    public static boolean isGooglePlayAvailable(Context context) {
        return getActivityInfo(context, "com.android.vending") != null;
    }
}
