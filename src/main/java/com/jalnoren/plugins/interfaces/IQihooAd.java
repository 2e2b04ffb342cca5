package com.jalnoren.plugins.interfaces;

/**
 * 360广告插件接口
 */
public interface IQihooAd {
    /**
     * 显示横幅，bannerPercent为横幅占屏幕宽度的百分比
     */
    boolean addBanner(int bannerPercent);

    /**
     * 关闭横幅
     */
    void removeBanner();
}
