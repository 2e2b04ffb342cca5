/*
 * Connects the 360 ad SDK (Qhad) to the app's banner system. onCreate registers this plugin with
 * the BannerManager singleton under channel key "3", and the add, remove and destroy banner calls
 * are passed back to that same manager. The floating banner is shown, closed and torn down
 * directly through Qhad, and all three of those calls use App.get().mainActivity.
 */
package com.jalnoren.plugin.qihooad;

import android.view.View;

import com.jalnoren.app.App;
import com.jalnoren.plugins.BBPlugin;
import com.jalnoren.manager.BannerManager;
import com.jalnoren.plugins.interfaces.IQihooAd;
import com.jalnoren.bbmodule.utils.BBStringUtil;
import com.qhad.ads.sdk.adcore.Qhad;

/**
 * 功能：360广告插件
 */
public class PluginQihooAd extends BBPlugin implements BannerManager.BannerChannel, IQihooAd {
    @Override
    public void onCreate() {
        // 添加广告接入通道
        BannerManager.getInstance().registerChannel("3", this);
    }

    @Override
    public boolean addBanner(int bannerPercent) {
        BannerManager.getInstance().addBanner(bannerPercent);
        // Reports success whatever BannerManager did, since the manager's own outcome is not
        // checked.
        return true;
    }

    @Override
    public void removeBanner() {
        BannerManager.getInstance().removeBanner();
    }

    @Override
    public View bulldAdView() {
        // Returns null, so callers get no View from this channel.
        return null;
    }

    @Override
    public void build360AdView() {
        // The ad id comes from the "QH_360_ID" manifest metadata and is passed through
        // BBStringUtil.swapLastTwoChars before use.
        String ad_id = BBStringUtil.swapLastTwoChars(App.get().METADATA.getString("QH_360_ID"));
        // Shows a default-size floating banner anchored to the top of the main activity.
        Qhad.showFloatbannerAd(App.get().mainActivity, ad_id, false, Qhad.FLOAT_BANNER_SIZE.SIZE_DEFAULT, Qhad.FLOAT_LOCATION.TOP);
    }

    @Override
    public void close360AdView() {
        Qhad.closeFloatbannerAd(App.get().mainActivity);
    }

    @Override
    public void destory360AdView() {
        // Unlike close360AdView, which only closes the floating banner, this passes the main
        // activity's destruction on to the SDK.
        Qhad.activityDestroy(App.get().mainActivity);
    }

    @Override
    public void onDestory() {
        BannerManager.getInstance().onDestory();
    }
}
