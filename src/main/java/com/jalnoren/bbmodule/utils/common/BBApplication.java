package com.jalnoren.bbmodule.utils.common;

import android.content.Context;
import android.content.res.Resources;
import android.view.Window;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.plugin.box.util.BBKeyChainUtil;
import com.jalnoren.bbmodule.utils.frameworkutils.ReflectFrameworkConstUtil;
import com.jalnoren.utils.LogUtil;

import java.util.Arrays;

/**
 * 框架应用信息
 */
public class BBApplication {

    /** 应用包名 */
    public static String appkey;

    private static BBApplication instance;

    public static synchronized BBApplication getInstance() {
        if (instance == null) {
            instance = new BBApplication();
        }
        return instance;
    }

    /**
     * 读取keychain(启动时已由PluginStarter打开)，没有该键时返回""
     */
    public String getKeyChain(String key) {
        String value = BBKeyChainUtil.getKeyChain(key);
        return value == null ? "" : value;
    }

    /**
     * 写入keychain并保存到文件
     */
    public void setKeyChain(String key, String value) {
        try {
            BBKeyChainUtil.setKeyChain(key, value);
        } catch (Exception e) {
            LogUtil.e("setKeyChain " + key + ": " + e);
        }
    }

    /**
     * 管理后台地址，以/结尾(清单meta-data jalnoren_manager_url)
     */
    public String getURL4JalnorenManager() {
        return App.get().METADATA.getString("jalnoren_manager_url");
    }

    /** 应用的appkey(包名) */
    public String getAppKey(Context context) {
        return appkey;
    }

    /**
     * 清单中是否以plugin_键配置了该插件类
     */
    public static boolean checkPluginIsExist(Context context, String pluginName) {
        return Arrays.asList(ReflectFrameworkConstUtil.getStaticPropertySs_S(ReflectFrameworkConstUtil.FILEDNAME_PLUGIN_NAMES)).contains(pluginName);
    }

    /** px转dp */
    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 基准尺寸按宽高中较小的比例缩放到屏幕内的系数 */
    public static float scaleValue(int baseWidth, int baseHeight, int width, int height) {
        return Math.min((float) width / baseWidth, (float) height / baseHeight);
    }

    /**
     * 屏幕高度(像素，不含导航栏)
     */
    public String getScreenHeight(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * 导航栏高度(像素)，系统没有时为0
     */
    public static int getNavigationBarHeight(Window window) {
        Resources res = window.getContext().getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
