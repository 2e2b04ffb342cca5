/*
 * Keeps at most one splash view and one banner view for the Activity given to startUp, and
 * creates, loads and removes them on the UI thread. addStartup builds and loads the splash view,
 * then schedules its removal five seconds later through mHandler. addBanner takes its URL from
 * BBADSystem's web source. The remove methods detach a view only if it reported a successful add,
 * then drop the reference and set a flag that others can read. The banner uses that flag to avoid
 * attaching after removal, and startUp must run first because every method uses the stored
 * Activity.
 */
package com.jalnoren.bbmodule.plugin.babybusad.haoye;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.jalnoren.bbmodule.plugin.babybusad.logic.BBADSystem;

/**
 * Describe:好爷广告管理模块，负责开屏广告与焦点内广告的添加和移除
 */
public class HaoyeADSystem {

    /*启动广告*/
    private HaoyeStartupAdview mStartupAdview;
    /*焦点内广告*/
    private HaoyeBannerAdview mBannerAdview;
    private Activity activity;
    /**
     * Flags read through isRemoveStartUp and isRemoveBanner; each is reset to false when a new
     * view of that kind is created.
     */
    private boolean removeStartUpAd = false;
    private boolean removeBannerAd = false;
    /**
     * 获取单实例
     */
    public static synchronized HaoyeADSystem getInstance() {
        return HaoyeADSystemHolder.INSTANCE;
    }

    /**
     * 单实例类初始化
     */
    private static class HaoyeADSystemHolder {
        private static final HaoyeADSystem INSTANCE = new HaoyeADSystem();
    }

    private HaoyeADSystem() {
    }

    /**
     * Describe:启动广告模块系统
     */
    public void startUp(Activity activity) {
        this.activity = activity;
    }

    /**
     * 添加开屏广告，5秒后自动移除
     *
     * @param url 广告地址
     */
    public void addStartup(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A call made while a splash view exists creates nothing, yet the delayed removal
                // below is still scheduled.
                if(mStartupAdview==null){
                    removeStartUpAd = false;
                mStartupAdview = new HaoyeStartupAdview(activity);
                mStartupAdview.setUrl(url);
                mStartupAdview.setActivity(activity);
                mStartupAdview.loadAd();
                }
            }
        });
        // Removal is timed from this call, not from the moment the ad finishes loading.
        mHandler.sendMessageDelayed(new Message(),5000);
    }

    /**
     * 移除开屏广告
     */
    public void removeStartup() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mStartupAdview != null) {
                    // A view that was never attached has no parent to remove it from, so it is
                    // only dereferenced.
                    if (mStartupAdview.isAddAdSuccess()) {
                        ((ViewGroup) mStartupAdview.getParent()).removeView(mStartupAdview);
                    }
                }
                mStartupAdview = null;
                removeStartUpAd = true;
            }
        });
    }

    /**
     * 添加焦点内广告
     *
     * @param layout 广告位置
     */
    public void addBanner(final Integer layout) {
        // Read on the calling thread before posting; a null or empty URL makes the posted block do
        // nothing.
        final String url = BBADSystem.getInstance().getADData4WebSource();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mBannerAdview==null && url!=null && !"".equals(url)){
                    removeBannerAd = false;
                    mBannerAdview = new HaoyeBannerAdview(activity);
                    mBannerAdview.setParams(url, activity, layout);
                    mBannerAdview.loadAd();
                }
            }
        });
    }

    /**
     * 移除焦点内广告
     */
    public void removeBanner() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerAdview != null) {
                    if (mBannerAdview.isAddAdSuccess()) {
                        // 以窗口添加时(相机插件)父视图不是ViewGroup
                        if (mBannerAdview.getParent() instanceof ViewGroup) {
                            ((ViewGroup) mBannerAdview.getParent()).removeView(mBannerAdview);
                        } else {
                            // This is the case where HaoyeBannerAdview.addAdView added the view
                            // through the WindowManager.
                            activity.getWindowManager().removeView(mBannerAdview);
                        }
                    }
                }
                mBannerAdview = null;
                // addAdView checks isRemoveBanner, so banner HTML that arrives after this point is
                // never attached.
                removeBannerAd = true;
            }
        });
    }



    /**
     * Bound to the Looper of the thread that constructs the singleton; any message it receives
     * removes the splash view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            removeStartup();
        }
    };


    /*
判断开屏广告是否关闭成功
*/
    public boolean isRemoveStartUp(){
        return removeStartUpAd;
    }

    /*
    判断焦点内广告是否关闭成功
    * */
    public boolean isRemoveBanner(){
        return  removeBannerAd;
    }



}
