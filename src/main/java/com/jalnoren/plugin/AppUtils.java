package com.jalnoren.plugin;

import android.os.Handler;
import android.os.Looper;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.plugins.PluginPlatformSystem;

import java.util.Locale;

/**
 * 应用工具
 */
public class AppUtils {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程延迟执行
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /** 语言代码：zh(简体)、zht(繁体)，其他为系统语言 */
    public static String getLanguageCode() {
        return PluginPlatformSystem.getLanguage();
    }

    /** 系统语言的中文名 */
    public static String getLanguageName() {
        // Default locale's language named in Chinese, e.g. English gives "英文".
        return Locale.getDefault().getDisplayLanguage(Locale.CHINESE);
    }

    public static String getString(int resId) {
        // Resolved through the application context, not the current activity.
        return App.get().getString(resId);
    }
}
