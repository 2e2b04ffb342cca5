package com.jalnoren.bbmodule.plugin.gdt;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.utils.frameworkutils.ReflectFrameworkConstUtil;
import com.qq.e.ads.banner.BannerView;

/**
 * @des 腾讯广点通Banner(TencentGDTBo)：顶部居中，距顶部topMargin像素
 */
public class PluginGDT extends Plugin {

    private BannerView mBannerView;

    /**
     * 第一次创建并加载Banner，之后只移到新位置并重新显示
     */
    public void addAd(final Integer topMargin) {
        // All view work runs on the UI thread, so this may be called from the engine's thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerView == null) {
                    // Created and loaded only once per plugin. Later calls just move and show the
                    // same banner.
                    mBannerView = new BannerView(activity, ReflectFrameworkConstUtil.getStaticPropertyS_S("GDT_APPID"),
                            ReflectFrameworkConstUtil.getStaticPropertyS_S("GDT_BANNERPOSID"));
                    mBannerView.loadAD();
                    // The layout params come from getADLayoutParams because addContentView places
                    // the banner in a FrameLayout.
                    activity.addContentView(mBannerView, getADLayoutParams(topMargin));
                } else {
                    mBannerView.setLayoutParams(getADLayoutParams(topMargin));
                    mBannerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 隐藏Banner，保留以便再次显示
     */
    public void removeAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerView != null) {
                    // GONE keeps the banner attached, so addAd can show it again without
                    // reloading.
                    mBannerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取广告位置参数
     */
    public FrameLayout.LayoutParams getADLayoutParams(Integer topMargin) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // topMargin is in pixels and is unboxed here, so it must not be null.
        params.topMargin = topMargin;
        return params;
    }
}
