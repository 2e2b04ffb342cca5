package com.jalnoren.bbmodule.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * 其他应用：是否安装、启动
 */
public class BBWindowManager {

	public static boolean isAppInstalled(Activity activity, String packageName) {
		try {
			// Flags 0: only the package's existence matters. NameNotFoundException also covers
			// packages not visible to this app.
			activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void launchApp(Activity activity, String packageName) {
		launchApp(activity, packageName, false);
	}

	/**
	 * 启动应用的入口Activity，finishSelf为true时结束当前Activity
	 */
	public static void launchApp(Activity activity, String packageName, boolean finishSelf) {
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(packageName);
		// Empty when the package is missing or has no launcher activity, and then nothing is
		// started.
		List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(resolveIntent, 0);
		if (!apps.isEmpty()) {
			ResolveInfo ri = apps.get(0);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
			activity.startActivity(intent);
			// Reached only after startActivity returned, so a failed start keeps the current
			// Activity open.
			if (finishSelf) {
				activity.finish();
			}
		}
	}
}
