package com.jalnoren.plugin.gdt;

import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * 广点通原生广告：已加载的广告和其图片是否加载成功，由GdtNativeAdActivity读取
 */
public class PluginGdt {

    /**
     * Shared static state: false and null until the loader sets them.
     */
    public static boolean isNativeAdImageLoadSuccess;
    public static NativeADDataRef adItem;
}
