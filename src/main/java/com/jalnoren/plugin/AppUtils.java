package com.jalnoren.plugin;

import android.os.Handler;
import android.os.Looper;

/**
 * 应用工具
 */
public class AppUtils {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程延迟执行
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
