package com.jalnoren.plugin.virgo;

import android.content.Intent;

import com.jalnoren.plugin.virgo.logic.VirgoSystem;
import com.jalnoren.plugins.BBPlugin;

/**
 * Virgo 接口
 */
public class PluginVirgo extends BBPlugin {

    @Override
    public void onCreate() {
        // The activity passed here is the one later used to build placements and attach ad views,
        // so this must run before addAd.
        VirgoSystem.get().onCreate(mActivity);
    }

    @Override
    protected void onResume() {
        VirgoSystem.get().onResume();
    }

    @Override
    protected void onPause() {
        VirgoSystem.get().onPause();
    }

    @Override
    public void onStop() {
        VirgoSystem.get().onStop();
    }

    @Override
    public void onDestory() {
        VirgoSystem.get().onDestory();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }

    @Override
    public void onFinish() {
        
    }

    /**
     * 添加广告
     *
     * @param layout
     */
    public void addAd(Integer layout) {
        // The Integer is unboxed into VirgoSystem.addAd(int), so a null layout throws before any
        // ad work starts.
        VirgoSystem.get().addAd(layout);
    }

    /**
     * 隐藏广告
     */
    public void removeAd() {
        // Only hides the banner (or drops a load still under way); the placement and the view stay
        // alive for a later addAd.
        VirgoSystem.get().removeAd();
    }

}
