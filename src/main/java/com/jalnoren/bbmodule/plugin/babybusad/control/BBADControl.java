/*
 * Decides at launch whether to start the ad subsystems, using a stored flag and, when needed, a
 * remote switch. adStartUp reads the "and_ad_request_status" preference, and unless it holds
 * "false" it asks the server through Volley. A response that reads open starts the three ad
 * systems and stores "false", so later launches skip the request. A response that reads closed
 * records CLOSE in openStatus and starts nothing, while a failed request starts the systems
 * anyway. The Activity given to adStartUp is kept in the singleton and reused by every later step.
 */
package com.jalnoren.bbmodule.plugin.babybusad.control;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnoren.bbmodule.plugin.babybusad.data.DataADSystem;
import com.jalnoren.bbmodule.plugin.babybusad.haoye.HaoyeADSystem;
import com.jalnoren.bbmodule.plugin.babybusad.logic.BBADSystem;
import com.jalnoren.bbmodule.utils.BBNetUtil;
import com.jalnoren.bbmodule.utils.SharedPreUtil;
import com.jalnoren.bbmodule.utils.common.BBApplication;
import com.jalnoren.bbmodule.utils.frameworkutils.ReflectFrameworkConstUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:广告启动控制
 */
public class BBADControl {
    private Activity activity;
    /**
     * Starts as OPEN and changes only to CLOSE, when the server switch reads 0; getADOpenStatus
     * exposes it.
     */
    private int openStatus = OpenType.DEFAULT;

    /*是否请求开关类型*/
    private static class RequestType {
        public static int DO_REQUEST = 1;
        public static int DO_NOT_REQUEST = 0;
        public static int DEFAULT = DO_REQUEST;
    }

    /*广告开关类型*/
    private static class OpenType {
        public static int OPEN = 1;
        public static int CLOSE = 0;
        public static int DEFAULT = OPEN;
    }

    /**
     * 获取单实例
     */
    public static synchronized BBADControl getInstance() {
        // The holder class loads on the first call, so the single instance is created lazily.
        return BBADControlHolder.INSTANCE;
    }

    /**
     * 单实例类初始化
     */
    private static class BBADControlHolder {
        private static final BBADControl INSTANCE = new BBADControl();
    }

    private BBADControl() {
    }

    /**
     * Describe:广告启动对外接口
     */
    public void adStartUp(Activity activity) {
        this.activity = activity;
        int requestStatus = getLocalData();
        // getLocalData yields only DO_REQUEST or DO_NOT_REQUEST, so one of the two branches runs.
        if (requestStatus == RequestType.DO_REQUEST) {
            requestADOpenType();
        } else if (requestStatus == RequestType.DO_NOT_REQUEST) {
            adSystemStartUp();
        }
    }

    /**
     * Describe:广告系统启动方法
     */
    public void adSystemStartUp() {
        try {
            // All three share one try block, so an exception from an earlier start-up skips the
            // ones after it.
            BBADSystem.getInstance().startUp(activity);
            HaoyeADSystem.getInstance().startUp(activity);
            DataADSystem.getInstance().startUp(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取广告开关状态
     */
    public int getADOpenStatus() {
        return openStatus;
    }

    /**
     * 获取本地存储的是否请求开关类型
     */
    private int getLocalData() {
        int status = RequestType.DEFAULT;
        // Only the exact string "false" disables the request; a missing value or any other text
        // keeps the default DO_REQUEST.
        String result = SharedPreUtil.getValue(activity, "and_ad_request_status");
        if (result != null && result.equals("false")) {
            status = RequestType.DO_NOT_REQUEST;
        }
        return status;
    }

    /*请求广告开关类型*/
    private void requestADOpenType() {
        String appKey = BBApplication.appkey;
        String channel = ReflectFrameworkConstUtil.getStaticPropertyS_S("UMENG_CHANNEL").trim();
        String platform = 2 + "";
        // Example: the manager base URL plus
        // "api.php/v1/get_ad_channel_setting?platform=2&channel=<channel>&app_key=<appKey>"; the
        // values are appended as they are, without URL encoding.
        String url = BBApplication.getInstance().getURL4JalnorenManager() + "api.php/v1/get_ad_channel_setting?platform=" + platform + "&channel=" + channel + "&app_key=" + appKey;
        BBNetUtil.getInstance().volleyGet(activity, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A value that is neither 1 nor 0 does nothing: no start-up, and
                        // openStatus is left unchanged.
                        int result = getOpenStatus(response);
                        if (result == OpenType.OPEN) {
                            // Storing "false" makes getLocalData return DO_NOT_REQUEST on the next
                            // launch, so the switch is fetched only until it first reads open.
                            SharedPreUtil.setValue(activity, "and_ad_request_status", "false");
                            adSystemStartUp();
                        } else if (result == OpenType.CLOSE) {
                            openStatus = OpenType.CLOSE;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure starts the systems without storing the flag, so the
                        // next launch asks again.
                        adSystemStartUp();
                    }
                }

        );
    }

    /*
    * status为1时从data中解析开关值，否则返回默认值
    * */
    private int getOpenStatus(String response) {
        int result = OpenType.DEFAULT;
        // A null or empty body, a status other than 1, or malformed JSON all give the default
        // OPEN.
        if (response == null || "".equals(response)) return result;
        try {
            JSONObject json = new JSONObject(response);
            if (json.getInt("status") == 1) result = getDataFromJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*通过JSONObject获取data内容的*/
    private static int getDataFromJson(JSONObject json) throws JSONException {
        // Example: data ending in :"1"} splits to a last part of "1"}; indexOf("}") is 3, so
        // substring(1, 2) is 1 and the method returns 1.
        String[] dataArray = json.getString("data").split(":");
        String content = dataArray[dataArray.length - 1];
        String adTypeStr = content.substring(1, content.indexOf("}") - 1);
        return Integer.parseInt(adTypeStr.trim());
    }
}
