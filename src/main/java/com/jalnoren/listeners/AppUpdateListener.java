package com.jalnoren.listeners;

/**
 * 应用更新检查回调
 */
public interface AppUpdateListener {
    /**
     * @param downloadUrl 新版本下载地址，没有更新时为null
     */
    void onCheckComplete(String downloadUrl);
}
