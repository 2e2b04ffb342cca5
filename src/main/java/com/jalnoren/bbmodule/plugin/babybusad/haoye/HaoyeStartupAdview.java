package com.jalnoren.bbmodule.plugin.babybusad.haoye;

import android.app.Activity;
import android.view.ViewGroup;

import com.jalnoren.bbmodule.utils.BBResources;

/**
 * Describe:好爷开屏广告：全屏的好爷广告窗口，加在界面内容之上
 */
public class HaoyeStartupAdview extends HaoyeBannerAdview {

    private Activity activity;
    private boolean addAdSuccess = false;

    public HaoyeStartupAdview(Activity activity) {
        super(activity);
        this.activity = activity;
        // The webview is stretched to match its parent so the ad covers the whole window.
        findViewById(BBResources.getIdentifier(activity, "bb_html_adview_webview_banner", "id"))
                .setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Changes the Activity that the next addAdView adds to.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isAddAdSuccess() {
        return addAdSuccess;
    }

    /**
     * 网页取得后全屏加入，开屏已被移除时不加
     */
    @Override
    public void addAdView() {
        // When the startup ad is already removed, nothing is added and addAdSuccess stays false.
        // Once true it is never reset.
        if (!HaoyeADSystem.getInstance().isRemoveStartUp()) {
            activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addAdSuccess = true;
        }
    }
}
