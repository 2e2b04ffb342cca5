/*
 * Singleton front end to the Umeng analytics agent. init configures MobclickAgent, and the public
 * send and page methods check or trim their arguments, then hand each agent call to a private
 * helper that posts it through UIUtil.postTaskSafely. Most send methods also build a readable
 * message for showSendEvent, which, in debug builds only, numbers it with the app-wide logId,
 * timestamps it and writes it to the log, the log_umeng log and UmengKeyChain. sendEvent(String,
 * Map), beginPage and endPage post without any debug message.
 */
package com.jalnoren.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UserUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @class describe 友盟统计
 */
public class BBUmengAnalytics {

    /**
     * 获取对象
     *
     * @return
     */
    public static synchronized BBUmengAnalytics get() {
        return BBUmengAnalyticsHolder.INSTANCE;
    }

    /**
     * 初始化
     */
    public void init() {
        // Turning off automatic activity duration tracking leaves page timing to the explicit
        // onPageStart and onPageEnd calls made through beginPage and endPage.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(App.get().debug);
        // International builds turn off the device check. Other builds initialise UmengKeyChain
        // only in debug, and showSendEvent also writes to UmengKeyChain in debug.
        if (ApkUtil.isInternationalApp()) { //国内版本添加测试代码
            MobclickAgent.setCheckDevice(false);
        } else {
            if (App.get().debug) {
                UmengKeyChain.get().init();
            }
        }
        // The IS_UGAME metadata flag additionally starts the Unity game agent.
        if (App.get().METADATA.getBoolean("IS_UGAME")) {
            LogUtil.t("This is Ugame");
            UMGameAgent.initUnity(App.get());
        }
        UmengUtil.sendStart();
    }

    /**
     * 打开反馈
     */
    public void openFeedBack() {
    }

    /**
     * 发送事件
     *
     * @param event
     */
    public void sendEvent(String event) {
        // Unlike the two-argument form, this one neither checks the key for emptiness nor trims
        // it.
        onEvent(App.get(), event);
        String msg = "key:" + event;
        showSendEvent(msg);
    }

    /**
     * 发送事件
     *
     * @param event
     * @param eventDescription
     */
    public void sendEvent(String event, String eventDescription) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        String msg;
        // An empty description sends a plain event; otherwise the description goes as the event's
        // label. The logged message keeps the untrimmed key.
        if (TextUtils.isEmpty(eventDescription)) {
            onEvent(App.get(), event.trim());
            msg = "key:" + event;
        } else {
            onEvent(App.get(), event.trim(), eventDescription);
            msg = "key:" + event + ",eventDescription:" + eventDescription;
        }
        showSendEvent(msg);
    }

    /**
     * 发送事件(Map)
     *
     * @param event
     * @param key
     * @param value
     */
    public void sendEventWithMap(String event, String key, String value) {
        // With no value, key is sent as the event label; otherwise a one-entry map from key to
        // value is sent. For example, ("e","k","") sends label k, and ("e","k","v") sends {k=v}.
        // event must be non-null because it is trimmed without a check.
        if (TextUtils.isEmpty(value)) {
            onEvent(App.get(), event.trim(), key);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put(key, value);
            onEvent(App.get(), event.trim(), map);
        }

        String msg = "key:" + event + ",2级:" + key + ",3级:" + value;
        showSendEvent(msg);
    }

    public void sendEvent(String eventID, Map map) {
        if (TextUtils.isEmpty(eventID)) {
            return;
        }
        // The caller's map is passed on as given, and no debug message is written.
        onEvent(App.get(), eventID.trim(), map);
    }

    /**
     * 发送事件(按年龄段区分)
     *
     * @param eventId
     * @param eventDescription
     */
    public void sendEventWithAge(String eventId, String eventDescription) {
        // The user's age from UserUtil becomes the label, or the map key whose value is the
        // description, so the same event is split by age.
        String msg;
        if (TextUtils.isEmpty(eventDescription)) {
            onEvent(App.get(), eventId, UserUtil.getUserAge());
            msg = "key:" + eventId + ",age:" + UserUtil.getUserAge();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put(UserUtil.getUserAge(), eventDescription);
            onEvent(App.get(), eventId, map);
            msg = "key:" + eventId + ",eventDescription:" + eventDescription + ",age:" + UserUtil.getUserAge();
        }
        showSendEvent(msg);
    }

    /**
     * 发送页面时长
     *
     * @param key
     * @param event
     * @param duration
     */
    public void sendDuration(String key, String event, int duration) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String msg;
        // Only the empty string takes the plain path. Any other event, null included, is sent
        // under the map key "value" with duration as the numeric value; for example,
        // ("page","home",30) sends page with {value=home} and 30.
        if ("".equals(event)) {
            onEvent(App.get(), key.trim());
            msg = "key:" + key;
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("value", event);
            onEventValue(App.get(), key.trim(), map, duration);
            msg = "key:" + key + ",eventDescription:" + "value_" + event + ",duration:" + duration;
        }
        showSendEvent(msg);
    }

    /**
     * debug 模式输出相应信息
     *
     * @param msg
     */
    private void showSendEvent(String msg) {
        // Each debug message takes the next logId, a timestamp and, after it is logged, a CRLF
        // ending before it goes to the log_umeng log and UmengKeyChain.
        if (App.get().debug) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
            String date = sdf.format(new Date());
            App.get().logId++;
            msg = App.get().logId + "." + msg + ",time:" + date;
            LogUtil.e("msg = " + msg);
            msg += "\r\n";
            LogUtil.addLog("log_umeng", msg);
            UmengKeyChain.get().writeData(msg);
        }
    }

    /**
     * 页面进入时发送
     *
     * @param pageName
     */
    public void beginPage(String pageName) {
        // Null or empty page names are ignored; endPage applies the same check.
        if (pageName == null || "".equals(pageName)) {
            return;
        }
        onPageStart(pageName);
    }

    public void endPage(String pageName) {
        if (pageName == null || "".equals(pageName)) {
            return;
        }
        onPageEnd(pageName);
    }

    public void trackBeginUMeng(String arg) {

    }

    public void trackEndUMeng(String pictureID) {

    }

    public static void kill() {
        LogUtil.t("Umeng kill");
    }

    private static class BBUmengAnalyticsHolder {
        private static final BBUmengAnalytics INSTANCE = new BBUmengAnalytics();
    }

    /**
     * 主线程发送
     *
     * @param context
     * @param event
     */
    private void onEvent(final Context context, final String event) {
        // The agent call is wrapped in a Runnable for UIUtil.postTaskSafely rather than made
        // directly. The other private helpers below follow the same pattern, with final parameters
        // so the Runnable can capture them.
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(context, event);
            }
        });
    }

    /**
     * 主线程发送
     *
     * @param context
     * @param event
     * @param eventDescription
     */
    private void onEvent(final Context context, final String event, final String eventDescription) {
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(context, event, eventDescription);
            }
        });
    }

    /**
     * 主线程发送
     *
     * @param context
     * @param event
     * @param map
     */
    private void onEvent(final Context context, final String event, final Map<String, String> map) {
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(context, event, map);
            }
        });
    }

    /**
     * 页面时长
     *
     * @param context
     * @param event
     * @param map
     * @param duration
     */
    private void onEventValue(final Context context, final String event, final Map<String, String> map, final int duration) {
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEventValue(context, event, map, duration);
            }
        });
    }

    /**
     * 页面统计
     *
     * @param pageName
     */
    private void onPageStart(final String pageName) {
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onPageStart(pageName);
            }
        });
    }

    /**
     * 页面统计结束
     *
     * @param pageName
     */
    private void onPageEnd(final String pageName) {
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onPageEnd(pageName);
            }
        });
    }

}
