/*
 * Holds app-wide settings as static fields, most of them filled by init from the application's
 * manifest meta-data bundle. init stores that bundle in METADATA, reads feature flags, the debug
 * switch and the game name, then loads the third-party SDK ids. Each non-empty id is trimmed and
 * passed through BBStringUtil.swapLastTwoChars, and a few first lose their leading character.
 * getPluginNames reads the same METADATA bundle, so it only works after init has assigned it.
 * Screen-size fields start at zero and are not set in this class.
 */
package com.ralbetec.framework.constant;

import android.app.Activity;
import android.os.Bundle;

import com.jalnoren.bbmodule.utils.BBStringUtil;
import com.jalnoren.bbmodule.utils.ManifestUtil;
import com.jalnoren.bbmodule.utils.common.BBApplication;
import com.jalnoren.bbmodule.utils.constant.BBUtilsConst;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

/**
 * 常用常量
 */
public class Const {

    /**
     * Like most id fields below, this stays null until init runs, then holds the manifest value
     * (swapped when non-empty) or null if the key is absent.
     */
    public static String TESTIN_ID;
    public static String ADMOB_ADUNITID;
    public static String ADMOB_ADUNITID_VIDEO;
    public static String LOOPME_APPKEY_VIDEO;
    public static String ADVIEW_ID;
    public static String MANGO_ID;
    public static String QH_360_ID;
    public static String UMENG_APPKEY;
    public static String UMENG_CHANNEL;
    public static String UMENG_MESSAGE_SECRET;
    public static String TD_APP_ID;
    public static String DENGTA_APPKEY;
    public static String DENGTA_CHANNEL;
    public static String GOOGLE_AD_TYPE;
    public static String BAIDUMOBAD_APP_ID;
    public static String BAIDUMOBAD_APP_SEC;
    public static String BAIDUMOBAD_APP_SPACE_ID;
    public static String BAIDUAPPX_APIKEY;
    public static String BAIDUAPPX_ADID;
    public static String UM_QQ_APPID;
    public static String UM_QQ_APPKEY;
    public static String UM_WX_APPID;
    public static String UM_WX_APPSECRTE;
    public static String TD_CHANNEL_ID;
    public static String GDT_APPID;
    public static String GDT_BANNERPOSID;
    public static String TRACKING_ID;
    public static String TV_XIAOMI_APPID;
    public static String TV_XIAOMI_APPKEY;
    public static String INMOBI_ACCOUNT_ID;
    public static String INMOBI_PLACEMENT_ID;
    public static String LENOVOAD_OPEN_ID;
    /**
     * init uses "2D" only when the key is missing; an empty string from the manifest is kept as
     * is.
     */
    public static String FRAME_WORK;// 默认是"2D"

    /**
     * init overwrites this with the and_resolution meta-data, which is null when that key is
     * absent, so "960*640" only holds before init.
     */
    public static String FOUNDATION_RESOLUTION = "960*640";
    /**
     * Null until init fills it from getPluginNames; afterwards an array that is empty when no
     * meta-data key starts with PluginPrefix.
     */
    public static String[] PLUGIN_NAMES = null;

    /**
     * Set by init from the app_name string resource.
     */
    public static String GAMENAME = "";

    /**
     * Read from the jalnoren_debug meta-data; Bundle.getBoolean gives false when the key is
     * absent.
     */
    public static boolean DEBUG;

    /**
     * Meta-data keys starting with this prefix are treated as plugin entries by getPluginNames.
     */
    public static final String PluginPrefix = "plugin_";

    public static final boolean ENABLE_UMENG = true;
    public static final boolean ENABLE_TALKINGDATA = true;

    public static final boolean PUB_LANGUAGE_ASSIGN = false;
    public static final String PUB_LANGUAGE_DEFAULT = "en";
    public static final String[] PUB_LANGUAGES = {"zh", "zht", "ja", "en"};
    /**
     * Captured once when the class loads, so a later change of the device locale is not reflected
     * here or in COUNTRY.
     */
    public static final String LANGUAGE = Locale.getDefault().getLanguage();
    public static final String COUNTRY = Locale.getDefault().getCountry();

    // 第三方ID在清单中以交换末两位字符的形式存放
    private static boolean swapEnable = true;

    /**
     * 初始化常量参数
     */
    public static void init(Activity act) {
        // The package name is stored as BBApplication.appkey before anything else reads the
        // manifest.
        BBApplication.appkey = act.getPackageName();
        BBUtilsConst.isShowingExitDialog = false;
        BBUtilsConst.isBackFromPhoneDialog = false;
        BBUtilsConst.isShowingExitDialog = false;
        BBUtilsConst.isBackFromExitDialog = false;
        // These UI flags are reset on every call, so calling init again makes isFirstRun true
        // again.
        BBUtilsConst.isFirstRun = true;
        // 读取AndroidManifest.xml中的配置
        // ---------- 1、功能设置
        METADATA = ManifestUtil.getApplicationMetaData(act);
        // Each missing boolean key reads as false.
        FULL_SCREEN = METADATA.getBoolean("FULL_SCREEN");
        SCREEN_PROTRAIT = METADATA.getBoolean("SCREEN_PROTRAIT");
        CLOSE_SCREEN_ROTATE = METADATA.getBoolean("CLOSE_SCREEN_ROTATE");
        TV = METADATA.getBoolean("TV");
        FOUNDATION_RESOLUTION = METADATA.getString("and_resolution");
        // Must stay after METADATA is assigned, because getPluginNames reads METADATA directly.
        PLUGIN_NAMES = getPluginNames();
        // getIdentifier returns 0 if no app_name string exists, and getString(0) then throws, so
        // the app must define that resource.
        int labelRes = act.getResources().getIdentifier("app_name", "string", act.getPackageName());
        GAMENAME = act.getString(labelRes);
        DEBUG = METADATA.getBoolean("jalnoren_debug");

        // ---------- 2、第三方SDK配置
        ADMOB_ADUNITID = METADATA.getString("and_admob");
        // A null or empty value is left untouched; otherwise it is trimmed and then swapped. The
        // same guard is repeated for each swapped id below.
        if (swapEnable && ADMOB_ADUNITID != null && !"".equals(ADMOB_ADUNITID)) {
            ADMOB_ADUNITID = BBStringUtil.swapLastTwoChars(ADMOB_ADUNITID.trim());
        }
        ADVIEW_ID = METADATA.getString("ADVIEW_ID");
        if (swapEnable && ADVIEW_ID != null && !"".equals(ADVIEW_ID)) {
            ADVIEW_ID = BBStringUtil.swapLastTwoChars(ADVIEW_ID.trim());
        }
        MANGO_ID = METADATA.getString("MANGO_ID");
        if (swapEnable && MANGO_ID != null && !"".equals(MANGO_ID)) {
            MANGO_ID = BBStringUtil.swapLastTwoChars(MANGO_ID.trim());
        }
        QH_360_ID = METADATA.getString("QH_360_ID");
        if (swapEnable && QH_360_ID != null && !"".equals(QH_360_ID)) {
            QH_360_ID = BBStringUtil.swapLastTwoChars(QH_360_ID.trim());
        }
        TESTIN_ID = METADATA.getString("TESTIN_ID");
        if (swapEnable && TESTIN_ID != null && !"".equals(TESTIN_ID)) {
            TESTIN_ID = BBStringUtil.swapLastTwoChars(TESTIN_ID.trim());
        }
        // The "default" fallback covers only a missing key; an empty value stays empty.
        UMENG_CHANNEL = METADATA.getString("UMENG_CHANNEL");
        if (UMENG_CHANNEL == null) {
            UMENG_CHANNEL = "default";
        }
        UMENG_APPKEY = METADATA.getString("NEW_UMENG_APPKEY");
        if (swapEnable && UMENG_APPKEY != null && !"".equals(UMENG_APPKEY)) {
            UMENG_APPKEY = BBStringUtil.swapLastTwoChars(UMENG_APPKEY.trim());
        }
        UMENG_MESSAGE_SECRET = METADATA.getString("and_um_message_secret");
        if (swapEnable && UMENG_MESSAGE_SECRET != null && !"".equals(UMENG_MESSAGE_SECRET)) {
            UMENG_MESSAGE_SECRET = BBStringUtil.swapLastTwoChars(UMENG_MESSAGE_SECRET.trim());
        }
        TD_APP_ID = METADATA.getString("NEW_TD_APP_ID");
        if (swapEnable && TD_APP_ID != null && !"".equals(TD_APP_ID)) {
            TD_APP_ID = BBStringUtil.swapLastTwoChars(TD_APP_ID.trim());
        }
        BAIDUMOBAD_APP_ID = METADATA.getString("BaiduMobAd_APP_ID");
        if (swapEnable && BAIDUMOBAD_APP_ID != null && !"".equals(BAIDUMOBAD_APP_ID)) {
            BAIDUMOBAD_APP_ID = BBStringUtil.swapLastTwoChars(BAIDUMOBAD_APP_ID.trim());
        }
        BAIDUMOBAD_APP_SEC = METADATA.getString("BaiduMobAd_APP_SEC");
        if (swapEnable && BAIDUMOBAD_APP_SEC != null && !"".equals(BAIDUMOBAD_APP_SEC)) {
            BAIDUMOBAD_APP_SEC = BBStringUtil.swapLastTwoChars(BAIDUMOBAD_APP_SEC.trim());
        }
        BAIDUMOBAD_APP_SPACE_ID = METADATA.getString("and_baiduad_app_space_id");
        if (swapEnable && BAIDUMOBAD_APP_SPACE_ID != null && !"".equals(BAIDUMOBAD_APP_SPACE_ID)) {
            // The first character is dropped before trimming and swapping, e.g. "X123456" becomes
            // "123456" before the swap; GDT, Xiaomi TV and InMobi placement ids below do the same.
            BAIDUMOBAD_APP_SPACE_ID = BAIDUMOBAD_APP_SPACE_ID.substring(1, BAIDUMOBAD_APP_SPACE_ID.length());
            BAIDUMOBAD_APP_SPACE_ID = BBStringUtil.swapLastTwoChars(BAIDUMOBAD_APP_SPACE_ID.trim());
        }
        BAIDUAPPX_APIKEY = METADATA.getString("and_baiduappx_apikey");
        if (swapEnable && BAIDUAPPX_APIKEY != null && !"".equals(BAIDUAPPX_APIKEY)) {
            BAIDUAPPX_APIKEY = BBStringUtil.swapLastTwoChars(BAIDUAPPX_APIKEY.trim());
        }
        BAIDUAPPX_ADID = METADATA.getString("and_baiduappx_adld");
        if (swapEnable && BAIDUAPPX_ADID != null && !"".equals(BAIDUAPPX_ADID)) {
            BAIDUAPPX_ADID = BBStringUtil.swapLastTwoChars(BAIDUAPPX_ADID.trim());
        }
        // getInt returns 0 when the key is absent or not an int, and the + "" turns it into text,
        // so this string is never null or empty and always reaches the swap; a missing key gives
        // "0".
        UM_QQ_APPID = METADATA.getInt("and_um_qqappid") + "";
        if (swapEnable && UM_QQ_APPID != null && !"".equals(UM_QQ_APPID)) {
            UM_QQ_APPID = BBStringUtil.swapLastTwoChars(UM_QQ_APPID.trim());
        }
        UM_QQ_APPKEY = METADATA.getString("and_um_qqappkey");
        if (swapEnable && UM_QQ_APPKEY != null && !"".equals(UM_QQ_APPKEY)) {
            UM_QQ_APPKEY = BBStringUtil.swapLastTwoChars(UM_QQ_APPKEY.trim());
        }
        UM_WX_APPID = METADATA.getString("and_um_wxappid");
        if (swapEnable && UM_WX_APPID != null && !"".equals(UM_WX_APPID)) {
            UM_WX_APPID = BBStringUtil.swapLastTwoChars(UM_WX_APPID.trim());
        }
        UM_WX_APPSECRTE = METADATA.getString("and_um_wxappsecrte");
        if (swapEnable && UM_WX_APPSECRTE != null && !"".equals(UM_WX_APPSECRTE)) {
            UM_WX_APPSECRTE = BBStringUtil.swapLastTwoChars(UM_WX_APPSECRTE.trim());
        }
        TD_CHANNEL_ID = METADATA.getString("TD_CHANNEL_ID");
        // As with UMENG_CHANNEL, only a missing key falls back to "default".
        if (TD_CHANNEL_ID == null) {
            TD_CHANNEL_ID = "default";
        }
        GDT_APPID = METADATA.getString("and_gdt_appid");
        if (swapEnable && GDT_APPID != null && !"".equals(GDT_APPID)) {
            GDT_APPID = GDT_APPID.substring(1, GDT_APPID.length());
            GDT_APPID = BBStringUtil.swapLastTwoChars(GDT_APPID.trim());
        }
        GDT_BANNERPOSID = METADATA.getString("and_gdt_bannerposid");
        if (swapEnable && GDT_BANNERPOSID != null && !"".equals(GDT_BANNERPOSID)) {
            GDT_BANNERPOSID = GDT_BANNERPOSID.substring(1, GDT_BANNERPOSID.length());
            GDT_BANNERPOSID = BBStringUtil.swapLastTwoChars(GDT_BANNERPOSID.trim());
        }
        TRACKING_ID = METADATA.getString("and_tracking_id");
        if (swapEnable && TRACKING_ID != null && !"".equals(TRACKING_ID)) {
            TRACKING_ID = BBStringUtil.swapLastTwoChars(TRACKING_ID.trim());
        }
        TV_XIAOMI_APPID = METADATA.getString("and_tv_xiaomi_appid");
        if (swapEnable && TV_XIAOMI_APPID != null && !"".equals(TV_XIAOMI_APPID)) {
            TV_XIAOMI_APPID = TV_XIAOMI_APPID.substring(1, TV_XIAOMI_APPID.length());
            TV_XIAOMI_APPID = BBStringUtil.swapLastTwoChars(TV_XIAOMI_APPID.trim());
        }
        TV_XIAOMI_APPKEY = METADATA.getString("and_tv_xiaomi_appKey");
        if (swapEnable && TV_XIAOMI_APPKEY != null && !"".equals(TV_XIAOMI_APPKEY)) {
            TV_XIAOMI_APPKEY = TV_XIAOMI_APPKEY.substring(1, TV_XIAOMI_APPKEY.length());
            TV_XIAOMI_APPKEY = BBStringUtil.swapLastTwoChars(TV_XIAOMI_APPKEY.trim());
        }
        INMOBI_ACCOUNT_ID = METADATA.getString("inmobi_account_id");
        if (swapEnable && INMOBI_ACCOUNT_ID != null && !"".equals(INMOBI_ACCOUNT_ID)) {
            INMOBI_ACCOUNT_ID = BBStringUtil.swapLastTwoChars(INMOBI_ACCOUNT_ID.trim());
        }
        INMOBI_PLACEMENT_ID = METADATA.getString("inmobi_placement_id");
        if (swapEnable && INMOBI_PLACEMENT_ID != null && !"".equals(INMOBI_PLACEMENT_ID)) {
            INMOBI_PLACEMENT_ID = INMOBI_PLACEMENT_ID.substring(1, INMOBI_PLACEMENT_ID.length());
            INMOBI_PLACEMENT_ID = BBStringUtil.swapLastTwoChars(INMOBI_PLACEMENT_ID.trim());
        }
        LENOVOAD_OPEN_ID = METADATA.getString("and_lenovo_ad_open_id");
        if (swapEnable && LENOVOAD_OPEN_ID != null && !"".equals(LENOVOAD_OPEN_ID)) {
            LENOVOAD_OPEN_ID = BBStringUtil.swapLastTwoChars(LENOVOAD_OPEN_ID.trim());
        }
        FRAME_WORK = METADATA.getString("FRAME_WORK");
        if (FRAME_WORK == null) {
            FRAME_WORK = "2D";
        }
        ADMOB_ADUNITID_VIDEO = METADATA.getString("admob_adunitid_video");
        if (swapEnable && ADMOB_ADUNITID_VIDEO != null && !"".equals(ADMOB_ADUNITID_VIDEO)) {
            ADMOB_ADUNITID_VIDEO = BBStringUtil.swapLastTwoChars(ADMOB_ADUNITID_VIDEO.trim());
        }
        LOOPME_APPKEY_VIDEO = METADATA.getString("loopme_appkey_video");
        if (swapEnable && LOOPME_APPKEY_VIDEO != null && !"".equals(LOOPME_APPKEY_VIDEO)) {
            LOOPME_APPKEY_VIDEO = BBStringUtil.swapLastTwoChars(LOOPME_APPKEY_VIDEO.trim());
        }
        // Relies on UMENG_CHANNEL having been set earlier in init; for any other channel
        // GOOGLE_AD_TYPE is not assigned and keeps its previous value.
        if ("A005".equals(UMENG_CHANNEL)) {
            GOOGLE_AD_TYPE = METADATA.getString("and_google_ad_type");
            if (GOOGLE_AD_TYPE == null) {
                // "banner" is used only when the A005 channel has no and_google_ad_type entry.
                GOOGLE_AD_TYPE = "banner";
            }
        }
    }

    /**
     * 获取插件名称
     */
    public static String[] getPluginNames() {
        // Collects the value of every key carrying PluginPrefix, in whatever order the Bundle's
        // key set yields, so plugin order is not fixed.
        ArrayList<String> list = new ArrayList<String>();
        Set<String> keySet = METADATA.keySet();
        for (String s : keySet) {
            if (s.startsWith(PluginPrefix)) {
                // Bundle.getString returns null for a value that is not a string, so such an entry
                // adds null to the list.
                list.add(METADATA.getString(s));
            }
        }
        // The array is sized exactly to the list, so toArray fills it in place instead of
        // allocating a new one.
        String[] plugin = new String[list.size()];
        list.toArray(plugin);
        return plugin;
    }

    /**
     * 300000 equals 5 × 60 × 1000, so the value is in milliseconds.
     */
    public static int SETTING_TIMEOUT = 300000;// 5 minites;
    /**
     * Starts at 0 and is not assigned in this class.
     */
    public static int USER_SETTING_TIMEOUT;

    public static boolean LUNCHGLAG = false;
    /**
     * Assigned by init and read by getPluginNames; null before init, so reading it earlier fails.
     */
    public static Bundle METADATA = null;

    /**
     * Base, screen and game-view dimensions start at 0 and are not computed here.
     */
    public static int BASE_WIDTH = 0;
    public static int BASE_HEIGHT = 0;
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    public static int GAMEVIEW_TOP_MARGIN = 0;
    public static int GAMEVIEW_LEFT_MARGIN = 0;
    public static int GAMEVIEW_WIDTH = 0;
    public static int GAMEVIEW_HEIGHT = 0;

    public static boolean FULL_SCREEN = false;
    public static boolean SCREEN_PROTRAIT = false;
    /**
     * Read by init from CLOSE_SCREEN_ROTATE; false when the key is absent.
     */
    public static boolean CLOSE_SCREEN_ROTATE;

    public static int W1 = 0;
    public static int W2 = 0;
    public static int W3 = 0;

    /**
     * Overwritten by init from the TV meta-data flag.
     */
    public static boolean TV = false;
    /**
     * A mutable static whose initial value is the same as its field name.
     */
    public static String GAME_IS_ON_PAUSE = "GAME_IS_ON_PAUSE";

}
