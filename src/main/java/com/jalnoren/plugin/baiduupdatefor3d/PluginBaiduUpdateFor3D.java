package com.jalnoren.plugin.baiduupdatefor3d;

import com.jalnoren.plugins.BBPlugin;
import com.jalnoren.plugins.interfaces.IAppUpdate;
import com.jalnoren.listeners.AppUpdateListener;
import com.ralbetec.jalnoren.plugins.PluginAppUpdate;

/**
 * 描述：App更新插件
 */
public class PluginBaiduUpdateFor3D extends BBPlugin implements IAppUpdate {

    /**
     * Passes straight through to PluginAppUpdate; the progress flag is forwarded unchanged.
     */
    @Override
    public void selfUpdate(boolean showProgress) {
        PluginAppUpdate.selfUpdate(showProgress);
    }


    /**
     * @param packageName 包名
     * @param listener    更新结果回调
     */
    @Override
    public void getUpdateInfo(String packageName, int versionCode, AppUpdateListener listener) {
        // The version code is forwarded as-is, and the result arrives through the given listener.
        PluginAppUpdate.getUpdateInfo(packageName, versionCode, listener);
    }
}
