/*
 * Provides the app-update capability as a plugin. Both IAppUpdate methods forward their arguments
 * unchanged to static PluginAppUpdate helpers.
 */
package com.jalnoren.plugin.qihooupdate;

import com.jalnoren.plugins.BBPlugin;
import com.jalnoren.listeners.AppUpdateListener;
import com.jalnoren.plugins.interfaces.IAppUpdate;
import com.ralbetec.jalnoren.plugins.PluginAppUpdate;

public class PluginQihooUpdate extends BBPlugin implements IAppUpdate {
    private static final String logTag = "PluginQihooUpdate";

    @Override
    public void selfUpdate(boolean showProgress) {
        PluginAppUpdate.selfUpdate(showProgress);// 自更新
    }

    @Override
    public void getUpdateInfo(String packageName, int versionCode, AppUpdateListener listener) {
        // Results come back only through the listener, because this method returns nothing.
        PluginAppUpdate.getUpdateInfo(packageName, versionCode, listener); // 获取更新信息
    }
}
