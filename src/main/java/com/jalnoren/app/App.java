package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.jalnoren.bbmodule.utils.ManifestUtil;
import com.jalnoren.utils.screen.ScreenUtils;

/**
 * 应用：保存当前Activity和清单中的配置
 */
public class App extends Application {

    /**
     * Set in onCreate; get() returns null before the Application is created.
     */
    private static App instance;

    /** 当前Activity */
    public Activity curActivity;
    /** 主Activity(游戏) */
    public Activity mainActivity;
    /** 清单application中的meta-data */
    public Bundle METADATA;
    /** 应用配置(同清单meta-data) */
    public Bundle config;
    /** 渠道 */
    public String channel;
    public boolean debug;
    public int logId;
    public boolean portraitMode;
    public boolean lockOrientation;
    public boolean skipPermissionRequest;
    /** 已启动的Activity数量 */
    public int activityCount;
    /** 请求卸载的包名 */
    public String uninstallPackage;
    /** 游戏画面的宽高：横屏游戏宽取长边，竖屏取短边 */
    public int screenWidth;
    public int screenHeight;
    private ScreenAdapter screenAdapter;

    public static App get() {
        return instance;
    }

    /** 屏幕适配信息(设计尺寸1500x1000) */
    public static ScreenInfo getScreenInfo() {
        // Each call builds a new ScreenInfo.
        ScreenUtils.init(instance);
        return new ScreenInfo(ScreenUtils.width, ScreenUtils.height);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        METADATA = ManifestUtil.getApplicationMetaData(this);
        // config is the same Bundle as METADATA, so a change through either name shows in both.
        config = METADATA;
        channel = METADATA.getString("UMENG_CHANNEL");
        // Bundle.getBoolean gives false for a missing key. Without these entries, debug and
        // portrait mode are off and rotation stays locked.
        debug = METADATA.getBoolean("jalnoren_debug");
        portraitMode = METADATA.getBoolean("SCREEN_PROTRAIT");
        lockOrientation = !METADATA.getBoolean("CLOSE_SCREEN_ROTATE");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: a 1080x1920 display gives 1920x1080 for a landscape game and 1080x1920 for
        // portrait, however the device is held at startup.
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        screenWidth = portraitMode ? shortSide : longSide;
        screenHeight = portraitMode ? longSide : shortSide;
        screenAdapter = new ScreenAdapter(screenWidth, screenHeight);
    }

    public static ScreenAdapter getScreenAdapter() {
        return instance.screenAdapter;
    }

    public void setActivity(Activity activity) {
        curActivity = activity;
    }
}
