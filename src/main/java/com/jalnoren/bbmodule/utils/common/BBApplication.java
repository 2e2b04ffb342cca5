package com.jalnoren.bbmodule.utils.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.utils.BBMarketUtil;
import com.jalnoren.bbmodule.plugin.box.util.BBKeyChainUtil;
import com.jalnoren.utils.LogUtil;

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

    public int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * 系统下载管理器(DownloadProvider)是否存在且未被停用
     */
    public boolean downloadManagerIsEnabled(Context context) {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            return state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public boolean hasAnyMarketInstalled(Context context) {
        return !BBMarketUtil.getAllMarketApps(context).isEmpty();
    }

    public void openBrowser(Activity activity, String url, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
    }

    /**
     * 在应用市场中打开开发者的应用列表，market为null时由系统选择市场；返回时回调onActivityResult(requestCode)
     */
    public void openPublisherMarket(Activity activity, String market, String publisherId, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisherId));
        intent.setPackage(market);
        activity.startActivityForResult(intent, requestCode);
    }
}
