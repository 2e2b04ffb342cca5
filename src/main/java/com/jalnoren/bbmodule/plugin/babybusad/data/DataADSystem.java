/*
 * Uploads a device identifier a few seconds after start-up and records the server's answer in the
 * key chain. startUp stores the Activity and posts a delayed message. The handler checks the
 * "sendresult" key, and unless it reads "1" it builds a JSON payload with os and dsn. It then asks
 * IS_LOG_URL whether logging is wanted, and if is_log is "1" it posts the payload to ADD_LOG_URL.
 * The status returned by the post is written back to "sendresult". Network errors are ignored and
 * leave the key unchanged, so the next start tries again.
 */
package com.jalnoren.bbmodule.plugin.babybusad.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnoren.bbmodule.utils.BBNetUtil;
import com.jalnoren.bbmodule.utils.common.BBApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:数据用户系统
 */
public class DataADSystem {

    /*上传数据*/
    private static final String IS_LOG_URL = "http://app.example/api.php?s=Init/is_log_dsn";
    private static final String ADD_LOG_URL = "http://app.example/api.php?s=Init/add_log_dsn";
    private Activity activity;
    /**
     * Holds the payload built by initData; handleMessage runs initData before uploadData, so "{}"
     * is replaced before any upload.
     */
    private String dataStr="{}";

    /**
     * 获取单实例
     */
    public static synchronized DataADSystem getInstance() {
        return DataADSystemHolder.INSTANCE;
    }

    /**
     * 单实例类初始化
     */
    private static class DataADSystemHolder {
        private static final DataADSystem INSTANCE = new DataADSystem();
    }

    private DataADSystem() {
    }

    /**
     * Describe:用户系统启动
     */
    public void startUp(Activity activity) throws JSONException {
        this.activity = activity;
        // The message code 0 is ignored by handleMessage; each call to startUp schedules another
        // check.
        mHandler.sendEmptyMessageDelayed(0, 5000); //延迟5秒检测sendresult的值，如果不为1则上传数据
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the singleton, so
     * the delayed check runs on that thread, which must have a Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                String result = readSendResult("sendresult");
                if (!"1".equals(result)) {
                    initData();
                    uploadData();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /*初始化数据*/
    private void initData() throws JSONException {
        JSONObject dataJson=new JSONObject();
        dataJson.put("os", "2");
        String imei, androidId,did;
        imei = BBApplication.getInstance().getIMEI(activity);
        androidId = BBApplication.getInstance().getAndroidID(activity);
        // Example: if the IMEI is null or "", the Android ID becomes dsn; otherwise the IMEI is
        // used even when an Android ID exists.
        if (null==imei||"".equals(imei)) {
            did = androidId;
        }else {
            did = imei;
        }
        dataJson.put("dsn", did);
        dataStr = dataJson.toString();
    }

    /*上传数据*/
    private void uploadData() {
        BBNetUtil.getInstance().volleyGet(activity, IS_LOG_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing data object or is_log field throws JSONException, which is caught
                    // below, so nothing is posted.
                    String isLog = json.getJSONObject("data").getString("is_log");
                    if ("1".equals(isLog)) {
                        // volley post上传dataStr数据
                        Map<String,String> paramsMap=new HashMap<String, String>();
                        paramsMap.put("data",dataStr);
                        BBNetUtil.getInstance().volleyPost(activity, ADD_LOG_URL, paramsMap, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject resultJson = new JSONObject(response);
                                    // Any status string the server returns is stored, not only
                                    // "1"; only "1" stops uploads on later starts.
                                    String result = resultJson.getString("status");
                                    writeSendResult("sendresult", result);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /*读取是否写入成功的结果*/
    private String  readSendResult(String key) {
        return BBApplication.getInstance().getKeyChain(key);
    }

    /*写入发送结果的值*/
    private void writeSendResult(String key, String value) {
        BBApplication.getInstance().setKeyChain(key, value);
    }

}
