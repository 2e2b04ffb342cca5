package com.jalnoren.bbmodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的SharedPreferences，值都以字符串保存
 */
public class SharedPreUtil {

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * Every value is stored as its String.valueOf text, so null becomes "null". apply writes in
	 * the background.
	 */
	public static void setValue(Context context, String key, Object value) {
		get(context).edit().putString(key, String.valueOf(value)).apply();
	}

	/** 没有时为null */
	public static String getValue(Context context, String key) {
		return get(context).getString(key, null);
	}

	public static int getValueInt(Context context, String key) {
		// Narrowing cast: values beyond the int range wrap around.
		return (int) getValueLong(context, key);
	}

	public static long getValueLong(Context context, String key) {
		try {
			// A missing key gives null and parseLong(null) throws NumberFormatException, so both
			// missing and non-numeric values read as 0.
			return Long.parseLong(getValue(context, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
