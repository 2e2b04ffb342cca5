package com.jalnoren.plugin;

import android.content.pm.PackageManager;

import com.jalnoren.app.App;

/**
 * 设备工具
 */
public class DeviceUtils {

    /**
     * A005渠道不用FLAG_KEEP_SCREEN_ON，改为前台时替换系统超时时间
     */
    public static boolean isSpecialDevice() {
        // A null channel gives false, not an exception.
        return "A005".equals(App.get().channel);
    }

    /**
     * 应用是否已安装
     */
    public static boolean isAppInstalled(String packageName) {
        try {
            // Flags 0 asks only for basic info; the lookup itself answers the question.
            App.get().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Not found means not installed.
            return false;
        }
    }
}
