/*
 * Reads static fields of the class named in CLASSNAME at run time, through
 * ReflectUtil.getStaticProperty, so no compile-time link to that class is needed. The FILEDNAME_
 * constants supply the field names, and the caller picks the getter whose cast matches the field's
 * type. Each getter starts from a default (false, 0 or null) and keeps it when the read or the
 * cast fails. It then writes a "[Const] <name> reflect fail!" line to stderr and prints the stack
 * trace, so a failure never reaches the caller as an exception. No state is shared between calls
 * beyond the fixed class name, and calls may come in any order.
 */
package com.jalnoren.bbmodule.utils.frameworkutils;

import com.jalnoren.bbmodule.utils.ReflectUtil;

/**
 * com.ralbetec.framework.constant.Const 通过反射获取值的工具类
 */
public class ReflectFrameworkConstUtil {

    /**
     * Looked up by name on every getter call; if the class cannot be found, each getter logs the
     * failure and returns its default.
     */
    private static final String CLASSNAME = "com.ralbetec.framework.constant.Const";

    //配置文件常量
    public static final String FILEDNAME_DEBUG = "DEBUG";

    /**
     * Each string here is a field name passed to the getters, so it must match a static field of
     * CLASSNAME as spelled, character for character; a mismatch shows up only as a logged failure
     * and a default value.
     */
    public static final String FILEDNAME_FULL_SCREEN = "FULL_SCREEN";
    public static final String FILEDNAME_SCREEN_PROTRAIT = "SCREEN_PROTRAIT";
    public static final String FILEDNAME_CLOSE_SCREEN_ROTATE = "CLOSE_SCREEN_ROTATE";

    /**
     * Which getter to use for these depends on the declared type of the field in CLASSNAME, since
     * each getter casts to exactly one type.
     */
    public static final String FILEDNAME_BASE_WIDTH = "BASE_WIDTH";
    public static final String FILEDNAME_BASE_HEIGHT = "BASE_HEIGHT";

    public static final String FILEDNAME_TRACKING_ID = "TRACKING_ID";

    public static final String FILEDNAME_ENABLE_UMENG = "ENABLE_UMENG";//是否开启友盟
    public static final String FILEDNAME_KEY_UMENG = "KEY_UMENG";//友盟key
    /**
     * BBAdManager.startUp reads this field with getStaticPropertyS_S and trims the result; that
     * value becomes the channel in the fallback ad-setting request.
     */
    public static final String FILEDNAME_UMENG_APPKEY = "UMENG_APPKEY";
    public static final String FILEDNAME_UMENG_CHANNEL = "UMENG_CHANNEL";
    public static final String FILEDNAME_UM_QQ_APPID = "UM_QQ_APPID";
    public static final String FILEDNAME_UM_QQ_APPKEY = "UM_QQ_APPKEY";
    public static final String FILEDNAME_UM_WX_APPID = "UM_WX_APPID";
    public static final String FILEDNAME_UM_WX_APPSECRTE = "UM_WX_APPSECRTE";
    public static final String FILEDNAME_UMENG_MESSAGE_SECRET = "UMENG_MESSAGE_SECRET";

    public static final String FILEDNAME_ENABLE_TALKINGDATA = "ENABLE_TALKINGDATA";//是否开启TD
    public static final String FILEDNAME_KEY_TALKINGDATA = "KEY_TALKINGDATA";//TD的appid
    public static final String FILEDNAME_TD_APP_ID = "TD_APP_ID";
    public static final String FILEDNAME_TD_CHANNEL_ID = "TD_CHANNEL_ID";

    public static final String FILEDNAME_MANGO_ID = "MANGO_ID";
    public static final String FILEDNAME_ADVIEW_ID = "ADVIEW_ID";
    public static final String FILEDNAME_360_ID = "QH_360_ID";

    public static final String FILEDNAME_FRAME_WORK = "FRAME_WORK";

    /**
     * 插件名称 多个以";"分割
     */
    public static final String FILEDNAME_PLUGIN_NAMES = "PLUGIN_NAMES";

    /**
     * 是否暂停项目
     */
    public static final String FILEDNAME_GAME_IS_ON_PAUSE = "GAME_IS_ON_PAUSE";
    /**
     * 启动上锁时间
     */
    public static final String FILEDNAME_LUNCHGLAG = "LUNCHGLAG";
    /**
     * 网络访问超时时间
     */
    public static final String FILEDNAME_SETTING_TIMEOUT = "SETTING_TIMEOUT";

    /**
     * Like every name here, this is only a key; the timeout value itself lives in CLASSNAME and
     * must be read with the getter matching its type.
     */
    public static final String FILEDNAME_USER_SETTING_TIMEOUT = "USER_SETTING_TIMEOUT";
    /**
     * 游戏名称
     */
    public static final String FILEDNAME_GAMENAME = "GAMENAME";

    /**
     * 百度移动广告id
     */
    public static final String FILEDNAME_BAIDUMOBAD_APP_ID = "BAIDUMOBAD_APP_ID";
    /**
     * Read like the other names; the getter is chosen by the field's type in CLASSNAME, not by
     * anything stored here.
     */
    public static final String FILEDNAME_BAIDUMOBAD_APP_SEC = "BAIDUMOBAD_APP_SEC";
    public static final String FILEDNAME_BAIDUMOBAD_APP_SPACE_ID = "BAIDUMOBAD_APP_SPACE_ID";

    /**
     * 腾讯广告id
     */
    public static final String FILEDNAME_GDT_APPID = "GDT_APPID";
    public static final String FILEDNAME_GDT_BANNERPOSID = "GDT_BANNERPOSID";

    /**
     * 百度MobileAppx广告id
     */
    public static final String FILEDNAME_BAIDUAPPX_ADID = "BAIDUAPPX_ADID";
    public static final String FILEDNAME_BAIDUAPPX_APIKEY = "BAIDUAPPX_APIKEY";

    /**
     * 乐易广告key
     */
    public static final String FILEDNAME_LENOVOAD_OPEN_ID = "LENOVOAD_OPEN_ID";

    /**
     * inmobi广告
     */
    public static final String FILEDNAME_INMOBI_ACCOUNT_ID = "INMOBI_ACCOUNT_ID";
    public static final String FILEDNAME_INMOBI_PLACEMENT_ID = "INMOBI_PLACEMENT_ID";

    /*
        当前所在国家的公共方法
    */
    public static final String FILEDNAME_COUNTRY = "COUNTRY";

    /*
        当前语言的公共方法
    */
    public static final String FILEDNAME_LANGUAGE = "LANGUAGE";

    /**
     * 当前所选的App Store Links页面语言，这个是写在page里面js的变量值
     */
    public static final String FILEDNAME_PUB_LANGUAGES = "PUB_LANGUAGES";

    /**
     * 此App支持的页面语言，这个对应写在page的index.html里面的val值
     */
    public static final String FILEDNAME_PUB_LANGUAGE_ASSIGN = "PUB_LANGUAGE_ASSIGN";

    /**
     * 此App默认的页面语言
     */
    public static final String FILEDNAME_PUB_LANGUAGE_DEFAULT = "PUB_LANGUAGE_DEFAULT";


    /**
     * 用户分享至平台集合
     */
    public static final String FILEDNAME_SHARE_PLATFORMS_SET = "SHARE_PLATFORMS_SET";


    /**
     * 版本号
     */
    public static final String FILEDNAME_VERSION_CODE = "VERSION_CODE";


    /**
     * 版本名称
     */
    public static final String FILEDNAME_VERSION_NAME = "VERSION_NAME";


    /**
     * Admob广告ID
     */
    public static final String FILEDNAME_ADMOB_ADUNITID = "ADMOB_ADUNITID";

    /**
     * AdMob 视频广告ID
     */
    public static final String FILEDNAME_ADMOB_ADUNITID_VIDEO = "ADMOB_ADUNITID_VIDEO";
    /**
     * As with the rest, an unknown name is not rejected here; it only produces a logged failure
     * and a default when read.
     */
    public static final String FILEDNAME_GOOGLE_AD_TYPE = "GOOGLE_AD_TYPE";

    /**
     * LoopMe M2M 视频广告ID
     */
    public static final String FILEDNAME_LOOPME_APPKEY_VIDEO = "LOOPME_APPKEY_VIDEO";

    public static final String FILEDNAME_TESTIN_ID = "TESTIN_ID";

    /**
     * 小米盒子匹配竞品从竞品数据库获取的数据
     */
    public static final String FILEDNAME_TV = "TV";

    /**
     * 小米版本，对应从Const的ID获取
     */
    public static final String FILEDNAME_TV_XIAOMI_APPID = "TV_XIAOMI_APPID";


    /**
     * 小米版本，对应从Const的KEY获取
     */
    public static final String FILEDNAME_TV_XIAOMI_APPKEY = "TV_XIAOMI_APPKEY";

    /**
     * 游戏viewd 宽高
     */
    public static final String FILEDNAME_GAMEVIEW_WIDTH = "GAMEVIEW_WIDTH";
    /**
     * Paired with GAMEVIEW_WIDTH; both must be read with the same getter if their fields share a
     * type.
     */
    public static final String FILEDNAME_GAMEVIEW_HEIGHT = "GAMEVIEW_HEIGHT";

    public static final String FILEDNAME_W1 = "W1";

    public static final String FILEDNAME_W2 = "W2";

    public static final String FILEDNAME_W3 = "W3";

    /**
     * 通过字段名称获取常量的boolean数值.
     *
     * @param filedName 字段名称.
     * @return 返回常量数值，默认为false
     */
    public static boolean getStaticPropertyB_S(String filedName) {
        // Starts at false, so a missing class or field, a null value or a non-Boolean value all
        // end with false being returned.
        boolean result = false;
        try {
            Object value = ReflectUtil.getStaticProperty(CLASSNAME, filedName);
            // Unboxing cast: a null value throws NullPointerException and a non-Boolean throws
            // ClassCastException; both are caught below, and result stays false.
            result = (Boolean) value;
        } catch (Exception e) {
            // Logs the field name, so a caller seeing a default can tell a failed read from a real
            // false, 0 or null.
            System.err.println("[Const] " + filedName + " reflect fail!");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通过字段名称获取常量的Long数值.
     *
     * @param filedName 字段名称.
     * @return 返回常量数值，默认为0
     */
    public static long getStaticPropertyL_S(String filedName) {
        // Starts at 0L; it is returned unchanged whenever anything in the try block throws.
        long result = 0L;
        try {
            Object value = ReflectUtil.getStaticProperty(CLASSNAME, filedName);
            // Succeeds only when the value is a Long; an Integer value fails this cast and gives
            // 0, so int fields belong with getStaticPropertyI_S.
            result = (Long) value;
        } catch (Exception e) {
            System.err.println("[Const] " + filedName + " reflect fail!");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通过字段名称获取常量的int数值.
     *
     * @param filedName 字段名称.
     * @return 返回常量数值，默认为0
     */
    public static int getStaticPropertyI_S(String filedName) {
        // Starts at 0, the value returned on any failure, which a caller cannot tell apart from a
        // real 0 without the log.
        int result = 0;
        try {
            Object value = ReflectUtil.getStaticProperty(CLASSNAME, filedName);
            // Succeeds only for an Integer value; a Long or Short value fails the cast, is caught,
            // and yields 0.
            result = (Integer) value;
        } catch (Exception e) {
            System.err.println("[Const] " + filedName + " reflect fail!");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通过字段名称获取常量的String数值.
     *
     * @param filedName 字段名称.
     * @return 返回常量数值，默认为null
     */
    public static String getStaticPropertyS_S(String filedName) {
        // Starts at null, which is also the result for a failed read.
        String result = null;
        try {
            Object value = ReflectUtil.getStaticProperty(CLASSNAME, filedName);
            // A null value passes this cast without error, so null here means either a constant
            // that holds null or a read that failed; only the stderr log tells them apart.
            result = (String) value;
        } catch (Exception e) {
            System.err.println("[Const] " + filedName + " reflect fail!");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通过字段名称获取常量的String[]数值.
     *
     * @param filedName 字段名称.
     * @return 返回常量数值，默认为null
     */
    public static String[] getStaticPropertySs_S(String filedName) {
        // Starts at null; stays null on any failure.
        String[] result = null;
        try {
            Object value = ReflectUtil.getStaticProperty(CLASSNAME, filedName);
            // Succeeds only if the stored object is a String[]; an Object[] that holds strings
            // still fails the cast and yields null.
            result = (String[]) value;
        } catch (Exception e) {
            System.err.println("[Const] " + filedName + " reflect fail!");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通过字段名称获取常量的String[][]数值.
     *
     * @param filedName 字段名称.
     * @return 返回常量数值，默认为null
     */
    public static String[][] getStaticPropertySss_S(String filedName) {
        String[][] result = null;
        try {
            Object value = ReflectUtil.getStaticProperty(CLASSNAME, filedName);
            // Needs a String[][]; a one-level String[] fails this cast and the method returns
            // null.
            result = (String[][]) value;
        } catch (Exception e) {
            System.err.println("[Const] " + filedName + " reflect fail!");
            e.printStackTrace();
        }
        return result;
    }

}
