package com.jalnoren.utils;

import android.os.Handler;
import android.os.Looper;

import com.jalnoren.app.App;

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
            // Runs at once, before this returns.
            task.run();
        } else {
            handler.post(task);
        }
    }

    /**
     * dp转为像素(四舍五入)
     */
    public static int dip2px(int dip) {
        // Adding 0.5 rounds: 3 dp at density 1.5 is 4.5 + 0.5, giving 5.
        return (int) (dip * App.get().getResources().getDisplayMetrics().density + 0.5f);
    }
}
