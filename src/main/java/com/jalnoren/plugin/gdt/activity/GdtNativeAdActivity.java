/*
 * Shows a native ad as a dimmed overlay. initData reads the app key, name, download URL and image
 * path from the intent. initContentView places a BBNativeAdFrameView over a translucent backdrop
 * and binds it to one of three sources, and the activity acts as the view's listener, so closing
 * the frame finishes the activity. A remote ad item held by PluginGdt wins when its image-load
 * flag is set, a local asset ad is used when the app key starts with "com", and otherwise a
 * built-in app promotion is shown.
 */
package com.jalnoren.plugin.gdt.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnoren.app.App;
import com.jalnoren.base.BaseActivity;
import com.jalnoren.plugin.gdt.PluginGdt;
import com.jalnoren.plugin.gdt.R;
import com.jalnoren.plugin.DeviceUtils;
import com.jalnoren.utils.DownloadUtil;
import com.bumptech.glide.Glide;
import com.ralbetec.jalnoren.plugins.PluginPlatformSystem;

/**
 * 描述：原生广告展示页面
 */
public class GdtNativeAdActivity extends BaseActivity implements NativeAdListener {

    private String appKey;
    private String appName;
    private String url;
    private String imagePath;

    @Override
    protected void initData() {
        appKey = getIntent().getStringExtra("appkey");
        appName = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        imagePath = getIntent().getStringExtra("imgpath");
    }

    @Override
    protected View initContentView() {
        RelativeLayout rl = new RelativeLayout(this);
        // ARGB 0x60000000 is black at alpha 0x60, about 38 percent opaque, so the screen
        // underneath stays visible.
        rl.setBackgroundColor(0x60000000);
        final BBNativeAdFrameView view = new BBNativeAdFrameView(this);
        // The frame view fills the backdrop.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setAdType(BBNativeAdFrameView.TYPE_FRAME);
        view.setOnAdListener(this);
        rl.addView(view, lp);
        // The ad is bound before the layout is returned, so the content button already has its
        // click handler when the screen appears.
        bindAd(view);
        com.jalnoren.umeng.BBUmengAnalytics.get().sendEvent("3a44e4fa87e9420188a09e739b04c80e", App.get().channel);
        return rl;
    }

    private void bindAd(final BBNativeAdFrameView view) {
        if (PluginGdt.isNativeAdImageLoadSuccess) {
            // The image load is posted to the UI thread. Exceptions raised while setting it up are
            // printed, not propagated, and the white background stays in place.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        view.getBottomAd().setBackgroundColor(Color.WHITE);
                        Glide.with(App.get().getApplicationContext()).load(PluginGdt.adItem.getImgUrl()).placeholder(android.R.color.white).into(view.getContentImage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Exposure is reported against the frame view, and clicks on the content button are
            // forwarded to the same ad item.
            PluginGdt.adItem.onExposured(view);

            view.getContentButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View mView) {
                    com.jalnoren.umeng.BBUmengAnalytics.get().sendEvent("5f707ee3151842ce8ee9e88de31d1bff", "gdt");
                    PluginGdt.adItem.onClicked(mView);
                }
            });
            com.jalnoren.umeng.BBUmengAnalytics.get().sendEvent("cde88fa0333d4b769d83c981e7014eab", "gdt");
        } else if (appKey != null && appKey.startsWith("com")) {
            // The null check runs first, so a missing app key extra falls through to the default
            // ad.
            bindLocalAd(view);
        } else {
            bindDefaultAd(view);
        }

    }

    /**
     * The "assets/" prefix is stripped because AssetManager paths are relative to the assets root,
     * so "assets/ad/pic.png" becomes "ad/pic.png". Note that replace removes every occurrence, not
     * only a leading one.
     */
    private void bindLocalAd(BBNativeAdFrameView view) {
        // 替换本地地址
        view.setBottomAd(imagePath.replace("assets/", ""));
        // 替换点击事件
        view.getContentButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOrDownloadApp(appKey, appName, url);
            }
        });
        com.jalnoren.umeng.BBUmengAnalytics.get().sendEvent("20ed3574f1e404a3cd8a6b792eebe15f", appKey);
    }

    private void bindDefaultAd(BBNativeAdFrameView view) {
        // 替换点击事件
        view.getContentButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This package check and the one below pick the same target app, so the click and
                // the analytics event name the same package.
                if ("com.ralbetec.jalnoren.care".equals(App.get().getPackageName())) {
                    openOrDownloadApp("com.ralbetec.jalnoren.amusement", "宝宝游乐园", "http://openbox.mobilem.360.cn/index/d/sid/3498558");
                } else {
                    openOrDownloadApp("com.ralbetec.jalnoren.wonderland", "宝宝巴士乐园", "http://openbox.mobilem.360.cn/index/d/sid/3302347");
                }
            }
        });
        String eventAdAppKey;
        if ("com.ralbetec.jalnoren.care".equals(App.get().getPackageName())) {
            eventAdAppKey = "com.ralbetec.jalnoren.amusement";
        } else {
            eventAdAppKey = "com.ralbetec.jalnoren.wonderland";
        }
        com.jalnoren.umeng.BBUmengAnalytics.get().sendEvent("20ed3574f1e404a3cd8a6b792eebe15f", eventAdAppKey);
    }

    /**
     * The event is sent before the install check, so it is logged whether the app is launched or
     * downloaded. The name is passed as both name arguments of the download.
     */
    private void openOrDownloadApp(String androidPackage, String name, String url) {
        com.jalnoren.umeng.BBUmengAnalytics.get().sendEvent("b137fdb12a3701e61c2186db0a5de986", androidPackage);
        if (DeviceUtils.isAppInstalled(androidPackage)) {
            PluginPlatformSystem.launchApp(androidPackage, false);
        } else {
            DownloadUtil.downloadApp(url, androidPackage, name, name, 1);
        }
    }

    @Override
    public void onAdClosed() {
        finish();
    }

    @Override
    public void finish() {
        // The fade transition is applied after super.finish, so it covers every close path,
        // including onAdClosed.
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

}
