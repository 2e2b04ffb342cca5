package com.jalnoren.plugin.gdt.activity;

/**
 * 原生广告框的监听
 */
public interface NativeAdListener {
    /**
     * 广告框的关闭按钮被点击
     */
    void onAdClosed();
}
