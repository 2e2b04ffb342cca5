/*
 * Holds one string constant per plugin, each written as a fully qualified class name under the
 * plugin package. The manager classes pass these strings to plugins.get(...) as map keys, so a
 * constant must equal the key its plugin is stored under. If the two differ, the lookup yields
 * null and the manager method quietly does nothing. Only the exact text of each value matters for
 * that lookup, and every value here is distinct, so no two plugins share a key. The class holds no
 * state and no methods.
 */
package com.jalnoren.bbmodule.system.jni.constant;

/**
 * 第三方插件配置类
 */
public class ConstPlugin {

    // ============================================================================================================ //
    /** 下载 */
    public static final String NAME_DOWNLOAD = "com.jalnoren.bbmodule.plugin.download.PluginDownload";
    /** 相机 */
    public static final String NAME_CAMERA = "com.jalnoren.bbmodule.plugin.camera.PluginCamera";
    /** 声音 */
    public static final String NAME_SOUND = "com.jalnoren.bbmodule.plugin.sound.PluginSound";

    // ============================================================================================================ //
    /** 在线视频插件  */
    public static final String NAME_ONLINEVIDEO = "com.jalnoren.bbmodule.plugin.onlinevideo.PluginOnLineVideo";
    /** 盒子 */
    public static final String NAME_BOX = "com.jalnoren.bbmodule.plugin.box.PluginBox";
    /** 相册 */
    public static final String NAME_ALBUM = "com.jalnoren.bbmodule.plugin.album.PluginAlbum";
    /** 视频播放器插件 */
    public static final String NAME_VIDEOVIEW = "com.jalnoren.bbmodule.plugin.videoview.PluginVideoView";
    /** 浏览器 */
    public static final String NAME_WEBVIEW = "com.jalnoren.bbmodule.plugin.webview.PluginWebView";
    /** Admob广告 */
    public static final String NAME_ADMOB = "com.jalnoren.bbmodule.plugin.admob.PluginAdmob";
	/** 友盟更新 */
    public static final String NAME_UMENGUPDATE = "com.jalnoren.bbmodule.plugin.umengupdate.PluginUmengUpdate";
    /** 通知 */
    public static final String NAME_NOTIFICATION = "com.jalnoren.bbmodule.plugin.notification.PluginNotification";
    /** 友盟 */
    public static final String NAME_UMENG = "com.jalnoren.bbmodule.plugin.umeng.PluginUmeng";
    /** 友盟分享插件 */
    public static final String NAME_UMENGSHARE = "com.jalnoren.bbmodule.plugin.umengshare.PluginUmengShare";
    /** 友盟推送插件 */
    public static final String NAME_UMENGPUSH = "com.jalnoren.bbmodule.plugin.umengpush.PluginUmengPush";

    /** 360 */
    public static final String NAME_360 = "com.jalnoren.bbmodule.plugin.qihu.Plugin360";
    /** Spen */
    public static final String NAME_SPEN = "com.jalnoren.bbmodule.plugin.spen.PluginSpen";
    /** ADView广告 */
    public static final String NAME_ADVIEW = "com.jalnoren.bbmodule.plugin.adview.PluginADView";
    /** TV */
    public static final String NAME_TV = "com.jalnoren.bbmodule.plugin.tv.PluginTV";
    /** 小米TV */
    public static final String NAME_TVXIAOMI = "com.jalnoren.bbmodule.plugin.tvxiaomi.PluginTVXiaomi";
    /** 阿里Tv */
    public static final String NAME_TVALI = "com.jalnoren.bbmodule.plugin.tvali.PluginTVAli";
    /** 芒果广告 */
    public static final String NAME_MANGO = "com.jalnoren.bbmodule.plugin.mango.PluginMango";
    /** Baidu广告 */
    public static final String NAME_BAIDUAD = "com.jalnoren.bbmodule.plugin.baiduad.PluginBaiduAd";
    /** 百度Appx广告 */
    public static final String NAME_BAIDUAPPX = "com.jalnoren.bbmodule.plugin.baiduappx.PluginBaiduAppx";
    /** InMobi广告 */
    public static final String NAME_INMOBI = "com.jalnoren.bbmodule.plugin.inmobi.PluginInMobi";
    /** LoopMe广告 */
    public static final String NAME_LOOPME = "com.jalnoren.bbmodule.plugin.loopme.PluginLoopme";
    /** 内置广告 */
    public static final String NAME_BABYBUSAD = "com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd";
    /** 联想广告 */
    public static final String NAME_LENOVOAD = "com.jalnoren.bbmodule.plugin.lenovoad.PluginLenovoAd";
    /** 分享插件 */
    public static final String NAME_SHARESDK = "com.jalnoren.bbmodule.plugin.sharesdk.PluginShareSDK";
    /** 广点通广告 */
    public static final String NAME_GDT = "com.jalnoren.bbmodule.plugin.gdt.PluginGDT";
    /** Google数据统计插件 */
    public static final String NAME_GOOGLE_ANALYTICS = "com.jalnoren.bbmodule.plugin.googleanalytics.PluginGoogleAnalytics";
    /** TalkingData数据统计插件 */
    public static final String NAME_TALKINGDATA = "com.jalnoren.bbmodule.plugin.talkingdata.PluginTalkingData";
    /** Testin */
    public static final String NAME_TESTIN = "com.jalnoren.bbmodule.plugin.testin.PluginTestin";
    /**
     * Like the other keys, this value takes effect only through an exact string match in the
     * plugin map. A change in case or a single character means the stored plugin is no longer
     * found.
     */
    public static final String NAME_BBCP = "com.jalnoren.bbmodule.plugin.bbcp.PluginBBCP";
    /**
     * Follows the same pattern. Both the package segment and the class name are part of the key,
     * so renaming either here changes which map entry is found.
     */
    public static final String NAME_KSVIDEO = "com.jalnoren.bbmodule.plugin.ksvideo.PluginKsVideo";
    /** 录制插件 */
    public static final String NAME_RECORDER = "com.jalnoren.bbmodule.plugin.record.PluginRecord";
    /** 适配插件 */
    public static final String NAME_ADAPTATION = "com.jalnoren.bbmodule.plugin.adaptation.PluginAdaptation";
    /** 内置数据 */
    public static final String NAME_BABYBUSDATA = "com.jalnoren.bbmodule.plugin.babybusdata.PluginJalnorenData";
    /** 测试插件 */
    public static final String NAME_TEST = "com.jalnoren.bbmodule.plugin.test.PluginTest";
    /**
     * First of four keys that differ only in a three-digit suffix, which appears in both the
     * package and the class name. That suffix is all that keeps them apart in the map, so any key
     * added to this group needs a suffix not already used.
     */
    public static final String NAME_BBADA000 = "com.jalnoren.bbmodule.plugin.bbada000.PluginBBAdA000";
    /**
     * Distinct from its neighbours only by the suffix, which occurs twice in the value and must
     * match in both places.
     */
    public static final String NAME_BBADA001 = "com.jalnoren.bbmodule.plugin.bbada001.PluginBBAdA001";
    public static final String NAME_BBADA002 = "com.jalnoren.bbmodule.plugin.bbada002.PluginBBAdA002";
    /**
     * Last of the suffixed group; the same uniqueness rule applies to it.
     */
    public static final String NAME_BBADA003 = "com.jalnoren.bbmodule.plugin.bbada003.PluginBBAdA003";
}
