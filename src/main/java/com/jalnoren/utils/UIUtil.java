package com.jalnoren.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * UI工具
 */
public class UIUtil {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程执行：已在主线程时直接执行
     */
    public static void postTaskSafely(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
