package com.jalnoren.bbmodule.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class BBDateUtil {

	/** 当天日期，如2015-06-01 */
	public static String getCurDate() {
		// Locale.US keeps ASCII digits on any device locale. A new formatter per call means no
		// SimpleDateFormat is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}
}
