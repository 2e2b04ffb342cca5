/*
 * Runs the ad layer of the host app as one shared object. startUp stores the Activity, uploads
 * stored stats and asks a server for ad listings. Each listing picks the first entry that needs no
 * install check or whose app is missing, and that entry's detail response is parsed into
 * wholeData. Callers ask getADData for a JSON string per ad type; some getters also send exposure
 * requests, and picking a unit updates the current-unit fields. adStatic and handleData* turn the
 * current unit into stats records, appended as Base64 lines to two files. startUp must run first,
 * because requests, file checks and intents use its Activity.
 */
package com.jalnoren.bbmodule.plugin.babybusad.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.bbmodule.plugin.babybusad.activity.VideoAdActivity;
import com.jalnoren.bbmodule.plugin.babybusad.haoye.HaoyeADSystem;
import com.jalnoren.bbmodule.plugin.babybusad.logic.bo.BBADBannerBo;
import com.jalnoren.bbmodule.plugin.babybusad.logic.bo.BBADInfixBo;
import com.jalnoren.bbmodule.plugin.babybusad.logic.bo.BBADInside1Bo;
import com.jalnoren.bbmodule.plugin.babybusad.logic.bo.BBADInside2Bo;
import com.jalnoren.bbmodule.plugin.babybusad.logic.bo.BBADInside3Bo;
import com.jalnoren.bbmodule.plugin.babybusad.logic.bo.BBADPauseBo;
import com.jalnoren.bbmodule.plugin.babybusad.logic.bo.BBADPushBo;
import com.jalnoren.bbmodule.plugin.babybusad.logic.bo.BBADShutdownBo;
import com.jalnoren.bbmodule.plugin.babybusad.logic.bo.BBADStartupBo;
import com.jalnoren.bbmodule.plugin.babybusad.logic.bo.BBADTransitionBo;
import com.jalnoren.bbmodule.plugin.babybusad.logic.bo.BBADVideoBo;
import com.jalnoren.bbmodule.plugin.babybusad.widgets.BBBannerAdview;
import com.jalnoren.bbmodule.utils.BBCodeC;
import com.jalnoren.bbmodule.utils.BBFileUtil;
import com.jalnoren.bbmodule.utils.BBJsonUtil;
import com.jalnoren.bbmodule.utils.BBNetUtil;
import com.jalnoren.bbmodule.utils.BBResources;
import com.jalnoren.bbmodule.utils.ReflectUtil;
import com.jalnoren.bbmodule.utils.SDCardUtil;
import com.jalnoren.bbmodule.utils.common.BBApplication;
import com.jalnoren.bbmodule.utils.frameworkutils.ReflectFrameworkConstUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that holds all ad state for the process: the parsed groups, the selected units, the
 * play status and the banner view. Every public call reads or writes these same fields, so calls
 * for different ad types affect one another through the shared current unit.
 */
public class BBADSystem {
    /**
     * Host activity, assigned only in startUp. It is null before that call, yet network posts, SD
     * card checks, install checks, intents and runOnUiThread all pass or use it.
     */
    private Activity activity;
    public static final String TAG = BBADSystem.class.getName();


    /**
     * Values for adStatus. Only PLAYING changes behaviour in the code shown: playAD returns at
     * once while it is set.
     */
    public class AdStatus {
        public static final int PLAYING = 1;// 播放状态，表示当前类型有广告，正在播
        public static final int STOP = 2;// 停止状态，表示当前类型有广告，但都播放完毕
        public static final int PAUSE = 3;// 暂停状态，表示当前类型有广告，正在播放但没有播完
    }

    /**
     * Integer codes used by every dispatch switch in this class. The same value is appended as the
     * last field of listing request data and written as ad_type in stats records. A code outside
     * this set falls through every switch: hasAd gives false, getADData gives "" and play, stop
     * and stats calls do nothing.
     */
    public class AdType {
        public static final int STARTUP = 1;// 开屏广告
        public static final int SHUTDOWN = 2;// 关屏广告
        public static final int INFIX = 3;// 插屏广告
        public static final int INSIDE_1 = 4;// 应用内广告1
        public static final int INSIDE_2 = 5;// 应用内广告2
        public static final int INSIDE_3 = 6;// 应用内广告3
        public static final int BANNER = 7;// 横幅广告
        public static final int VIDEO = 8;// 视频广告
        public static final int TRANSITION = 9;// 过渡广告
        public static final int PAUSE = 10;// 暂停广告
        public static final int PUSH = 11;// 推送设置
    }

    public class AdUploadRuleType {
        public static final int INTIME = 0;
        public static final int DAILY = 1;
        public static final int STARTUP = 2;
    }

    public class AdOpenType {
        public static final int OPENTYPE_JALNOREN = 1;// Jalnoren
        public static final int OPENTYPE_THIRD = 2;// 第三方
        public static final int OPENTYPE_UMENG = 3;// Umeng
        public static final int OPENTYPE_PAGE = 4;// 网页
        public static final int OPENTYPE_PHONE = 5;// 拨打电话
        public static final int OPENTYPE_VIDEO = 6;
        public static final int OPENTYPE_SOUND = 7;
        public static final int OPENTYPE_MAP = 8;
    }

    /**
     * Compared against BBADUnitData.getMaterialType(). HAOYE sends startup and banner units to
     * HaoyeADSystem, and JALNOREN_H5 selects the built-in H5 banner view.
     */
    public class MaterialType {
        public static final int JALNOREN = 1;// 自有资源系统的广告
        public static final int HAOYE = 2;
        public static final int OTHER = 3;// 第三方广告
        public static final int JALNOREN_H5 = 4;// BabyBus自有H5广告
    }


    /**
     * Shared across all ad types, not kept per type. A video launched from playAD leaves it
     * PLAYING, which blocks playAD for every other type until stopAD, pauseAD or setAdStatus
     * changes it.
     */
    private int adStatus = AdStatus.STOP;
    // 自己的数据
    private BBADWholeData wholeData = new BBADWholeData();

    // 应用内广告1的顶部ID List
    private ArrayList<BBADUnitData> inside1Tops = new ArrayList<BBADUnitData>();
    // 应用内广告1的非顶部ID List
    private ArrayList<BBADUnitData> inside1Randoms = new ArrayList<BBADUnitData>();

    // 开屏的顶部ID List
    private ArrayList<BBADUnitData> startupTops = new ArrayList<BBADUnitData>();
    // 开屏的非顶部ID List
    private ArrayList<BBADUnitData> startupRandoms = new ArrayList<BBADUnitData>();

    // 关屏的顶部ID List
    private ArrayList<BBADUnitData> shutdownTops = new ArrayList<BBADUnitData>();
    // 关屏的非顶部ID List
    private ArrayList<BBADUnitData> shutdownRandoms = new ArrayList<BBADUnitData>();

    // 视频的顶部ID List
    private ArrayList<BBADUnitData> videoTops = new ArrayList<BBADUnitData>();
    // 视频的非顶部ID List
    private ArrayList<BBADUnitData> videoRandoms = new ArrayList<BBADUnitData>();

    // 插屏的顶部ID List
    private ArrayList<BBADUnitData> infixTops = new ArrayList<BBADUnitData>();
    // 插屏的非顶部ID List
    private ArrayList<BBADUnitData> infixRandoms = new ArrayList<BBADUnitData>();


    // 当前的广告数据
    private BBADUnitData unitDataCurrent;
    // 当前的关屏广告数据
    private BBADUnitData unitDataCurrentShutdown;


    /**
     * Prefix for the key-chain key that stores the last INSIDE_1 listing request time; canRequest
     * appends "4" to it. Changing it makes the stored time unreadable, so the next INSIDE_1
     * request goes through at once.
     */
    public static final String PRESTR = "cbbpblb_s_";

    public static final String HZ = "ilovebabybus";

    /**
     * Built once when the singleton is created. isJalnorenAD reads its "video" entry to decide
     * whether a video unit is played by the built-in screen.
     */
    private HashMap<String, String> supportedThird = getSupportedThirdData();

    // 单例
    private BBADSystem() {
    }

    /**
     * Holder class: INSTANCE is created when getInstance first touches this class. JVM class
     * initialisation guarantees a single instance even if several threads call at once.
     */
    private static class BBADSystemHolder {
        private static final BBADSystem INSTANCE = new BBADSystem();
    }

    /**
     * Returns the one shared instance. Fields are not reset between callers, so state from earlier
     * calls carries over.
     */
    public static synchronized BBADSystem getInstance() {
        return BBADSystemHolder.INSTANCE;

    }

    /**
     * For every type except VIDEO the answer is true whenever the group's data list is non-null,
     * even when it is empty. VIDEO also needs at least one unit. cleanAD sets the list to null, so
     * afterwards this returns false for that type.
     */
    public boolean hasAd(int adType) {
        boolean result = false;
        switch (adType) {
            case AdType.STARTUP:
                result = hasADStartup();
                break;
            case AdType.SHUTDOWN:
                result = hasADShutdown();
                break;
            case AdType.INFIX:
                result = hasADInfix();
                break;
            case AdType.INSIDE_1:
                result = hasADInSide1();
                break;
            case AdType.INSIDE_2:
                result = hasADInSide2();
                break;
            case AdType.INSIDE_3:
                result = hasADInSide3();
                break;
            case AdType.BANNER:
                result = hasADBanner();
                break;
            case AdType.VIDEO:
                result = hasADVideo();
                break;
            case AdType.TRANSITION:
                result = hasADTransition();
                break;
            case AdType.PAUSE:
                result = hasADPause();
                break;
            case AdType.PUSH:
                result = hasADPush();
                break;
        }

        return result;
    }


    public int getAdStatus() {
        return adStatus;
    }


    /**
     * Writes the status with no check. Setting PLAYING here makes playAD ignore all requests until
     * stopAD, pauseAD or another set changes it.
     */
    public void setAdStatus(int status) {
        adStatus = status;
    }

    public void playAD(int adType) {
        // While an ad is PLAYING, further play requests for any type are ignored. Only stopAD or
        // pauseAD changes the status, and resumeAD never sets it back to PLAYING. Only the built-in
        // video ad's screen stays PLAYING (it calls stopAD when it closes); a play that shows
        // nothing here sets the status back to STOP.
        if (adStatus == AdStatus.PLAYING) {
            return;
        }
        // 改变播放状态为播放中
        adStatus = AdStatus.PLAYING;
        // Example: playAD(BANNER) on a STOP status goes to PLAYING, runs the banner case and drops
        // back to STOP before returning. The next playAD call is therefore not blocked.
        switch (adType) {
            case AdType.STARTUP:
                playADStartup();
                break;
            case AdType.SHUTDOWN:
                playADShutdown();
                break;
            case AdType.INFIX:
                playADInfix();
                break;
            case AdType.INSIDE_1:
                playADInSide1();
                break;
            case AdType.INSIDE_2:
                playADInSide2();
                break;
            case AdType.INSIDE_3:
                playADInSide3();
                break;
            case AdType.BANNER:
                playADBanner();
                break;
            case AdType.VIDEO:
                playADVideo();
                break;
            case AdType.TRANSITION:
                playADTransition();
                break;
            case AdType.PAUSE:
                playADPause();
                break;
            case AdType.PUSH:
                playADPush();
                break;
        }
        if (adType != AdType.VIDEO) {
            adStatus = AdStatus.STOP;
        }
    }

    /**
     * 停止当前类型的广告
     *
     * @param adType 广告类型
     */
    public void stopAD(int adType) {
        // The status is reset before dispatch and whatever the type. This reset is what releases
        // playAD after a video screen has left it PLAYING.
        adStatus = AdStatus.STOP;
        switch (adType) {
            case AdType.STARTUP:
                stopADStartup();
                break;
            case AdType.SHUTDOWN:
                stopADShutdown();
                break;
            case AdType.INFIX:
                stopADInfix();
                break;
            case AdType.INSIDE_1:
                stopADInSide1();
                break;
            case AdType.INSIDE_2:
                stopADInSide2();
                break;
            case AdType.INSIDE_3:
                stopADInSide3();
                break;
            case AdType.BANNER:
                stopADBanner();
                break;
            case AdType.VIDEO:
                stopADVideo();
                break;
            case AdType.TRANSITION:
                stopADTransition();
                break;
            case AdType.PAUSE:
                stopADPause();
                break;
            case AdType.PUSH:
                stopADPush();
                break;
        }
    }

    /**
     * Nulls the data list of the chosen group but keeps the group object. Afterwards hasAd reports
     * false for that type. The getCurrentADData* selectors return null because they check that
     * list before reading their cached tops and randoms. The listing handlers call this when every
     * listed entry's app is already installed.
     */
    public void cleanAD(int adType) {
        switch (adType) {
            case AdType.STARTUP:
                if (wholeData != null && wholeData.getStartup() != null) {
                    wholeData.getStartup().setData(null);
                }
                break;
            case AdType.SHUTDOWN:
                if (wholeData != null && wholeData.getShutdown() != null) {
                    wholeData.getShutdown().setData(null);
                }
                break;
            case AdType.INFIX:
                if (wholeData != null && wholeData.getInfix() != null) {
                    wholeData.getInfix().setData(null);
                }
                break;
            case AdType.INSIDE_1:
                if (wholeData != null && wholeData.getInside1() != null) {
                    wholeData.getInside1().setData(null);
                }
                break;
            case AdType.INSIDE_2:
                if (wholeData != null && wholeData.getInside2() != null) {
                    wholeData.getInside2().setData(null);
                }
                break;
            case AdType.INSIDE_3:
                if (wholeData != null && wholeData.getInside3() != null) {
                    wholeData.getInside3().setData(null);
                }
                break;
            case AdType.BANNER:
                if (wholeData != null && wholeData.getBanner() != null) {
                    wholeData.getBanner().setData(null);
                }
                break;
            case AdType.VIDEO:
                if (wholeData != null && wholeData.getVideo() != null) {
                    wholeData.getVideo().setData(null);
                }
                break;
            case AdType.TRANSITION:
                if (wholeData != null && wholeData.getTransition() != null) {
                    wholeData.getTransition().setData(null);
                }
                break;
            case AdType.PAUSE:
                if (wholeData != null && wholeData.getPause() != null) {
                    wholeData.getPause().setData(null);
                }
                break;
            case AdType.PUSH:
                if (wholeData != null && wholeData.getPush() != null) {
                    wholeData.getPush().setData(null);
                }
                break;
        }
    }

    /**
     * PAUSE is not checked by playAD, so after a pause the next playAD runs normally.
     */
    public void pauseAD(int adType) {
        adStatus = AdStatus.PAUSE;
        switch (adType) {
            case AdType.STARTUP:
                pauseADStartup();
                break;
            case AdType.SHUTDOWN:
                pauseADShutdown();
                break;
            case AdType.INFIX:
                pauseADInfix();
                break;
            case AdType.INSIDE_1:
                pauseADInSide1();
                break;
            case AdType.INSIDE_2:
                pauseADInSide2();
                break;
            case AdType.INSIDE_3:
                pauseADInSide3();
                break;
            case AdType.BANNER:
                pauseADBanner();
                break;
            case AdType.VIDEO:
                pauseADVideo();
                break;
            case AdType.TRANSITION:
                pauseADTransition();
                break;
            case AdType.PAUSE:
                pauseADPause();
                break;
            case AdType.PUSH:
                pauseADPush();
                break;
        }
    }

    /**
     * Leaves adStatus as it is, so a PAUSE set by pauseAD stays until another call changes it.
     */
    public void resumeAD(int adType) {
        switch (adType) {
            case AdType.STARTUP:
                resumeADStartup();
                break;
            case AdType.SHUTDOWN:
                resumeADShutdown();
                break;
            case AdType.INFIX:
                resumeADInfix();
                break;
            case AdType.INSIDE_1:
                resumeADInSide1();
                break;
            case AdType.INSIDE_2:
                resumeADInSide2();
                break;
            case AdType.INSIDE_3:
                resumeADInSide3();
                break;
            case AdType.BANNER:
                resumeADBanner();
                break;
            case AdType.VIDEO:
                resumeADVideo();
                break;
            case AdType.TRANSITION:
                resumeADTransition();
                break;
            case AdType.PAUSE:
                resumeADPause();
                break;
            case AdType.PUSH:
                resumeADPush();
                break;
        }
    }

    /**
     * Returns the JSON text that the type's getter builds from the selected unit, or "" for an
     * unknown code. The STARTUP, SHUTDOWN and INFIX getters also send exposure requests, and
     * STARTUP also fires an event. Calling this therefore counts as showing the ad, not only as
     * reading it. Every type except SHUTDOWN also overwrites unitDataCurrent.
     */
    public String getADData(int kind) {// 当前类型
        String data = "";
        switch (kind) {
            case AdType.STARTUP:
                data = getADDataStartup();
                break;
            case AdType.SHUTDOWN:
                data = getADDataShutdown();
                break;
            case AdType.INFIX:
                data = getADDataInfix();
                break;
            case AdType.INSIDE_1:
                data = getADDataInSide1();
                break;
            case AdType.INSIDE_2:
                data = getADDataInSide2();
                break;
            case AdType.INSIDE_3:
                data = getADDataInSide3();
                break;
            case AdType.BANNER:
                data = getADDataBanner();
                break;
            case AdType.VIDEO:
                data = getADDataVideo();
                break;
            case AdType.TRANSITION:
                data = getADDataTransition();
                break;
            case AdType.PAUSE:
                data = getADDataPause();
                break;
            case AdType.PUSH:
                data = getADDataPush();
                break;
        }
        return data;
    }

    /**
     * 统计开始和结束广告
     *
     * @param isClicked 广告是否被点击: "1" 被点击
     * @param adType    广告类型
     */
    public void adStatic(String isClicked, int adType) {

        // Example: isClicked "1" writes two records through handleDataADfromType. The first has
        // is_click 1 and is_view 0; the second has is_click 0 and also is_view 0, because viewed
        // stays false. Any other value, including null, writes one record with is_click 0 and
        // is_view 1. Total and elapsed times are 0, and is_completed is 1.
        long totalTime = 0;
        long currentTime = 0;
        long clickTime = 0;
        boolean isCompleted = true;
        boolean clicked = false;
        boolean viewed = true;
        if (isClicked != null) {
            if ("1".equals(isClicked)) {
                clicked = true;
            }
        }
        if (clicked) {
            // 被点击了就没看
            viewed = false;
            handleDataADfromType(adType, totalTime, currentTime, clickTime,
                    isCompleted, clicked, viewed);
        }
        clicked = false;
        handleDataADfromType(adType, totalTime, currentTime, clickTime,
                isCompleted, clicked, viewed);
    }

    /**
     * Builds records exactly as adStatic does. It uses its own local clickTime of 0, so a clicked
     * record gets the current time from buildUploadAdData.
     */
    public void adStatic4Shutdown(String isClicked, long clicktime,
                                  int adType) {
        long totalTime = 0;
        long currentTime = 0;
        long clickTime = 0;
        boolean isCompleted = true;
        boolean clicked = false;
        boolean viewed = true;
        if (isClicked != null) {
            if ("1".equals(isClicked)) {
                clicked = true;
            }
        }

        if (clicked) {
            // 被点击了就没看
            viewed = false;
            handleDataADfromType(adType, totalTime, currentTime, clickTime,
                    isCompleted, clicked, viewed);
        }
        clicked = false;
        handleDataADfromType(adType, totalTime, currentTime, clickTime,
                isCompleted, clicked, viewed);
    }

    /**
     * Set through registerVideoAdActivity and read by playNextADDataVideo. While it is null,
     * playNextADDataVideo does nothing.
     */
    private VideoAdActivity mVideoAdActivity;

    public void registerVideoAdActivity(VideoAdActivity videoAdActivity) {
        mVideoAdActivity = videoAdActivity;
    }

    // 支持的第三方广告来源
    private HashMap<String, String> getSupportedThirdData() {

        // Maps an ad kind to a text of source names. isJalnorenAD tests whether a unit's name is
        // contained in the "video" value. The startup and shutdown entries are empty and are not
        // read in this class.
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("startup", "");
        result.put("shutdown", "");
        result.put("video", "YouMi");

        return result;
    }

    /**
     * The entry point records the appkey and activity, makes sure the ad folder exists, uploads
     * the stats records kept from earlier runs, then requests listings for startup, banner,
     * shutdown and infix. The activity must be set before any request, because each request uses
     * it.
     */
    public void startUp(Activity act) throws Exception {
        // The package name is stored in a static on BBApplication before any request is built.
        BBApplication.appkey = act.getPackageName();
        activity = act;

        // 初始化本地处理
        initADLocal();
        // If uploadData throws, startUp stops here and none of the four listing requests below are
        // sent. Only STARTUP, BANNER, SHUTDOWN and INFIX listings are requested at start.
        uploadData();
        // 开屏通过Id请求广告列表
        requestAdListing(AdType.STARTUP);
        // 横幅通过Id请求广告列表
        requestAdListing4Banner(AdType.BANNER);
        // 关屏启动就请求关屏
        requestAdListing4Shutdown(AdType.SHUTDOWN);
        // 插屏启动就请求插屏
        requestAdListing4Infix(AdType.INFIX);
    }

    /**
     * Makes sure the ad folder exists on external storage before any stats file is written under
     * it. An IOException is only printed, and startUp carries on.
     */
    private void initADLocal() {
        try {
            if (!BBFileUtil.checkFileInSdcardDir(activity, PluginJalnorenAd.AD_FOLDER)) {// 本地没有保留广告统计信息
                BBFileUtil.createFileToSdcardDir(activity, PluginJalnorenAd.AD_FOLDER);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the pipe-separated listing request. Example: version "2.1", appkey "com.a.b",
     * platform 2, channel "c1", lang 1, model 1 and type 1 give "2.1|com.a.b|2|c1|1|1|1". The text
     * is built even when canRequest refuses. For INSIDE_1, canRequest also stores the new request
     * time as a side effect.
     */
    public void requestAdListing(int adType) {
        String url = getRequestUrlForAdListing();
        String appkey = getAppKey();
        int platform = getPlatform();
        int lang = getLanguageInt();
        String channel = getChannel();
        String version = getVersion();
        int model = getModel();
        String data = version + "|" + appkey + "|" + platform + "|" + channel
                + "|" + lang + "|" + model + "|" + adType;
        if (canRequest(adType)) {
            onPostBackForAdListing(adType, url, data);
        }
    }

    /**
     * Works only for SHUTDOWN; any other type does nothing. canRequest4Shutdown returns true, so
     * each call posts a request, and its response updates requestTimeShutdown rather than
     * requestTime.
     */
    public void requestAdListing4Shutdown(int adType) {
        String url = getRequestUrlForAdListing();
        String appkey = getAppKey();
        int platform = getPlatform();
        int lang = getLanguageInt();
        String channel = getChannel();
        String version = getVersion();
        int model = getModel();
        String data = version + "|" + appkey + "|" + platform + "|" + channel
                + "|" + lang + "|" + model + "|" + adType;
        // 每次都需要请求关屏广告列表
        if (adType == AdType.SHUTDOWN) {
            if (canRequest4Shutdown(adType)) {
                onPostBackForAdListing4Shutdown(adType, url, data);
            }
        }
    }

    /**
     * Same request text as requestAdListing. The response goes to the banner listing handler,
     * which requests details through the banner path.
     */
    public void requestAdListing4Banner(int adType) {
        String url = getRequestUrlForAdListing();
        String appkey = getAppKey();
        int platform = getPlatform();
        int lang = getLanguageInt();
        String channel = getChannel();
        String version = getVersion();
        int model = getModel();
        String data = version + "|" + appkey + "|" + platform + "|" + channel
                + "|" + lang + "|" + model + "|" + adType;
        if (canRequest(adType)) {
            onPostBackForAdListing4Banner(adType, url, data);
        }
    }

    /**
     * Same request text as requestAdListing. The response goes to the infix listing handler;
     * canRequest always allows INFIX.
     */
    public void requestAdListing4Infix(int adType) {
        String url = getRequestUrlForAdListing();
        String appkey = getAppKey();
        int platform = getPlatform();
        int lang = getLanguageInt();
        String channel = getChannel();
        String version = getVersion();
        int model = getModel();
        String data = version + "|" + appkey + "|" + platform + "|" + channel
                + "|" + lang + "|" + model + "|" + adType;
        if (canRequest(adType)) {
            onPostBackForAdListing4Infix(adType, url, data);
        }
    }

    /**
     * Returns true for any type, so shutdown listings are not throttled.
     */
    private boolean canRequest4Shutdown(int type) {
        boolean result = true;

        return result;
    }

    /**
     * STARTUP, INFIX, BANNER and VIDEO always pass. INSIDE_1 passes at most once per 20 hours.
     * Every other code, for example SHUTDOWN, gets false here.
     */
    private boolean canRequest(int type) {
        boolean result = false;
        long curTime = System.currentTimeMillis();
        String inside1KeySuffix = "4";
        switch (type) {
            case AdType.STARTUP:
                result = true;
                break;
            case AdType.INSIDE_1:
                // 每隔20小时请求一次
                Long lastRequestTime = getLastRequestTime(PRESTR + inside1KeySuffix);
                // 20 * 3600 * 1000 = 72,000,000 ms, which fits in an int. Example: last request
                // saved at T, call at T + 71,999,999 gives false and nothing is stored; call at T
                // + 72,000,001 stores the new time and passes.
                if ((curTime - lastRequestTime) > 20 * 3600 * 1000) {
                    // 保存这次的请求时间
                    BBApplication.getInstance().setKeyChain(
                            (PRESTR + inside1KeySuffix), curTime + "");

                    if (lastRequestTime == 0 || lastRequestTime > 0) {
                        result = true;
                    }
                }
                break;
            case AdType.INFIX:
                result = true;
                break;
            case AdType.BANNER:
                result = true;

                break;
            case AdType.VIDEO:
                result = true;
                break;
        }
        return result;
    }

    /**
     * A missing or empty key-chain value counts as 0. The first INSIDE_1 check then passes,
     * because the current epoch millis is far above 20 hours. A stored value that is not a number
     * throws NumberFormatException to the caller.
     */
    private long getLastRequestTime(String stype) {
        String sTime = BBApplication.getInstance().getKeyChain(stype);
        if (sTime == null || "".equals(sTime)) {
            sTime = "0";
        }
        return Long.parseLong(sTime);
    }

    /**
     * Detail requests send only the listing entry id, under the key "data_id". The response is
     * parsed for the given type in onHandleData.
     */
    private void requestAD(int adtype, int id) {
        String url = getRequestUrlForAdDetail();
        String data = id + "";
        onPostBack(adtype, url, data);
    }

    /**
     * Sends the detail request only for SHUTDOWN. The response goes to onHandleData4Shutdown,
     * which stores the shutdown group and ignores the type.
     */
    private void requestAD4Shutdown(int adtype, int id) {
        String url = getRequestUrlForAdDetail();
        String data = id + "";
        if (adtype == AdType.SHUTDOWN) {
            onPostBack4Shutdown(adtype, url, data);
        }
    }

    /**
     * Sends the detail request for the banner path; its response is handled by the shared
     * onHandleData.
     */
    private void requestAD4Banner(int adtype, int id) {
        String url = getRequestUrlForAdDetail();
        String data = id + "";
        onPostBack4Banner(adtype, url, data);
    }

    /**
     * Sends the detail request for the infix path; its response is handled by the shared
     * onHandleData.
     */
    private void requestAD4Infix(int adtype, int id) {
        String url = getRequestUrlForAdDetail();
        String data = id + "";
        onPostBack4Infix(adtype, url, data);
    }

    /**
     * Epoch millis of the latest listing or detail response outside the shutdown paths. It is
     * shared by all types and copied into every stats record as "requsettime". A record therefore
     * carries the time of whichever response came last, not one tied to its own type.
     */
    public static long requestTime;

    /**
     * Epoch millis of the latest shutdown listing or detail response. The shutdown paths write
     * here so they do not move requestTime.
     */
    public static long requestTimeShutdown;

    /**
     * Posts the detail request. On success it stamps requestTime and then parses the response. A
     * network error is dropped without retry, so that type keeps whatever group it held before.
     */
    private void onPostBack(final int adtype, final String url,
                            final String data) {

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("data_id", data);
        BBNetUtil.getInstance().volleyPost(activity, url, paramsMap, new Response.Listener<String>()

                {

                    @Override
                    public void onResponse(String response) {

                        // 保存广告拉取时间
                        requestTime = System.currentTimeMillis();
                        onHandleData(adtype, response);

                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                });
    }

    /**
     * Detail post for the shutdown path. Success stamps requestTimeShutdown, and errors are
     * dropped.
     */
    private void onPostBack4Shutdown(final int adtype, final String url,
                                     final String data) {

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("data_id", data);
        BBNetUtil.getInstance().volleyPost(activity, url, paramsMap, new Response.Listener<String>()

                {

                    @Override
                    public void onResponse(String response) {

                        // 保存广告拉取时间
                        requestTimeShutdown = System.currentTimeMillis();
                        onHandleData4Shutdown(response);

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                });
    }

    /**
     * Detail post for the banner path. Apart from the name it matches onPostBack: success stamps
     * requestTime and parses through onHandleData.
     */
    private void onPostBack4Banner(final int adtype, final String url,
                                   final String data) {

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("data_id", data);
        BBNetUtil.getInstance().volleyPost(activity, url, paramsMap, new Response.Listener<String>()

                {

                    @Override
                    public void onResponse(String response) {

                        // 保存广告拉取时间
                        requestTime = System.currentTimeMillis();

                        onHandleData(adtype, response);

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                });
    }

    /**
     * Detail post for the infix path; its success handling matches onPostBack.
     */
    private void onPostBack4Infix(final int adtype, final String url,
                                  final String data) {

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("data_id", data);
        BBNetUtil.getInstance().volleyPost(activity, url, paramsMap, new Response.Listener<String>()

                {

                    @Override
                    public void onResponse(String response) {

                        // 保存广告拉取时间
                        requestTime = System.currentTimeMillis();

                        onHandleData(adtype, response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                });
    }

    // 请求广告列表
    private void onPostBackForAdListing(final int adType, final String url,
                                        final String data) {
        // Listing requests send the pipe-separated text under "data", while detail requests use
        // "data_id". A failed listing request leaves the previous selection untouched.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("data", data);
        BBNetUtil.getInstance().volleyPost(activity, url, paramsMap, new Response.Listener<String>()

                {

                    @Override
                    public void onResponse(String response) {

                        // 保存拉取列表时间
                        requestTime = System.currentTimeMillis();
                        onHandleListingData(adType, response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                });

    }

    // 请求关屏广告列表
    private void onPostBackForAdListing4Shutdown(final int adType,
                                                 final String url, final String data) {
        // Shutdown listing post. Success stamps requestTimeShutdown and hands the body to the
        // shutdown listing handler.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("data", data);
        BBNetUtil.getInstance().volleyPost(activity, url, paramsMap, new Response.Listener<String>()

                {

                    @Override
                    public void onResponse(String response) {

                        // 保存拉取列表时间
                        requestTimeShutdown = System.currentTimeMillis();
                        onHandleListingData4Shutdown(adType, response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                });

    }

    private void onPostBackForAdListing4Banner(final int adType,
                                               final String url,
                                               final String data) {
        // Banner listing post; success stamps requestTime.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("data", data);
        BBNetUtil.getInstance().volleyPost(activity, url, paramsMap, new Response.Listener<String>()

                {

                    @Override
                    public void onResponse(String response) {

                        // 保存拉取列表时间
                        requestTime = System.currentTimeMillis();

                        onHandleListingData4Banner(adType, response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                });

    }

    private void onPostBackForAdListing4Infix(final int adType,
                                              final String url, final String data) {
        // Infix listing post; success stamps requestTime.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("data", data);
        BBNetUtil.getInstance().volleyPost(activity, url, paramsMap, new Response.Listener<String>()

                {

                    @Override
                    public void onResponse(String response) {

                        // 保存拉取列表时间
                        requestTime = System.currentTimeMillis();

                        onHandleListingData4Infix(adType, response);

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                });

    }

    /**
     * Last parsed listing for the generic path. It is overwritten on each response and read only
     * inside its handler; the three fields below do the same for shutdown, banner and infix.
     */
    private ArrayList<BBADListingUnitData> listing;

    private ArrayList<BBADListingUnitData> listingShutdown;

    private ArrayList<BBADListingUnitData> listingBanner;

    private ArrayList<BBADListingUnitData> listingInfix;

    /**
     * Parses the whole response and stores only the group that matches the type. For STARTUP,
     * SHUTDOWN, INFIX, BANNER and VIDEO it then reads the first unit's AdID for an event. If the
     * stored list is empty, get(0) throws after the group is already stored; the catch prints it
     * and no event is sent. BANNER has an empty tag, so its event is sent with "".
     */
    private void onHandleData(int type, String response) {

        try {
            String tag = "";
            String id = "";
            switch (type) {
                case AdType.INSIDE_1:
                    BBADGroupData givenInside1 = BBADDataParser.parse(response).getInside1();
                    wholeData.setInside1(givenInside1);
                    break;
                case AdType.STARTUP:
                    tag = "523ad963db0547fd8a221af24714e76e";
                    BBADGroupData givenStartup = BBADDataParser.parse(response).getStartup();
                    wholeData.setStartup(givenStartup);
                    if (wholeData != null && wholeData.getStartup() != null
                            && wholeData.getStartup().getData() != null
                            && wholeData.getStartup().getData().get(0) != null) {
                        id = wholeData.getStartup().getData().get(0).getAdID();
                    }
                    break;
                case AdType.SHUTDOWN:
                    tag = "67140444092544e18ebacf2c37f389b8";
                    BBADGroupData givenShutdown = BBADDataParser.parse(response).getShutdown();
                    wholeData.setShutdown(givenShutdown);
                    if (wholeData != null && wholeData.getShutdown() != null
                            && wholeData.getShutdown().getData() != null
                            && wholeData.getShutdown().getData().get(0) != null) {
                        id = wholeData.getShutdown().getData().get(0).getAdID();
                    }
                    break;
                case AdType.INFIX:
                    tag = "89c4dc0a7e1547c792f0f2e5260b3340";
                    BBADGroupData givenInfix = BBADDataParser.parse(response).getInfix();
                    wholeData.setInfix(givenInfix);
                    if (wholeData != null && wholeData.getInfix() != null
                            && wholeData.getInfix().getData() != null
                            && wholeData.getInfix().getData().get(0) != null) {
                        id = wholeData.getInfix().getData().get(0).getAdID();
                    }
                    break;
                case AdType.BANNER:
                    tag = "";
                    BBADGroupData givenBanner = BBADDataParser.parse(response).getBanner();
                    wholeData.setBanner(givenBanner);
                    if (wholeData != null && wholeData.getBanner() != null
                            && wholeData.getBanner().getData() != null
                            && wholeData.getBanner().getData().get(0) != null) {
                        id = wholeData.getBanner().getData().get(0).getAdID();
                    }
                    break;
                case AdType.VIDEO:
                    tag = "dfa9c9d261b2484da9624c280baf39fd";
                    BBADGroupData givenVideo = BBADDataParser.parse(response).getVideo();
                    wholeData.setVideo(givenVideo);
                    if (wholeData != null && wholeData.getVideo() != null
                            && wholeData.getVideo().getData() != null
                            && wholeData.getVideo().getData().get(0) != null) {
                        id = wholeData.getVideo().getData().get(0).getAdID();
                    }
                    break;
                case AdType.INSIDE_2:
                    BBADGroupData givenInside2 = BBADDataParser.parse(response).getInside2();
                    wholeData.setInside2(givenInside2);
                    break;
                case AdType.INSIDE_3:
                    BBADGroupData givenInside3 = BBADDataParser.parse(response).getInside3();
                    wholeData.setInside3(givenInside3);
                    break;
                case AdType.TRANSITION:
                    BBADGroupData givenTransition = BBADDataParser.parse(response)
                            .getTransition();
                    wholeData.setTransition(givenTransition);
                    break;
                case AdType.PAUSE:
                    BBADGroupData givenPause = BBADDataParser.parse(response).getPause();
                    wholeData.setPause(givenPause);
                    break;
                case AdType.PUSH:
                    BBADGroupData givenPush = BBADDataParser.parse(response).getPush();
                    wholeData.setPush(givenPush);
                    break;

            }

            // The event is sent only when a first unit with an AdID was found. The types with no
            // id lookup, such as INSIDE_1 or PUSH, never reach it.
            if (!"".equals(id)) {
                Object[] eventArgs = new Object[2];
                eventArgs[0] = tag;
                eventArgs[1] = id;
                ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem",
                        "sendEventUMeng", eventArgs);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the parsed shutdown group into wholeData. It then reports the first unit's AdID with
     * the shutdown tag. Parse or reflection failures are printed and leave whatever was stored
     * before the failure.
     */
    private void onHandleData4Shutdown(String response) {
        try {
            BBADGroupData givenShutdown = BBADDataParser.parse(response).getShutdown();
            wholeData.setShutdown(givenShutdown);

            givenShutdown = BBADDataParser.parse(response).getShutdown();
            wholeData.setShutdown(givenShutdown);

            String id = "";
            String tag = "67140444092544e18ebacf2c37f389b8";

            if (wholeData != null && wholeData.getShutdown() != null
                    && wholeData.getShutdown().getData() != null
                    && wholeData.getShutdown().getData().get(0) != null) {
                id = wholeData.getShutdown().getData().get(0).getAdID();
            }
            if (!"".equals(id)) {
                Object[] eventArgs = new Object[2];
                eventArgs[0] = tag;
                eventArgs[1] = id;
                ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem",
                        "sendEventUMeng", eventArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks the listing in server order and requests the detail of the first usable entry, then
     * stops. Example: [A(check 1, installed), B(check 0), C] skips A and requests B, and C is
     * never looked at. A null or empty listing does nothing and keeps the previous data. A
     * JSONException from parsing is printed.
     */
    private void onHandleListingData(int adtype, String data) {
        int count = 0;
        try {
            listing = BBADDataParser.parseListing(data);

            if (listing != null && listing.size() > 0) {

                for (int i = 0; i < listing.size(); i++) {


                    // count always equals i + 1, so the check below is true only on the last pass,
                    // which is reached only if no earlier entry broke out.
                    count = count + 1;

                    // 请求该广告详情
                    int id = listing.get(i).getId();

                    int checkIns = listing.get(i).getCheckInstall();

                    String appkey = listing.get(i).getAppKey();
                    // A checkInstall value other than 1 means the entry is taken without looking
                    // at installed apps.
                    if (checkIns != 1) {
                        requestAD(adtype, id);
                        break;
                    }

                    // With checkInstall 1, the entry is taken only when its appkey is not
                    // installed on the device.
                    boolean haveAPP = BBApplication.getInstance().hasAppInstalled(activity, appkey);
                    if (!haveAPP) {
                        requestAD(adtype, id);
                        break;
                    }

                    // Example: [A(1, installed), B(1, installed)] reaches count 2 = size, so the
                    // stored group for this type is cleared and hasAd turns false.
                    if (count == listing.size()) {
                        // 都已经安装了
                        cleanAD(adtype);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same selection as onHandleListingData, through the shutdown detail path. There is no
     * clearing step: when every listed app is installed, nothing is requested and the earlier
     * shutdown data stays.
     */
    private void onHandleListingData4Shutdown(int adtype, String data) {
        try {
            listingShutdown = BBADDataParser.parseListingShutdown(data);
            if (listingShutdown != null && listingShutdown.size() > 0) {

                for (int i = 0; i < listingShutdown.size(); i++) {
                    // 请求该广告详情
                    int id = listingShutdown.get(i).getId();

                    int checkIns = listingShutdown.get(i).getCheckInstall();

                    String appkey = listingShutdown.get(i).getAppKey();
                    if (checkIns != 1) {
                        requestAD4Shutdown(adtype, id);
                        break;
                    }

                    boolean haveAPP = BBApplication.getInstance().hasAppInstalled(activity, appkey);
                    if (!haveAPP) {
                        requestAD4Shutdown(adtype, id);
                        break;
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Banner copy of the generic listing walk. It requests through the banner detail path and
     * clears the BANNER group when all listed apps are installed.
     */
    private void onHandleListingData4Banner(int adtype, String data) {
        int count = 0;
        try {
            listingBanner = BBADDataParser.parseListing(data);
            if (listingBanner != null && listingBanner.size() > 0) {

                for (int i = 0; i < listingBanner.size(); i++) {
                    count = count + 1;
                    // 请求该广告详情
                    int id = listingBanner.get(i).getId();

                    int checkIns = listingBanner.get(i).getCheckInstall();

                    String appkey = listingBanner.get(i).getAppKey();
                    if (checkIns != 1) {
                        requestAD4Banner(adtype, id);
                        break;
                    }

                    boolean haveAPP = BBApplication.getInstance().hasAppInstalled(activity, appkey);
                    if (!haveAPP) {
                        requestAD4Banner(adtype, id);
                        break;
                    }

                    if (count == listingBanner.size()) {
                        // 都已经安装了
                        cleanAD(adtype);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Infix copy of the generic listing walk. It requests through the infix detail path and clears
     * the INFIX group when all listed apps are installed.
     */
    private void onHandleListingData4Infix(int adtype, String data) {
        int count = 0;
        try {
            listingInfix = BBADDataParser.parseListing(data);
            if (listingInfix != null && listingInfix.size() > 0) {

                for (int i = 0; i < listingInfix.size(); i++) {
                    count = count + 1;
                    // 请求该广告详情
                    int id = listingInfix.get(i).getId();

                    int checkIns = listingInfix.get(i).getCheckInstall();

                    String appkey = listingInfix.get(i).getAppKey();
                    if (checkIns != 1) {
                        requestAD4Infix(adtype, id);
                        break;
                    }

                    boolean haveAPP = BBApplication.getInstance().hasAppInstalled(activity, appkey);
                    if (!haveAPP) {
                        requestAD4Infix(adtype, id);
                        break;
                    }

                    if (count == listingInfix.size()) {
                        // 都已经安装了
                        cleanAD(adtype);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Example: a width of 1280 and a height of 720 give "1280x720", sent as resolution in the
     * upload's device info.
     */
    private String getResolution() {
        return (PluginJalnorenAd.RESOLUTION_WIDTH + "x" + PluginJalnorenAd.RESOLUTION_HEIGHT);
    }

    /**
     * Both endpoint builders append a fixed API path to the base URL that BBApplication supplies,
     * so changing that base moves listing and detail requests together.
     */
    private String getRequestUrlForAdListing() {
        return (BBApplication.getInstance().getURL4JalnorenAd() + "api.php?s=/Ad/get_key_list/flag/1.html");
    }

    private String getRequestUrlForAdDetail() {
        return (BBApplication.getInstance().getURL4JalnorenAd() + "api.php?s=/Ad/get_ad_detail/flag/1.html");
    }

    /**
     * Returns BBApplication's app key for the activity. The last call runs even when activity is
     * null.
     */
    private String getAppKey() {
        if (activity != null) {
            BBApplication.getInstance().getAppKey(activity);
        }
        return BBApplication.getInstance().getAppKey(activity);
    }

    /**
     * Fixed value sent as the platform field of listing requests.
     */
    private int getPlatform() {
        return 2;
    }

    private String getVersion() {
        return BBApplication.getInstance().getAppVersion(activity);
    }

    /**
     * Maps the language text from the reflected PlatformSystem.getLanguage call to a numeric code.
     * Examples: "zh" gives 1, "zht" 2, "ja" 5 and "th" 15. Any other text, a null result or a
     * failed reflection call (lang stays "") gives 3.
     */
    private int getLanguageInt() {
        int result = 3;
        String lang = "";
        try {
            lang = (String) ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem",
                    "getLanguage");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ("zh".equals(lang)) {
            result = 1;
        } else if ("zht".equals(lang)) {
            result = 2;
        } else if ("de".equals(lang)) {
            result = 4;
        } else if ("ja".equals(lang)) {
            result = 5;
        } else if ("fr".equals(lang)) {
            result = 6;
        } else if ("ru".equals(lang)) {
            result = 7;
        } else if ("ko".equals(lang)) {
            result = 8;
        } else if ("ar".equals(lang)) {
            result = 9;
        } else if ("pt".equals(lang)) {
            result = 10;
        } else if ("es".equals(lang)) {
            result = 11;
        } else if ("vi".equals(lang)) {
            result = 12;
        } else if ("hi".equals(lang)) {
            result = 13;
        } else if ("id".equals(lang)) {
            result = 14;
        } else if ("th".equals(lang)) {
            result = 15;
        }
        return result;
    }

    /**
     * Trimmed so stray whitespace does not end up between the pipes of the listing request text.
     */
    private String getChannel() {
        return ReflectFrameworkConstUtil.getStaticPropertyS_S("UMENG_CHANNEL").trim();
    }

    /**
     * Fixed value, sent as the model field of listing requests and in the upload's device info.
     */
    private int getModel() {
        return 1;
    }

    /**
     * Runs the video selection again and stores the result as the current unit. The selection
     * reads videoRandoms.get(0) without removing it, so repeated calls return the same unit until
     * the lists change.
     */
    public BBADUnitData getNextADDataVideo() {
        unitDataCurrent = getCurrentADDataVideo();
        return unitDataCurrent;
    }

    /**
     * Points the registered video screen's view at the given unit's id and detail URL. Nothing
     * happens if no video screen has registered.
     */
    public void playNextADDataVideo(BBADUnitData unit) {
        if (mVideoAdActivity != null) {
            mVideoAdActivity.getBBAdView().setAdID(unit.getAdID());
            mVideoAdActivity.getBBAdView().setUrl(unit.getDetailUrl());

        }
    }

    /**
     * SHUTDOWN selections go into their own field, so they never replace unitDataCurrent, which
     * the startup, video and inside stats read. Any other selection overwrites unitDataCurrent, so
     * record a type's stats before fetching another type's data. An unknown code returns whatever
     * unitDataCurrent already held.
     */
    private BBADUnitData getCurrentADData(int type) {
        switch (type) {
            case AdType.INSIDE_1:
                unitDataCurrent = getCurrentADDataInside1();
                break;
            case AdType.STARTUP:
                unitDataCurrent = getCurrentADDataStartup();
                break;
            case AdType.SHUTDOWN:
                unitDataCurrentShutdown = getCurrentADDataShutdown();
                break;
            case AdType.INFIX:
                unitDataCurrent = getCurrentADDataInfix();
                break;
            case AdType.BANNER:
                unitDataCurrent = getCurrentADDataBanner();
                break;
            case AdType.VIDEO:
                unitDataCurrent = getCurrentADDataVideo();
                break;
            case AdType.INSIDE_2:
                unitDataCurrent = getCurrentADDataInside2();
                break;
            case AdType.INSIDE_3:
                unitDataCurrent = getCurrentADDataInside3();
                break;
            case AdType.TRANSITION:
                unitDataCurrent = getCurrentADDataTransition();
                break;
            case AdType.PAUSE:
                unitDataCurrent = getCurrentADDataPause();
                break;
            case AdType.PUSH:
                unitDataCurrent = getCurrentADDataPush();
                break;
        }
        if (type == AdType.SHUTDOWN) {
            return unitDataCurrentShutdown;
        } else {
            return unitDataCurrent;
        }
    }

    private BBADUnitData getCurrentADDataPush() {
        BBADUnitData unit = null;

        return unit;
    }

    private BBADUnitData getCurrentADDataPause() {
        BBADUnitData unit = null;

        return unit;
    }

    private BBADUnitData getCurrentADDataTransition() {
        BBADUnitData unit = null;

        return unit;
    }

    /**
     * Banner units are not split into tops and randoms. The first unit of the banner group is
     * returned, or null if the group or its list is missing or empty.
     */
    private BBADUnitData getCurrentADDataBanner() {
        BBADGroupData group = null;
        if (this.wholeData != null) {
            group = this.wholeData.getBanner();
        }
        BBADUnitData data = null;
        if (group != null && group.getData() != null && group.getData().size() > 0) {
            data = group.getData().get(0);
        }
        return data;
    }

    private BBADUnitData getCurrentADDataInside3() {
        BBADUnitData unit = null;
        return unit;
    }

    private BBADUnitData getCurrentADDataInside2() {
        BBADUnitData unit = null;
        return unit;
    }

    private BBADUnitData getCurrentADDataInside1() {
        BBADGroupData group = null;
        if (this.wholeData != null) {
            group = this.wholeData.getInside1();
        }
        BBADUnitData unit = null;
        if (group != null && group.getData() != null && group.getData().size() > 0) {
            // Tops and randoms are filled only once, on the first call while both lists are empty.
            // Data stored later through wholeData is not re-split until something empties both lists.
            if (inside1Tops.size() == 0 && inside1Randoms.size() == 0) {
                for (BBADUnitData d : group.getData()) {

                    // Only isTop() == 1 counts as top; any other value, 0 included, goes to the
                    // randoms list.
                    if (d.isTop() == 1) {
                        inside1Tops.add(d);
                    } else {
                        inside1Randoms.add(d);
                    }
                }
            }
            unit = getCurrentTopsAdInside1();
            if (unit == null) {
                unit = getCurrentRandomsAdInside1();
            }
        }
        return unit;
    }

    /**
     * Infix selection: the group is split once into infixTops and infixRandoms while both lists
     * are empty, then a unit is taken from them. Null when the infix group has no units.
     */
    private BBADUnitData getCurrentADDataInfix() {
        BBADGroupData group = null;
        if (this.wholeData != null) {
            group = this.wholeData.getInfix();
        }
        BBADUnitData unit = null;
        if (group != null && group.getData() != null && group.getData().size() > 0) {
            // The split runs only while both lists are empty, so a newer infix group stored later
            // is not re-split here.
            if (infixTops.size() == 0 && infixRandoms.size() == 0) {
                for (BBADUnitData d : group.getData()) {

                    if (d.isTop() == 1) {
                        infixTops.add(d);
                    } else {
                        infixRandoms.add(d);
                    }
                }
            }
            unit = getCurrentTopsAdInfix();
            if (unit == null) {
                unit = getCurrentRandomsAdInfix();
            }
        }
        return unit;
    }

    /**
     * Shutdown selection, kept in its own lists so choosing a shutdown unit does not touch the
     * other types' caches. Returns null when the shutdown group is absent or empty.
     */
    private BBADUnitData getCurrentADDataShutdown() {
        BBADGroupData group = null;
        if (this.wholeData != null) {
            group = this.wholeData.getShutdown();
        }
        BBADUnitData unit = null;
        if (group != null && group.getData() != null && group.getData().size() > 0) {
            if (shutdownTops.size() == 0 && shutdownRandoms.size() == 0) {
                for (BBADUnitData d : group.getData()) {

                    if (d.isTop() == 1) {
                        shutdownTops.add(d);
                    } else {
                        shutdownRandoms.add(d);
                    }
                }
            }
            unit = getCurrentTopsAdShutdown();
            if (unit == null) {
                unit = getCurrentRandomsAdShutdown();
            }
        }
        return unit;
    }

    /**
     * Startup selection with the same one-time split into startupTops and startupRandoms. Its
     * result becomes unitDataCurrent through getCurrentADData and feeds handleDataStartup.
     */
    private BBADUnitData getCurrentADDataStartup() {
        BBADGroupData group = null;
        if (this.wholeData != null) {
            group = this.wholeData.getStartup();
        }
        BBADUnitData unit = null;
        if (group != null && group.getData() != null && group.getData().size() > 0) {
            if (startupTops.size() == 0 && startupRandoms.size() == 0) {
                for (BBADUnitData d : group.getData()) {

                    if (d.isTop() == 1) {
                        startupTops.add(d);
                    } else {
                        startupRandoms.add(d);
                    }
                }
            }
            unit = getCurrentTopsAdStartup();
            if (unit == null) {
                unit = getCurrentRandomsAdStartup();
            }
        }
        return unit;
    }

    /**
     * Video selection with the same one-time split. playADVideo and getNextADDataVideo both call
     * it, so both return the same unit while the lists are unchanged.
     */
    private BBADUnitData getCurrentADDataVideo() {
        BBADGroupData group = null;
        if (this.wholeData != null) {
            group = this.wholeData.getVideo();
        }
        BBADUnitData unit = null;
        if (group != null && group.getData() != null && group.getData().size() > 0) {
            if (videoTops.size() == 0 && videoRandoms.size() == 0) {
                for (BBADUnitData d : group.getData()) {
                    if (d.isTop() == 1) {
                        videoTops.add(d);
                    } else {
                        videoRandoms.add(d);
                    }
                }
            }
            unit = getCurrentTopsAdVideo();
            if (unit == null) {
                unit = getCurrentRandomsAdVideo();
            }
        }
        return unit;
    }

    private BBADUnitData getCurrentTopsAdShutdown() {
        BBADUnitData unit = null;

        return unit;
    }

    private BBADUnitData getCurrentTopsAdInside1() {
        BBADUnitData unit = null;

        return unit;
    }

    private BBADUnitData getCurrentTopsAdStartup() {
        BBADUnitData unit = null;

        return unit;
    }

    private BBADUnitData getCurrentTopsAdInfix() {
        BBADUnitData unit = null;

        return unit;
    }

    private BBADUnitData getCurrentTopsAdVideo() {
        BBADUnitData unit = null;

        return unit;
    }

    /**
     * Returns the first cached random shutdown unit without removing it, or null when the list is
     * empty.
     */
    private BBADUnitData getCurrentRandomsAdShutdown() {
        BBADUnitData unit = null;
        if (shutdownRandoms != null && shutdownRandoms.size() > 0) {
            unit = shutdownRandoms.get(0);
        }
        return unit;
    }

    /**
     * Returns the first cached random INSIDE_1 unit without removing it, or null when the list is
     * empty.
     */
    private BBADUnitData getCurrentRandomsAdInside1() {
        BBADUnitData unit = null;
        if (inside1Randoms != null && inside1Randoms.size() > 0) {
            unit = inside1Randoms.get(0);
        }
        return unit;
    }

    /**
     * Returns the first cached random startup unit without removing it, or null when the list is
     * empty.
     */
    private BBADUnitData getCurrentRandomsAdStartup() {
        BBADUnitData unit = null;
        if (startupRandoms != null && startupRandoms.size() > 0) {
            unit = startupRandoms.get(0);
        }
        return unit;
    }

    /**
     * Returns the first cached random infix unit without removing it, or null when the list is
     * empty.
     */
    private BBADUnitData getCurrentRandomsAdInfix() {
        BBADUnitData unit = null;
        if (infixRandoms != null && infixRandoms.size() > 0) {
            unit = infixRandoms.get(0);
        }
        return unit;
    }

    /**
     * Returns the first cached random video unit without removing it, or null when the list is
     * empty.
     */
    private BBADUnitData getCurrentRandomsAdVideo() {
        BBADUnitData unit = null;
        if (videoRandoms != null && videoRandoms.size() > 0) {
            unit = videoRandoms.get(0);
        }
        return unit;
    }

    /**
     * Sends a play-attempt event with the unit's AdID before routing. A failure of the event call
     * is printed and does not stop playback.
     */
    public void apiPlayVideo(BBADUnitData unit) {
        // 统计尝试播放
        try {
            Object[] array = new Object[2];
            array[0] = "99514edd64d8458a8fd246cdc5685388";
            array[1] = unit.getAdID();
            ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem",
                    "sendEventUMeng", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // VideoAdActivity 会用
        VideoAdActivity.gameActivity = activity;


        // isJalnorenAD decides the route: true opens the built-in video screen, false only resets
        // the status to STOP.
        if (isJalnorenAD(unit, AdType.VIDEO)) {
            apiPlayVideoJalnoren(unit);

        } else {
            apiPlayVideoThird(unit);
        }
    }

    /**
     * Returns true unless the unit's name is found inside the "video" value of supportedThird.
     * Example: a name "Xyz" with a listed value "XyzAds" is contained, so the result is false. Any
     * type other than VIDEO also gives false.
     */
    private boolean isJalnorenAD(BBADUnitData unit, int type) {
        boolean result = false;
        String source = unit.getName();
        switch (type) {
            case AdType.VIDEO:
                String videoSource = supportedThird.get("video");
                if (videoSource.contains(source)) {
                    result = false;
                } else {
                    result = true;
                }
                break;
        }
        return result;
    }

    /**
     * Stores the unit as current so that handleDataVideo records this unit once the screen
     * reports. The bundle keys, including the spelling "exprosureurl", have to match what
     * VideoAdActivity reads. The fade animations are looked up by resource name in the host
     * package.
     */
    private void apiPlayVideoJalnoren(BBADUnitData unit) {
        unitDataCurrent = unit;
        Intent intent = new Intent(activity, VideoAdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("adid", unit.getAdID());
        bundle.putString("detailurl", unit.getDetailUrl());
        bundle.putString("exprosureurl", unit.getExposureUrl());
        bundle.putString("openurl", unit.getOpenUrl());
        bundle.putInt("opentype", unit.getOpenType());
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(BBResources.getIdentifier(activity, "fade_in", "anim"),
                BBResources.getIdentifier(activity, "fade_out", "anim"));
    }

    private void apiPlayVideoThird(BBADUnitData unit) {
        // No third-party video is played, so nothing is left playing.
        adStatus = AdStatus.STOP;
    }


    /**
     * Exposes the last selected non-shutdown unit, which may belong to a different type than the
     * caller expects.
     */
    public BBADUnitData getUnitDataCurrent() {
        return unitDataCurrent;
    }

    public void recordDataADForAlive() {
    }

    /**
     * Reads the alive file, empties it, and then sorts each record by install state. Records whose
     * appkey is still not installed are written back to the file. Installed ones have
     * "is_install":"0" changed to "1" and are returned. That textual replace matches only the
     * exact quoting and spacing of the stored JSON. A corrupt file is deleted by validAliveAdFile
     * and yields an empty list.
     */
    public ArrayList<String> getAliveDataAd() throws Exception {

        ArrayList<String> aliveResult = new ArrayList<String>();
        if (isAliveAdFileExists()) {

            ArrayList<String> result = validAliveAdFile();
            cleanAliveAdFile();

            if (result != null && result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    String r = result.get(i);
                    String appKeyVal = new JSONObject(r).getString("appkey");
                    boolean isInstalled = BBApplication.getInstance().hasAppInstalled(activity, appKeyVal);

                    // 未安装的写回文件，已安装的标记为安装后返回
                    if (!isInstalled) {
                        writeAliveAdFile(r);
                    } else {
                        r = r.replace("\"is_install\":\"0\"", "\"is_install\":\"1\"");
                        aliveResult.add(r);
                    }
                }

                return aliveResult;
            }

        }

        return aliveResult;
    }

    /**
     * Routes a record request by type. Only INSIDE_1, INSIDE_2, INSIDE_3, STARTUP, SHUTDOWN and
     * VIDEO write records; BANNER, INFIX, PAUSE, TRANSITION and PUSH write nothing.
     */
    public void handleDataADfromType(int type, long totalTime, long currentTime,
                                     long clicktime, boolean isCompleted, boolean isClicked, boolean viewed) {

        switch (type) {
            case AdType.INSIDE_1:
                handleDataInside1(totalTime, currentTime, clicktime, isCompleted,
                        isClicked, viewed);
                break;
            case AdType.STARTUP:
                handleDataStartup(totalTime, currentTime, clicktime, isCompleted,
                        isClicked, viewed);
                break;
            case AdType.SHUTDOWN:
                handleDataShutdown(totalTime, currentTime, clicktime, isCompleted,
                        isClicked, viewed);
                break;
            case AdType.INFIX:
                handleDataInfix(totalTime, currentTime, clicktime, isCompleted,
                        isClicked, viewed);
                break;
            case AdType.BANNER:
                handleDataBanner(totalTime, currentTime, clicktime, isCompleted,
                        isClicked, viewed);
                break;
            case AdType.VIDEO:
                handleDataVideo(totalTime, currentTime, clicktime, isCompleted,
                        isClicked, viewed);
                break;
            case AdType.INSIDE_2:
                handleDataInside2(totalTime, currentTime, clicktime, isCompleted,
                        isClicked, viewed);
                break;
            case AdType.INSIDE_3:
                handleDataInside3(totalTime, currentTime, clicktime, isCompleted,
                        isClicked, viewed);
                break;
            case AdType.TRANSITION:
                handleDataTransition(totalTime, currentTime, clicktime, isCompleted,
                        isClicked, viewed);
                break;
            case AdType.PAUSE:
                handleDataPause(totalTime, currentTime, clicktime, isCompleted,
                        isClicked, viewed);
                break;
            case AdType.PUSH:
                handleDataPush(totalTime, currentTime, clicktime, isCompleted,
                        isClicked, viewed);
                break;
        }
    }

    private void handleDataPush(long totalTime, long currentTime,
                                long clicktime, boolean isCompleted, boolean isClicked, boolean viewed) {

    }

    private void handleDataPause(long totalTime, long currentTime,
                                 long clicktime, boolean isCompleted, boolean isClicked, boolean viewed) {

    }

    private void handleDataTransition(long totalTime, long currentTime,
                                      long clicktime, boolean isCompleted, boolean isClicked, boolean viewed) {

    }

    private void handleDataBanner(long totalTime, long currentTime,
                                  long clicktime, boolean isCompleted, boolean isClicked, boolean viewed) {

    }

    /**
     * Records against unitDataCurrent, so the unit is whatever the last non-shutdown selection
     * chose. Each record goes to both the stats file and the alive file.
     */
    private void handleDataInside3(long totalTime, long currentTime,
                                   long clicktime, boolean isCompleted, boolean isClicked, boolean viewed) {
        HashMap<String, String> ad = buildUploadAdData(AdType.INSIDE_3,
                unitDataCurrent, totalTime, currentTime, clicktime, isCompleted,
                isClicked, viewed);
        serializeAd(AdType.INSIDE_3, ad);
        serializeAliveAd(AdType.INSIDE_3, ad);
    }

    /**
     * Same two-file write as INSIDE_3, tagged INSIDE_2.
     */
    private void handleDataInside2(long totalTime, long currentTime,
                                   long clicktime, boolean isCompleted, boolean isClicked, boolean viewed) {
        HashMap<String, String> ad = buildUploadAdData(AdType.INSIDE_2,
                unitDataCurrent, totalTime, currentTime, clicktime, isCompleted,
                isClicked, viewed);
        serializeAd(AdType.INSIDE_2, ad);
        serializeAliveAd(AdType.INSIDE_2, ad);
    }

    /**
     * Same two-file write, tagged INSIDE_1 and built from unitDataCurrent.
     */
    private void handleDataInside1(long totalTime, long currentTime,
                                   long clicktime, boolean isCompleted, boolean isClicked, boolean viewed) {

        HashMap<String, String> ad = buildUploadAdData(AdType.INSIDE_1,
                unitDataCurrent, totalTime, currentTime, clicktime, isCompleted,
                isClicked, viewed);
        serializeAd(AdType.INSIDE_1, ad);
        serializeAliveAd(AdType.INSIDE_1, ad);
    }

    private void handleDataInfix(long totalTime, long currentTime,
                                 long clicktime, boolean isCompleted, boolean isClicked, boolean viewed) {

    }

    /**
     * Uses unitDataCurrentShutdown, the only handler that does not read unitDataCurrent. Shutdown
     * stats therefore stay correct even after other types have been fetched.
     */
    private void handleDataShutdown(long totalTime, long currentTime,
                                    long clicktime, boolean isCompleted, boolean isClicked, boolean viewed) {
        HashMap<String, String> ad = buildUploadAdData(AdType.SHUTDOWN,
                unitDataCurrentShutdown, totalTime, currentTime, clicktime,
                isCompleted, isClicked, viewed);
        serializeAd(AdType.SHUTDOWN, ad);
        serializeAliveAd(AdType.SHUTDOWN, ad);
    }

    /**
     * Built from unitDataCurrent, which getADData(STARTUP) set. Record the stats before another
     * type's data replaces that field.
     */
    private void handleDataStartup(long totalTime, long currentTime,
                                   long clicktime, boolean isCompleted, boolean isClicked, boolean viewed) {
        // 用于开屏统计

        HashMap<String, String> ad = buildUploadAdData(AdType.STARTUP,
                unitDataCurrent, totalTime, currentTime, clicktime, isCompleted,
                isClicked, viewed);
        serializeAd(AdType.STARTUP, ad);
        serializeAliveAd(AdType.STARTUP, ad);
    }

    /**
     * Public so the video screen can pass real durations. Times arrive in milliseconds and are
     * stored in whole seconds.
     */
    public void handleDataVideo(long totalTime, long currentTime,
                                long clicktime, boolean isCompleted, boolean isClicked, boolean viewed) {
        HashMap<String, String> ad = buildUploadAdData(AdType.VIDEO,
                unitDataCurrent, totalTime, currentTime, clicktime, isCompleted,
                isClicked, viewed);
        serializeAd(AdType.VIDEO, ad);
        serializeAliveAd(AdType.VIDEO, ad);
    }

    /**
     * Turns one event into a flat string map. A null unit gives empty ad_id, data_id and appkey.
     * Times are divided down to whole seconds: 15,500 ms becomes "15". For a click, clicktime is
     * replaced by the current epoch millis. is_install is always written as 0; getAliveDataAd sets
     * it to 1 later for installed apps.
     */
    private HashMap<String, String> buildUploadAdData(int type,
                                                      BBADUnitData unit, long totalTime, long currentTime,
                                                      long clicktime, boolean isCompleted, boolean isClicked, boolean viewed) {
        HashMap<String, String> result = new HashMap<String, String>();
        String adid = "";
        if (unit != null) {
            adid = unit.getAdID(); // 唯一ID
        }
        String dataId = "";
        if (unit != null) {
            dataId = unit.getId(); // 数据ID
        }
        String appkey = ""; // 应用的APP_ID
        if (unit != null) {
            appkey = unit.getAppKey();
        }
        if (isClicked) {
            clicktime = System.currentTimeMillis();
        }
        int isCompletedInt = 0;
        if (isCompleted) {
            isCompletedInt = 1;
        }
        int isClickedInt = 0;
        if (isClicked) {
            isClickedInt = 1;
        }
        int isViewInt = 0;
        if (viewed) {
            isViewInt = 1;
        }
        int isInstalledInt = 0;

        result.put("ad_id", adid);
        result.put("appkey", appkey);
        result.put("totaltime", (totalTime / 1000) + "");
        result.put("elapsedtime", (currentTime / 1000) + "");
        // The key is spelled "requsettime" and the value is the shared requestTime, not a time for
        // this type.
        result.put("requsettime", requestTime + "");
        result.put("is_click", isClickedInt + "");
        result.put("is_view", isViewInt + "");
        result.put("is_install", isInstalledInt + "");
        result.put("is_completed", isCompletedInt + "");
        result.put("clicktime", clicktime + "");
        result.put("ad_type", type + "");
        result.put("data_id", dataId);

        return result;
    }

    /**
     * If the existing file holds any line that fails validation, validAdFile deletes the whole
     * file. The file is then recreated empty before the new line is appended. Example: three
     * stored records plus one corrupt line leave only the new record. IOExceptions are printed and
     * the record is lost.
     */
    private void serializeAd(int type, HashMap<String, String> data) {
        try {

            if (isAdFileExists()) {
                validAdFile();// 先合法性验证
            }

            if (!isAdFileExists()) {
                createAdFile();
            }

            String json = toJSON(data);
            writeAdFile(json);

        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    /**
     * Same validate, recreate and append sequence on the alive file. The result of validation is
     * not kept, only its deleting side effect.
     */
    private void serializeAliveAd(int type, HashMap<String, String> data) {
        try {
            if (isAliveAdFileExists()) {
                validAliveAdFile();// 先合法性验证
            }

            if (!isAliveAdFileExists()) {
                createAliveAdFile();
            }

            String json = toJSON(data);
            writeAliveAdFile(json);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Existence check on the stats file relative to the storage dir. The IOException comes from
     * BBFileUtil and is passed on to the caller.
     */
    private boolean isAdFileExists() throws IOException {
        if (BBFileUtil.checkFileInSdcardDir(activity, getAdFileName())) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isAliveAdFileExists() throws IOException {
        if (BBFileUtil.checkFileInSdcardDir(activity, getAliveAdFileName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns every decoded line, or null when the file is missing or any line fails the JSON
     * check. A bad line also deletes the file. If reading or decoding throws, the exception is
     * printed and the lines gathered so far come back without deleting anything.
     */
    private ArrayList<String> validAdFile() throws IOException {// 返回合法数据
        boolean isDirty = false;
        ArrayList<String> result = new ArrayList<String>();
        if (isAdFileExists()) {
            String filePath = getAdFilePath();
            File dataFile = new File(filePath);
            try {
                List<String> lines = BBFileUtil.readLines(dataFile, "utf-8");
                if (lines != null && lines.size() > 0) {

                    for (int i = 0; i < lines.size(); i++) {
                        String line = lines.get(i);
                        // Reverses writeAdFile, which changed "_" to "+" before encoding. A "+"
                        // already present in the original JSON therefore comes back as "_".
                        line = BBCodeC.decodeBase64(line).replace("+", "_");
                        if (BBJsonUtil.check(line)) {// 合法验证
                            result.add(line);
                        } else {
                            isDirty = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isDirty) {
                removeAdFile();
                result = null;
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Alive-file copy of validAdFile: null on a missing file or a bad line, and a bad line deletes
     * the alive file.
     */
    private ArrayList<String> validAliveAdFile() throws IOException {// 返回合法数据
        boolean isDirty = false;
        ArrayList<String> result = new ArrayList<String>();
        if (isAliveAdFileExists()) {
            String filePath = getAliveAdFilePath();
            File dataFile = new File(filePath);
            try {
                List<String> lines = BBFileUtil.readLines(dataFile, "utf-8");
                if (lines != null && lines.size() > 0) {

                    for (int i = 0; i < lines.size(); i++) {
                        String line = lines.get(i);
                        line = BBCodeC.decodeBase64(line).replace("+", "_");
                        if (BBJsonUtil.check(line)) {// 合法验证
                            result.add(line);
                        } else {
                            isDirty = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isDirty) {
                removeAliveAdFile();
                result = null;
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Creates the stats file under the storage dir; any failure is printed and the write that
     * follows then fails on its own.
     */
    private void createAdFile() {
        try {

            BBFileUtil.createFileToSdcardDir(activity, getAdFileName());
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private void createAliveAdFile() {
        try {

            BBFileUtil.createFileToSdcardDir(activity, getAliveAdFileName());
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Deletes the file itself, unlike cleanAdFile, which only truncates it. The path matches
     * getAdFilePath.
     */
    private void removeAdFile() {
        String filePath = SDCardUtil.getSDPATH() + getAdFileName();
        BBFileUtil.deleteFile(filePath);
    }

    private void removeAliveAdFile() {
        String filePath = SDCardUtil.getSDPATH() + getAliveAdFileName();
        BBFileUtil.deleteFile(filePath);
    }

    /**
     * Relative path under the storage dir. The alive file below is a sibling in the same folder,
     * so both share one folder to create and clean.
     */
    private String getAdFileName() {

        return "com.ralbetec.jalnoren/b_a";
    }

    private String getAliveAdFileName() {

        return "com.ralbetec.jalnoren/b_al";
    }

    /**
     * Each record becomes one Base64 line, with any newlines from the encoder removed so one line
     * equals one record. The whole file is read, the line added and the whole file rewritten, so
     * each write costs time in proportion to the stored records.
     */
    private void writeAdFile(String data) {
        String line = BBCodeC.encodeBase64(data.replace("_", "+"));
        String filePath = getAdFilePath();
        String aline = StringUtils.replace(line.trim(), "\n", "");

        File dataFile = new File(filePath);
        try {

            List<String> lines = BBFileUtil.readLines(dataFile, "utf-8");
            lines.add(aline);
            BBFileUtil.writeLines(dataFile, "utf-8", lines);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Alive-file copy of writeAdFile, with the same "_" to "+" swap and the same full rewrite.
     */
    private void writeAliveAdFile(String data) {
        String line = BBCodeC.encodeBase64(data.replace("_", "+"));
        String filePath = getAliveAdFilePath();
        String aline = StringUtils.replace(line.trim(), "\n", "");

        File dataFile = new File(filePath);
        try {
            List<String> lines = BBFileUtil.readLines(dataFile, "utf-8");
            lines.add(aline);
            BBFileUtil.writeLines(dataFile, "utf-8", lines);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Truncates the stats file to zero length but keeps it, so later existence checks still find
     * it.
     */
    private void cleanAdFile() {
        String filePath = getAdFilePath();
        File dataFile = new File(filePath);
        try {

            BBFileUtil.writeStringToFile(dataFile, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the alive file in place. getAliveDataAd calls it right after reading, before writing
     * back the records that are still waiting.
     */
    private void cleanAliveAdFile() {
        String filePath = getAliveAdFilePath();
        File dataFile = new File(filePath);
        try {

            BBFileUtil.writeStringToFile(dataFile, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getAdFilePath() {

        return (SDCardUtil.getSDPATH() + getAdFileName());
    }

    private String getAliveAdFilePath() {

        return (SDCardUtil.getSDPATH() + getAliveAdFileName());
    }

    private String toJSON(HashMap<String, String> data) {

        return BBJsonUtil.hashMapToJson(data);
    }

    /**
     * Collects valid stats lines plus installed alive records, adds device and app info, and posts
     * the combined JSON. Nothing is sent when the stats file has no valid lines, even if alive
     * records exist.
     */
    private void uploadData() throws Exception {
        String val = "0";
        long lastTime = Long.parseLong(val);
        long currTime = System.currentTimeMillis();
        if (currTime - lastTime > (12 * 3600 * 1000)) {
            ArrayList<String> data = validAdFile();
            ArrayList<String> aliveData = getAliveDataAd();

            if (data != null && data.size() != 0) {
                if (aliveData != null) {
                    data.addAll(aliveData);
                }

                HashMap<String, Object> dict = new HashMap<String, Object>();
                HashMap<String, String> deviceInfo = new HashMap<String, String>();
                HashMap<String, String> gameInfo = new HashMap<String, String>();

                deviceInfo.put("resolution", getResolution());
                deviceInfo.put("mac", BBApplication.getInstance().getDeviceMacAddress(activity));
                deviceInfo.put("model", getModel() + "");
                deviceInfo.put("version", BBApplication.getInstance().getDeviceOperationVersion());
                deviceInfo.put("vendor", BBApplication.getInstance().getDeviceVendor());
                gameInfo.put("lang", getLanguageInt() + "");
                gameInfo.put("channel", BBApplication.getInstance().getAppChannel());
                gameInfo.put("app_key", BBApplication.getInstance().getAppKey(activity));
                gameInfo.put("version", BBApplication.getInstance().getAppVersion(activity));
                dict.put("device_message", deviceInfo);
                dict.put("game_message", gameInfo);
                dict.put("ad_data", data);
                String url = "http://ad.kidsplay.example/api.php?s=/Ad/senddata/flag/1.html";
                String params = handleUploadDataToParams(dict);

                postUploadData(url, params);

                // The file is truncated right after the post is queued, without waiting for the
                // response, and a successful response then deletes it. The upload time is stored
                // through the reflected setKeyChain call under "bb_a_p_t".
                cleanAdFile();
                ReflectUtil
                        .invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem",
                                "setKeyChain", "bb_a_p_t", currTime + "");
            }

        }
    }

    /**
     * Writes JSON by hand because ad_data lines are already JSON text and are inserted raw.
     * Example: lines {"a":"1"} and {"b":"2"} give [{"a":"1"},{"b":"2"}], and no lines give []. The
     * outer key order follows HashMap iteration. A null or empty dict returns "".
     */
    private String handleUploadDataToParams(HashMap<String, Object> dict) {
        String result = "";
        if (dict != null && dict.size() > 0) {
            HashMap<String, String> deviceMessage = (HashMap<String, String>) dict
                    .get("device_message");
            HashMap<String, String> gameMessage = (HashMap<String, String>) dict
                    .get("game_message");
            ArrayList<String> adData = (ArrayList<String>) dict.get("ad_data");

            String jsonDeviceMessage = BBJsonUtil
                    .hashMapToJson(deviceMessage);
            String jsonGameMessage = BBJsonUtil.hashMapToJson(gameMessage);
            String jsonAdData = "[";
            if (adData != null && adData.size() > 0) {
                for (String data : adData) {
                    jsonAdData = jsonAdData + data + ",";
                }

                // Drops the trailing comma left by the loop; it runs only when at least one line
                // was added, so "[" alone is never cut.
                jsonAdData = jsonAdData.substring(0, jsonAdData.lastIndexOf(","));
            }

            jsonAdData = jsonAdData + "]";

            HashMap<String, String> dictNew = new HashMap<String, String>();
            dictNew.put("device_message", jsonDeviceMessage);
            dictNew.put("game_message", jsonGameMessage);
            dictNew.put("ad_data", jsonAdData);

            result = result + "{";
            Set<Map.Entry<String, String>> sets = dictNew.entrySet();
            for (Iterator<Map.Entry<String, String>> it = sets.iterator(); it
                    .hasNext(); ) {
                Map.Entry<String, String> e = it.next();
                result = result + "\"" + e.getKey() + "\":";
                result = result + e.getValue() + ",";
            }
            // The map always holds three entries here, so a trailing comma exists to remove.
            result = result.substring(0, result.lastIndexOf(","));
            result = result + "}";

            return result;
        }

        return result;
    }

    /**
     * Posts the upload text under "data". Success deletes the stats file, and an error is dropped
     * without retry.
     */
    private void postUploadData(final String url, final String data) {

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("data", data);
        BBNetUtil.getInstance().volleyPost(activity, url, paramsMap, new Response.Listener<String>()

                {

                    @Override
                    public void onResponse(String response) {
                        removeAdFile();// 上传完成就删除落地统计文件
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                });
    }

    private boolean hasADInSide3() {
        boolean result = false;
        if (wholeData != null && wholeData.getInside3().getData() != null) {
            result = true;
        }
        return result;
    }

    private boolean hasADInSide2() {
        boolean result = false;
        if (wholeData != null && wholeData.getInside2().getData() != null) {
            result = true;
        }
        return result;
    }

    private boolean hasADInSide1() {
        boolean result = false;
        if (wholeData != null && wholeData.getInside1().getData() != null) {
            result = true;
        }
        return result;
    }

    private boolean hasADInfix() {
        boolean result = false;

        if (wholeData != null && wholeData.getInfix().getData() != null) {
            result = true;
        }

        return result;
    }

    /**
     * Unlike the other hasAD* checks, video also needs a non-empty list, which matches what
     * playADVideo needs to pick a unit.
     */
    private boolean hasADVideo() {
        boolean result = false;
        if (wholeData != null && wholeData.getVideo() != null
                && wholeData.getVideo().getData() != null
                && wholeData.getVideo().getData().size() > 0) {
            result = true;
        }
        return result;
    }

    private boolean hasADBanner() {
        boolean result = false;
        if (wholeData != null && wholeData.getBanner().getData() != null) {
            result = true;
        }
        return result;
    }

    private boolean hasADPush() {
        boolean result = false;
        if (wholeData != null && wholeData.getPush().getData() != null) {
            result = true;
        }
        return result;
    }

    private boolean hasADPause() {
        boolean result = false;
        if (wholeData != null && wholeData.getPause().getData() != null) {
            result = true;
        }
        return result;
    }

    private boolean hasADTransition() {
        boolean result = false;
        if (wholeData != null && wholeData.getTransition().getData() != null) {
            result = true;
        }
        return result;
    }

    private boolean hasADShutdown() {

        boolean result = false;
        if (wholeData != null && wholeData.getShutdown().getData() != null) {

            result = true;
        }

        return result;
    }

    /**
     * True as soon as the startup group has any data list, even an empty one, so
     * getADData(STARTUP) can still give "{}" from a null unit.
     */
    private boolean hasADStartup() {
        boolean result = false;
        if (wholeData != null && wholeData.getStartup().getData() != null) {
            result = true;
        }
        return result;
    }

    private void playADInSide3() {

    }

    private void playADInSide2() {

    }

    private void playADInSide1() {

    }

    private void playADInfix() {

    }

    private void playADBanner() {

    }

    private void playADPush() {

    }

    private void playADPause() {

    }

    private void playADTransition() {

    }

    private void playADShutdown() {

    }

    private void playADStartup() {

    }

    /**
     * With no video unit, the status goes back to STOP here, because playAD skips its own reset
     * for VIDEO. With a unit, apiPlayVideo either opens the video screen and leaves PLAYING, or
     * resets to STOP for a third-party source.
     */
    private void playADVideo() {
        BBADUnitData unitData = getCurrentADDataVideo();
        if (unitData != null) {
            apiPlayVideo(unitData);
        } else {
            adStatus = AdStatus.STOP;
        }

    }

    private void stopADInSide3() {

    }

    private void stopADInSide2() {

    }

    private void stopADInSide1() {


    }

    private void stopADInfix() {

    }

    private void stopADVideo() {

    }

    private void stopADBanner() {

    }

    private void stopADPush() {

    }

    private void stopADPause() {

    }

    private void stopADTransition() {

    }

    private void stopADShutdown() {

    }

    private void stopADStartup() {

    }

    private void resumeADInSide3() {

    }

    private void resumeADInSide2() {

    }

    private void resumeADInSide1() {

    }

    private void resumeADInfix() {

    }

    private void resumeADVideo() {

    }

    private void resumeADBanner() {

    }

    private void resumeADPush() {

    }

    private void resumeADPause() {

    }

    private void resumeADTransition() {

    }

    private void resumeADShutdown() {

    }

    private void resumeADStartup() {

    }

    private void pauseADInSide3() {

    }

    private void pauseADInSide2() {

    }

    private void pauseADInSide1() {

    }

    private void pauseADInfix() {

    }

    private void pauseADVideo() {

    }

    private void pauseADBanner() {

    }

    private void pauseADPush() {

    }

    private void pauseADPause() {

    }

    private void pauseADTransition() {

    }

    private void pauseADShutdown() {

    }

    private void pauseADStartup() {

    }

    private String getADDataPush() {
        BBADUnitData data = getCurrentADData(AdType.PUSH);// 返回当前类型的控制结构
        String result = BBADPushBo.getADData(data);
        return result;
    }

    private String getADDataPause() {
        BBADUnitData data = getCurrentADData(AdType.PAUSE);// 返回当前类型的控制结构
        String result = BBADPauseBo.getADData(data);
        return result;
    }

    private String getADDataTransition() {
        BBADUnitData data = getCurrentADData(AdType.TRANSITION);// 返回当前类型的控制结构
        String result = BBADTransitionBo.getADData(data);
        return result;
    }

    /**
     * Renders the selected video unit through BBADVideoBo; the selection also replaces
     * unitDataCurrent.
     */
    private String getADDataVideo() {
        BBADUnitData data = getCurrentADData(AdType.VIDEO);// 返回当前类型的控制结构
        String result = BBADVideoBo.getADData(data);
        return result;
    }

    /**
     * Renders the first banner unit through BBADBannerBo and sends no exposure; addBBBanner sends
     * it after parsing.
     */
    private String getADDataBanner() {
        BBADUnitData data = getCurrentADData(AdType.BANNER);// 返回当前类型的控制结构
        String result = "";
        result = BBADBannerBo.getADData(data);
        return result;
    }

    /**
     * Same banner unit as getADData(BANNER), rendered through BBADBannerBo's web-source form.
     * addBBBanner passes it to the banner view as its H5 data.
     */
    public String getADData4WebSource() {
        BBADUnitData data = getCurrentADData(AdType.BANNER);
        String result = "";
        result = BBADBannerBo.getADData4WebSource(data);
        return result;
    }

    private String getADDataInSide3() {
        BBADUnitData data = getCurrentADData(AdType.INSIDE_3);// 返回当前类型的控制结构
        String result = BBADInside3Bo.getADData(data);
        return result;
    }

    private String getADDataInSide2() {
        BBADUnitData data = getCurrentADData(AdType.INSIDE_2);// 返回当前类型的控制结构
        String result = BBADInside2Bo.getADData(data);
        return result;
    }

    /**
     * Any exception from BBADInside1Bo is printed and "" is returned.
     */
    private String getADDataInSide1() {
        BBADUnitData data = getCurrentADData(AdType.INSIDE_1);// 返回当前类型的控制结构
        String result = "";
        try {
            result = BBADInside1Bo.getADData(activity, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Renders the infix unit, a null one included. When the result is not "{}", it sends the
     * exposure URLs named in that JSON. An exception keeps whatever result was set before it.
     */
    private String getADDataInfix() {

        BBADUnitData data = getCurrentADData(AdType.INFIX);// 返回当前类型的控制结构
        String result = "";
        if (data != null) {
            try {
                result = BBADInfixBo.getADData(activity, data);
                if (!"{}".equals(result)) {
                    JSONObject jResult = new JSONObject(result);
                    sendExprosureUrl4Infix(jResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                result = BBADInfixBo.getADData(activity, data);
                if (!"{}".equals(result)) {
                    JSONObject jResult = new JSONObject(result);
                    sendExprosureUrl4Infix(jResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return result;
    }

    /**
     * Renders the shutdown unit from unitDataCurrentShutdown and sends exposure URLs unless the
     * result is "{}". Exceptions are printed, and the result gathered up to that point is
     * returned.
     */
    private String getADDataShutdown() {
        BBADUnitData data = getCurrentADData(AdType.SHUTDOWN);// 返回当前类型的控制结构
        String result = "";
        try {
            result = BBADShutdownBo.getADData(activity, data);
            if (!"{}".equals(result)) {
                JSONObject jResult = new JSONObject(result);
                sendExprosureUrl(jResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A HAOYE unit returns a fixed {"adname":"haoye"} and passes its text source to HaoyeADSystem,
     * with no event or exposure. Any other unit, or a null one, is rendered by BBADStartupBo.
     * Unless that gives "{}", an event is sent with the adID and exposure URLs are requested.
     */
    private String getADDataStartup() {
        BBADUnitData data = getCurrentADData(AdType.STARTUP);// 返回当前类型的控制结构
        String result = "";
        if (data != null) {
            if (data.getMaterialType() != MaterialType.HAOYE) {
                try {
                    result = BBADStartupBo.getADData(activity, data);
                    if (!"{}".equals(result)) {
                        JSONObject jResult = new JSONObject(result);
                        String startupAdId = jResult.getString("adID");
                        // Example: adID "42" without an active network is reported as
                        // "42(offline)".
                        if (!BBNetUtil.getInstance().isNetActive(activity)) {
                            startupAdId = startupAdId + "(offline)";
                        }
                        ReflectUtil
                                .invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem",
                                        "sendEventUMeng",
                                        "22d969b26d85896ca5e501ecae0d4431",
                                        startupAdId);
                        sendExprosureUrl(jResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (data.getMaterialType() == MaterialType.HAOYE) {

                result = "{\"adname\":\"haoye\"}";
                String url = data.getTextSource();
                HaoyeADSystem.getInstance().addStartup(url);
            }
        } else {
            try {
                result = BBADStartupBo.getADData(activity, data);
                if (!"{}".equals(result)) {
                    JSONObject jResult = new JSONObject(result);
                    String startupAdId = jResult.getString("adID");
                    if (!BBNetUtil.getInstance().isNetActive(activity)) {
                        startupAdId = startupAdId + "(offline)";
                    }
                    ReflectUtil
                            .invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem",
                                    "sendEventUMeng",
                                    "22d969b26d85896ca5e501ecae0d4431",
                                    startupAdId);
                    sendExprosureUrl(jResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Holds the URL from the current loop pass in sendExprosureUrl and is overwritten each pass.
     * The error callbacks therefore capture the final local retryUrl instead of reading this
     * field.
     */
    private String exprosureUrlStr;


    private String exprosureUrlStr4Banner;

    private String exprosureUrlStr4Infix;

    /**
     * The "exprosureUrl" value is JSON array text. Each non-empty entry gets one GET, and if that
     * fails, one POST with no params; both responses are ignored. Example: ["u1","","u2"] sends
     * two GETs. A missing key or malformed array throws JSONException to the getter, which prints
     * it.
     */
    private void sendExprosureUrl(JSONObject jResult) throws JSONException {

        // 曝光
        String exprosureUrl = jResult.getString("exprosureUrl");

        JSONArray exprosureUrlJSONArray;
        if (exprosureUrl != null && !"".equals(exprosureUrl)) {
            exprosureUrlJSONArray = new JSONArray(exprosureUrl);

            exprosureUrlStr = "";
            for (int i = 0; i < exprosureUrlJSONArray.length(); i++) {
                exprosureUrlStr = exprosureUrlJSONArray.getString(i);
                if (exprosureUrlStr == null || "".equals(exprosureUrlStr)) {
                    continue;
                }
                // GET 失败时改用 POST 重发同一地址
                final String retryUrl = exprosureUrlStr;

                BBNetUtil
                        .getInstance()
                        .volleyGet(
                                activity,
                                exprosureUrlStr, new Response.Listener<String>()

                                {

                                    @Override
                                    public void onResponse(String response) {
                                    }
                                },
                                new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        BBNetUtil
                                                .getInstance()
                                                .volleyPost(
                                                        activity,
                                                        retryUrl,
                                                        null,
                                                        new Response.Listener<String>()

                                                        {

                                                            @Override
                                                            public void onResponse(
                                                                    String response) {
                                                            }
                                                        },
                                                        new Response.ErrorListener() {

                                                            @Override
                                                            public void onErrorResponse(
                                                                    VolleyError error) {
                                                            }
                                                        });
                                    }
                                });

            }
        }

    }

    /**
     * Banner copy of sendExprosureUrl, called from addBBBanner each time a banner result is shown.
     */
    private void sendExprosureUrl4Banner(JSONObject jResult)
            throws JSONException {
        String exprosureUrl = jResult.getString("exprosureUrl");
        JSONArray exprosureUrlJSONArray;
        if (exprosureUrl != null && !"".equals(exprosureUrl)) {
            exprosureUrlJSONArray = new JSONArray(exprosureUrl);
            exprosureUrlStr4Banner = "";
            for (int i = 0; i < exprosureUrlJSONArray.length(); i++) {
                exprosureUrlStr4Banner = exprosureUrlJSONArray.getString(i);
                if (exprosureUrlStr4Banner == null
                        || "".equals(exprosureUrlStr4Banner)) {
                    continue;
                }
                final String retryUrl = exprosureUrlStr4Banner;
                BBNetUtil
                        .getInstance()
                        .volleyGet(
                                activity,
                                exprosureUrlStr4Banner, new Response.Listener<String>()

                                {

                                    @Override
                                    public void onResponse(String response) {
                                    }
                                },
                                new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        BBNetUtil
                                                .getInstance()
                                                .volleyPost(
                                                        activity,
                                                        retryUrl,
                                                        null,
                                                        new Response.Listener<String>()

                                                        {

                                                            @Override
                                                            public void onResponse(
                                                                    String response) {
                                                            }
                                                        },
                                                        new Response.ErrorListener() {

                                                            @Override
                                                            public void onErrorResponse(
                                                                    VolleyError error) {
                                                            }
                                                        });
                                    }
                                });

            }
        }

    }

    /**
     * Infix copy of sendExprosureUrl, with its own field so it does not clash with startup or
     * shutdown exposure.
     */
    private void sendExprosureUrl4Infix(JSONObject jResult)
            throws JSONException {
        // 曝光
        String exprosureUrl = jResult.getString("exprosureUrl");

        JSONArray exprosureUrlJSONArray;
        if (exprosureUrl != null && !"".equals(exprosureUrl)) {
            exprosureUrlJSONArray = new JSONArray(exprosureUrl);
            exprosureUrlStr4Infix = "";
            for (int i = 0; i < exprosureUrlJSONArray.length(); i++) {
                exprosureUrlStr4Infix = exprosureUrlJSONArray.getString(i);
                if (exprosureUrlStr4Infix == null
                        || "".equals(exprosureUrlStr4Infix)) {
                    continue;
                }
                final String retryUrl = exprosureUrlStr4Infix;
                BBNetUtil.getInstance().volleyGet(activity,
                        exprosureUrlStr4Infix, new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {

                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                BBNetUtil
                                        .getInstance()
                                        .volleyPost(
                                                activity,
                                                retryUrl,
                                                null,
                                                new Response.Listener<String>()

                                                {

                                                    @Override
                                                    public void onResponse(
                                                            String response) {
                                                    }
                                                },
                                                new Response.ErrorListener() {

                                                    @Override
                                                    public void onErrorResponse(
                                                            VolleyError error) {
                                                    }
                                                });
                            }
                        });

            }
        }

    }

    /**
     * Selects the banner unit and passes settingView unchanged to whichever banner path its
     * material type picks.
     */
    public void addBannerAd(Integer settingView) {
        BBADUnitData data = getCurrentADData(AdType.BANNER);// 返回当前类型的控制结构
        // Only JALNOREN_H5 and HAOYE banners are shown. Other material types are ignored.
        if (data != null) {
            if (data.getMaterialType() == MaterialType.JALNOREN_H5) {
                addBBBanner(settingView);
            } else if (data.getMaterialType() == MaterialType.HAOYE) {
                HaoyeADSystem.getInstance().addBanner(settingView);
            }
        }
    }

    /**
     * Runs on the UI thread because it creates and shows a view. The banner JSON and web-source
     * data are fetched again inside the Runnable, so both come from the same current unit at run
     * time.
     */
    public void addBBBanner(final Integer settingView) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String id = "";
                String result = BBADSystem.this.getADData(AdType.BANNER);

                if (!"{}".equals(result)) {
                    try {
                        JSONObject jResult = new JSONObject(result);
                        id = jResult.getString("adID");
                        String h5Data = BBADSystem.this.getADData4WebSource();
                        sendExprosureUrl4Banner(jResult);
                        // The view is created and loaded only once. Later calls just make it
                        // visible again and keep the params from the first creation, though
                        // exposure URLs are still sent on each call.
                        if (mBBBannerView == null) {
                            mBBBannerView = new BBBannerAdview(activity);
                            mBBBannerView.setParams(result, id, h5Data, settingView);
                            mBBBannerView.loadAd();
                            try {
                                ReflectUtil
                                        .invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem",
                                                "sendEventUMeng",
                                                "8194807cf1cf4796bfd4683b220f3ba5",
                                                id);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            mBBBannerView.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                // Sent on every run, with id left as "" when no banner data was available.
                try {
                    ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem",
                            "sendEventUMeng", "a8681ea418c24f32895dae63e9dd614f",
                            id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Created lazily on the UI thread by addBBBanner and not reset to null in this class;
     * removeBBBanner only hides it.
     */
    private BBBannerAdview mBBBannerView;

    /**
     * Hides rather than removes the view, so a later addBBBanner shows the same instance again.
     */
    public void removeBBBanner() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mBBBannerView != null) {
                    mBBBannerView.setVisibility(View.GONE);
                }
            }
        });

    }
}
