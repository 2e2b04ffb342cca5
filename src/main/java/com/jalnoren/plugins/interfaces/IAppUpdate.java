package com.jalnoren.plugins.interfaces;

import com.jalnoren.listeners.AppUpdateListener;

/**
 * 应用更新插件接口
 */
public interface IAppUpdate {
    /**
     * 应用自更新
     */
    void selfUpdate(boolean showProgress);

    /**
     * 获取应用的更新信息，结果通过listener返回
     */
    void getUpdateInfo(String packageName, int versionCode, AppUpdateListener listener);
}
