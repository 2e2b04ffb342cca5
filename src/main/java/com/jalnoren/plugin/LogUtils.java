package com.jalnoren.plugin;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    private static final String TAG = "jalnoren";

    public static void error(String tag, String msg) {
        // Uses the caller's tag; d and e always use the shared TAG.
        Log.e(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(Throwable e) {
        // Logs the message with the full stack trace.
        Log.e(TAG, e.toString(), e);
    }
}
