package com.jalnoren.bbmodule.system.jni;

import com.jalnoren.bbmodule.system.jni.plugin.manager.AdmobBo;
import com.jalnoren.bbmodule.system.jni.plugin.manager.LoopmeBo;
import com.jalnoren.bbmodule.utils.common.BBApplication;
import com.jalnoren.common.manager.BBAdVideoManager;
import com.jalnoren.umeng.BBUmengAnalytics;
import com.ralbetec.jalnoren.plugins.PluginPlatformSystem;

/**
 * 引擎桥的静态方法，插件按类名反射调用：统计、语言、keychain、视频广告和给引擎的通知
 */
public class PlatformSystem {

    /** 通知引擎(如"更多精彩"页面关闭后) */
    public static void postNotification(String notification) {
        // The receiving Unity object needs a method with the same name as the notification. The
        // value is always empty.
        new CallNative().postNotificationWithKeyAndValue(notification, notification, "");
    }

    public static void sendEventUMeng(String eventId, String label) {
        BBUmengAnalytics.get().sendEvent(eventId, label);
    }

    /** duration单位为秒 */
    public static void sendDurationUMeng(String eventId, String label, Float duration) {
        // Rounded to whole seconds: 2.5 gives 3 and 2.4 gives 2. A null duration fails when
        // unboxed.
        BBUmengAnalytics.get().sendDuration(eventId, label, Math.round(duration));
    }

    /** 语言：zh(简体)、zht(繁体)，其他为系统语言 */
    public static String getLanguage() {
        return PluginPlatformSystem.getLanguage();
    }

    public static void setKeyChain(String key, String value) {
        // Storage of the key and value is left to BBApplication.
        BBApplication.getInstance().setKeyChain(key, value);
    }

    /** 显示视频广告浮层：loopme、admob或默认广告 */
    public static void showAdVideo() {
        BBAdVideoManager.getInstance().showAdVideo();
    }

    public static void showAdVideo4Admob() {
        AdmobBo.showAdVideo();
    }

    public static void loadAdVideo4Admob() {
        AdmobBo.loadAdVideo();
    }

    public static void removeAdVideo4Admob() {
        AdmobBo.removeAdVideo();
    }

    public static void showAdVideo4Loopme() {
        LoopmeBo.showAdVideo();
    }

    public static void removeAdVideo4Loopme() {
        LoopmeBo.removeAdVideo();
    }
}
