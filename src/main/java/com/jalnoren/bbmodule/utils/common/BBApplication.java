package com.jalnoren.bbmodule.utils.common;

import android.content.Context;
import android.content.res.Resources;
import android.view.Window;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.content.pm.PackageManager;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.utils.ManifestUtil;
import com.jalnoren.bbmodule.utils.SharedPreUtil;
import com.jalnoren.plugin.DeviceUtils;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jalnoren.bbmodule.utils.BBMarketUtil;
import com.jalnoren.bbmodule.plugin.box.util.BBKeyChainUtil;
import com.jalnoren.utils.LogUtil;

import java.util.UUID;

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
            // Failures are only logged. The caller is not told.
            LogUtil.e("setKeyChain " + key + ": " + e);
        }
    }

    /**
     * 管理后台地址，以/结尾(清单meta-data jalnoren_manager_url)
     */
    public String getURL4JalnorenManager() {
        // Bundle.getString returns null when the meta-data is missing or not a string. The same
        // holds for the other URL getters.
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

    /**
     * 广告后台地址，以/结尾(清单meta-data jalnoren_ad_url)
     */
    public String getURL4JalnorenAd() {
        return App.get().METADATA.getString("jalnoren_ad_url");
    }

    /** 应用包名；还没有Context时为appkey */
    public String getAppKey(Context context) {
        return context == null ? appkey : context.getPackageName();
    }

    public String getAppVersion(Context context) {
        try {
            // Any failure yields "" rather than an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getAppChannel() {
        return App.get().channel;
    }

    public boolean hasAppInstalled(Context context, String packageName) {
        return DeviceUtils.isAppInstalled(packageName);
    }

    /** 清单中是否列有该插件(某个plugin_*的值为该类名) */
    public static boolean checkPluginIsExist(Context context, String className) {
        Bundle metaData = ManifestUtil.getApplicationMetaData(context);
        for (String key : metaData.keySet()) {
            // Only "plugin_" keys are compared. Non-string values read as null and never match.
            if (key.startsWith("plugin_") && className.equals(metaData.getString(key))) {
                return true;
            }
        }
        return false;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5f rounds to nearest before the int cast truncates: 11 dp at density 1.5 gives
        // 16.5 + 0.5, so 17 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 宽baseWidth高baseHeight等比缩放到resolutionWidth*resolutionHeight内的比例 */
    public static float scaleValue(int baseWidth, int baseHeight, int resolutionWidth, int resolutionHeight) {
        // min keeps the aspect ratio. Example: 1280x720 into 1920x1200 gives min(1.5, 1.667) =
        // 1.5.
        return Math.min((float) resolutionWidth / baseWidth, (float) resolutionHeight / baseHeight);
    }

    /** px转dp */
    public static int px2dip(Context context, float pxValue) {
        // 100 px at density 3 gives 33.33 + 0.5, so 33 dp.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public String getIMEI(Context context) {
        try {
            // getDeviceId can throw SecurityException without the phone permission. Both that and
            // a null id become "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public String getAndroidID(Context context) {
        // May be null when the setting is absent.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceMacAddress(Context context) {
        try {
            return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public String getDeviceOperationVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceVendor() {
        return Build.MANUFACTURER;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public boolean isTablet(Context context) {
        // Size classes are ordered values, so both LARGE and XLARGE count as tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** 运营商名称 */
    public String getCarrier(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    /** 屏幕对角线英寸 */
    public String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Each axis in inches is pixels / dpi. Example: 1080/420 and 1920/420 give a diagonal of
        // about 5.2.
        double inches = Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
        // Locale.US keeps "." as the decimal separator.
        return String.format(java.util.Locale.US, "%.1f", inches);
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
        // 0 when the "android" package defines no such dimension.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public String getScreenWidth(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
    }

    public float getDevicePixelRatio(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** wifi、mobile，没有网络时为"" */
    public String getConnectType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Every connected type that is not wifi, for example ethernet, reports "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** 本机的广告ID：第一次生成后保存 */
    public String getUUID(Context context) {
        String uuid = SharedPreUtil.getValue(context, "bb_uuid");
        // Generated once and stored under "bb_uuid". It stays the same until app data is cleared.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            SharedPreUtil.setValue(context, "bb_uuid", uuid);
        }
        return uuid;
    }

    public int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * 系统下载管理器(DownloadProvider)是否存在且未被停用
     */
    public boolean downloadManagerIsEnabled(Context context) {
        try {
            // Throws IllegalArgumentException when the package does not exist. DISABLED states
            // count as not enabled.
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
        // Throws ActivityNotFoundException when no app can open the URL.
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
    }

    /**
     * 在应用市场中打开开发者的应用列表，market为null时由系统选择市场；返回时回调onActivityResult(requestCode)
     */
    public void openPublisherMarket(Activity activity, String market, String publisherId, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisherId));
        // With a null market the intent stays implicit.
        intent.setPackage(market);
        activity.startActivityForResult(intent, requestCode);
    }
}
