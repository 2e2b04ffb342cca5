package com.jalnoren.bbmodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用市场：已安装的市场(能打开market://链接的应用)，以及在指定市场中打开应用详情页
 */
public class BBMarketUtil {

	private static final String GOOGLE = "com.android.vending";
	private static final String QIHOO = "com.qihoo.appstore";
	private static final String TENCENT = "com.tencent.android.qqdownloader";
	private static final String XIAOMI = "com.xiaomi.market";

	/**
	 * 已安装的应用市场的包名
	 */
	public static List<String> getAllMarketApps(Context context) {
		List<String> markets = new ArrayList<String>();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
			markets.add(info.activityInfo.packageName);
		}
		return markets;
	}

	public static boolean checkGoogleMarket(Activity activity) {
		// Each check queries the package manager again. Nothing is cached.
		return getAllMarketApps(activity).contains(GOOGLE);
	}

	public static boolean checkQihooMarket(Activity activity) {
		return getAllMarketApps(activity).contains(QIHOO);
	}

	public static boolean checkTencentMarket(Activity activity) {
		return getAllMarketApps(activity).contains(TENCENT);
	}

	public static boolean checkXiaoMiMarket(Activity activity) {
		return getAllMarketApps(activity).contains(XIAOMI);
	}

	public static void openGoogleMarket(Activity activity, String key) {
		openMarket(activity, GOOGLE, key);
	}

	public static void openQihooMarket(Activity activity, String key) {
		openMarket(activity, QIHOO, key);
	}

	public static void openTencentMarket(Activity activity, String key) {
		openMarket(activity, TENCENT, key);
	}

	public static void openXiaoMiMarket(Activity activity, String key) {
		openMarket(activity, XIAOMI, key);
	}

	private static void openMarket(Activity activity, String market, String key) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + key));
		// setPackage limits the intent to this one store. If it is not installed, startActivity
		// throws ActivityNotFoundException.
		intent.setPackage(market);
		activity.startActivity(intent);
	}
}
