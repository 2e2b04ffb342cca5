package com.jalnoren.plugins;

import android.os.SystemClock;

/**
 * 记录游戏界面可见的时长(onResume到onPause)
 */
public class PluginVisibilityTracker {

    private static final PluginVisibilityTracker INSTANCE = new PluginVisibilityTracker();

    /**
     * 0 marks not running.
     */
    private long startTime;
    /** 累计可见时长(毫秒) */
    public long visibleTime;

    public static PluginVisibilityTracker get() {
        return INSTANCE;
    }

    public void start() {
        // elapsedRealtime counts from boot, including sleep, so it is never 0 here.
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        // A stop without start, or a second stop, adds nothing.
        if (startTime > 0) {
            // Example: start at 10000, stop at 12500 adds 2500 ms.
            visibleTime += SystemClock.elapsedRealtime() - startTime;
            startTime = 0;
        }
    }
}
