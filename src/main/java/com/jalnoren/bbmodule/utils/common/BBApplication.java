package com.jalnoren.bbmodule.utils.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jalnoren.app.App;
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

    /**
     * 数据收集地址，以/结尾(清单meta-data jalnoren_data_url)
     */
    public String getURL4JalnorenData() {
        return App.get().METADATA.getString("jalnoren_data_url");
    }

    public String getVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 应用编号：包名
     */
    public String getAppKey(Context context) {
        return context.getPackageName();
    }

    /**
     * 设备IMEI，没有权限或读不到时为""
     */
    public String getIMEI(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
