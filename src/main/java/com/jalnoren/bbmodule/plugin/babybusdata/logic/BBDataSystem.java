/*
 * Collects usage statistics for the host activity and uploads them to a remote collection endpoint
 * through one shared instance. startup must run first: it fills the Const fields with version,
 * device, channel and app key and creates the database helper. onResume records the session start,
 * asks the server for the collection switch, loads the JSON payloads saved by the previous pause
 * from shared preferences, posts them, and snapshots the base record. onPause records the session
 * end, rebuilds the three payloads (base diff, appinfo rows, login rows) and saves them to shared
 * preferences for the next upload. The server's status for each section decides which stored data
 * are cleared.
 */
package com.jalnoren.bbmodule.plugin.babybusdata.logic;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnoren.bbmodule.plugin.babybusdata.constant.Const;
import com.jalnoren.bbmodule.plugin.babybusdata.po.BBBase;
import com.jalnoren.bbmodule.plugin.babybusdata.sqlite.BBDBOpenHelper;
import com.jalnoren.bbmodule.utils.BBNetUtil;
import com.jalnoren.bbmodule.utils.SharedPreUtil;
import com.jalnoren.bbmodule.utils.common.BBApplication;
import com.jalnoren.bbmodule.utils.frameworkutils.ReflectFrameworkConstUtil;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门面模式&单例模式, 单例对象存储在静态内部类中
 */
public class BBDataSystem {
    /**
     * Both URLs are built once, when the class is first loaded, from the base URL BBApplication
     * returns at that moment.
     */
    public static final String BASE_STATUS_URL = BBApplication.getInstance().getURL4JalnorenData() + "api.php/Collect/collectSwitch/flag/1";
    public static final String UPLOAD_JSON_URL = BBApplication.getInstance().getURL4JalnorenData() + "api.php/Collect/collectData/flag/1";
    /**
     * Base snapshot taken in onResume; handleBaseData compares it with curBBBase at pause to
     * produce the diff.
     */
    private BBBase lastBBBase = new BBBase();
    private BBBase curBBBase = new BBBase();
    private Activity activity;
    private BBDBOpenHelper mDBHelper;
    /**
     * Set by handleBaseData; when handleDiff returns null, storeBaseData saves nothing and leaves
     * the keychain upload flag untouched.
     */
    private JSONObject diffBaseJsonObject;
    private JSONObject appInfoJsonObject;
    private JSONObject loginJsonObject;

    /**
     * Payloads read from shared preferences in onResume and sent by uploadJsonData; each is null
     * when nothing was stored, and the upload callback checks storedBaseJsonData for null before
     * marking base as uploaded.
     */
    private JSONObject storedBaseJsonData;
    private JSONObject storedAppInfoJsonData;
    private JSONObject storedLoginJsonData;
    
    /**
     * INSTANCE is created by the JVM's class initialization the first time getInstance touches
     * this holder, so the instance is built lazily and only once.
     */
    private static class BBDataSystemHolder{
        private static final BBDataSystem INSTANCE = new BBDataSystem();
    }
    
    private BBDataSystem(){
    }

    public static synchronized BBDataSystem getInstance() {
        return BBDataSystemHolder.INSTANCE;
    }

    /**
     * Must be called before onResume or onPause, which rely on activity and mDBHelper. If the app
     * key or version lookup throws, the Const fields after the failing call stay unset, but
     * initDBHelper still runs.
     */
    public void startup(Activity act) {
        this.activity = act;
        try {
            Const.VER = BBApplication.getInstance().getVersion(activity);
            Const.DEV = BBApplication.getInstance().getDeviceModel();
            Const.CHANNEL = ReflectFrameworkConstUtil.getStaticPropertyS_S("UMENG_CHANNEL").trim();
            Const.AID = BBApplication.getInstance().getAppKey(activity);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        initDBHelper();
    }

    /**
     * readStored* must run before uploadData so the upload sends what the last onPause saved, and
     * initLastBBBaseData runs last so the baseline reflects state at resume. Any exception skips
     * the remaining steps and is only printed.
     */
    public void onResume() {
        try {
            recordLoginTime();
            readKeyChainBaseStatus();
            readStoredBaseJsonData();
            readStoredAppInfoJsonData();
            readStoredLoginJsonData();
            // The post is asynchronous, so its callback can run after initLastBBBaseData has
            // returned.
            uploadData();
            initLastBBBaseData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Each handle step fills the field its store step reads, so the pairs must stay in this order;
     * unlike onResume, exceptions reach the caller.
     */
    public void onPause() throws JSONException {
        recordLogoutTime();
        handleBaseData();
        storeBaseData();
        handleAppinfoData();
        storeAppinfoData();
        handleLoginData();
        storeLoginData();
    }

    /**
     * Times are seconds since the epoch. Registration time is kept twice: the keychain REG value
     * is written only when empty, and the APP_REG preference only when it reads 0. A first launch
     * at 1,700,000,000 s sets both to that value, and later launches keep it.
     */
    private void recordLoginTime(){
        // getTime returns the same milliseconds passed in, so dividing by 1000 gives seconds:
        // 1,700,000,123,456 ms becomes 1,700,000,123.
        long loginTime = new Timestamp(System.currentTimeMillis()).getTime() / 1000;
        long appReg = SharedPreUtil.getValueLong(activity, SHAREPREF_KEY.APP_REG);
        String keychainReg = BBApplication.getInstance().getKeyChain(KEYCHAIN_KEY.REG);
        if("".equals(keychainReg)) {
            BBApplication.getInstance().setKeyChain(KEYCHAIN_KEY.REG, loginTime+"");
        }

        if (appReg == 0) {
            appReg = loginTime;
            SharedPreUtil.setValue(activity, SHAREPREF_KEY.APP_REG, appReg);
        }
        Const.APP_REG = appReg;
        // LAST and LOGIN both take this session's start; recordLogoutTime measures play time from
        // LOGIN.
        Const.LAST = loginTime;
        Const.LOGIN = loginTime;
    }

    private void recordLogoutTime(){
        long logoutTime = new Timestamp(System.currentTimeMillis()).getTime() / 1000;
        Const.LOGOUT = logoutTime;
        // Session length in seconds: a login at 1,000 and a logout at 1,300 give 300.
        Const.PLAYT = Const.LOGOUT - Const.LOGIN;
    }

    /**
     * Stores data[0].switchstatus from the response in the keychain under BASE_STATUS. Parse
     * errors are printed, and network errors are ignored, leaving any earlier value in place.
     */
    private void readKeyChainBaseStatus() {
        BBNetUtil.getInstance().volleyGet(activity, BASE_STATUS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String value = new JSONObject(response).getJSONArray("data").getJSONObject(0).getString("switchstatus");
                            BBApplication.getInstance().setKeyChain(KEYCHAIN_KEY.BASE_STATUS, value+"");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }
    
    public void readStoredBaseJsonData() throws JSONException {
        storedBaseJsonData = BBBaseManager.getInstance().readStoredJsonData(activity);
    }

    public void readStoredAppInfoJsonData() throws JSONException {
        storedAppInfoJsonData = BBAppInfoManager.getInstance().readStoredJsonData(activity);
    }

    public void readStoredLoginJsonData() throws JSONException {
        storedLoginJsonData = BBLoginManager.getInstance().readStoredJsonData(activity);
    }

    /**
     * Delegates to onPause, so destroying the activity persists the same data a pause does.
     */
    public void onDestory() throws JSONException {
        onPause();
    }

    /**
     * Calls onCreate directly on the writable database at every startup, in addition to the
     * helper's own first-creation call.
     */
    private void initDBHelper() {
        mDBHelper = new BBDBOpenHelper(activity);
        mDBHelper.onCreate(mDBHelper.getWritableDatabase());
    }

    private void uploadData() throws JSONException {
        uploadJsonData();
    }

    /**
     * The three clean methods are called only from the upload callback, when the server reports
     * status "1" for that section.
     */
    private void cleanBaseData() {
        BBBaseManager.getInstance().cleanData(activity);
    }

    private void cleanAppInfoData() {
        BBAppInfoManager.getInstance().cleanData(activity, mDBHelper.getWritableDatabase());
    }

    private void cleanLoginData() {
        BBLoginManager.getInstance().cleanData(activity, mDBHelper.getWritableDatabase());
    }

    /**
     * The "last" field of the resume snapshot takes the keychain LAST value that handleBaseData
     * wrote at the previous pause. This expects getData to hold at least one element.
     */
    private void initLastBBBaseData() {
        lastBBBase = BBBaseManager.getInstance().getBase(activity);
        lastBBBase.getData().get(0).setLast(BBApplication.getInstance().getKeyChain(KEYCHAIN_KEY.LAST));
    }
    
    /**
     * The current base gets this session's login time as "last" and is diffed against the resume
     * snapshot. Keychain LAST is then updated so the next resume's baseline carries the same
     * value.
     */
    private void handleBaseData() throws JSONException {
        curBBBase = BBBaseManager.getInstance().getBase(activity);
        curBBBase.getData().get(0).setLast(Const.LAST+"");

        diffBaseJsonObject = BBBaseManager.getInstance().handleDiff(activity, lastBBBase, curBBBase);
        BBApplication.getInstance().setKeyChain(KEYCHAIN_KEY.LAST, Const.LAST+"");
    }
    
    private void storeBaseData() {
        if(diffBaseJsonObject!=null) {
            String diffBaseJsonStr = diffBaseJsonObject.toString();
            SharedPreUtil.setValue(activity, SHAREPREF_KEY.UPLOAD_BASE, diffBaseJsonStr);
            // Clears the uploaded flag because a new diff is waiting; the upload callback sets it
            // back to "1" once the server accepts base.
            BBApplication.getInstance().setKeyChain(BBDataSystem.KEYCHAIN_KEY.BASE_DIFF_UPLOADED, "");
        }
    }

    /**
     * Inserts this session's row and prunes old rows, then reads every remaining row as JSON for
     * the next upload.
     */
    private void handleAppinfoData() throws JSONException {
        BBAppInfoManager.getInstance().saveAndClean(mDBHelper.getWritableDatabase());
        appInfoJsonObject = BBAppInfoManager.getInstance().findAll(mDBHelper.getReadableDatabase());
    }

    private void storeAppinfoData() {
        if(appInfoJsonObject!=null) {
            SharedPreUtil.setValue(activity, SHAREPREF_KEY.UPLOAD_APPINFO, appInfoJsonObject.toString());
        }
    }
    
    private void handleLoginData() throws JSONException {
        BBLoginManager.getInstance().saveAndClean(mDBHelper.getWritableDatabase());
        loginJsonObject = BBLoginManager.getInstance().findAll(mDBHelper.getWritableDatabase());
    }

    private void storeLoginData() {
        if(loginJsonObject!=null) {
            SharedPreUtil.setValue(activity, SHAREPREF_KEY.UPLOAD_LOGIN, loginJsonObject.toString());
        }
    }

    /**
     * The payload carries dsn, aid and the three stored sections. org.json's put with a null value
     * removes the key, so a section with nothing stored is left out. The whole object goes out as
     * the single form field "data".
     */
    private void uploadJsonData() throws JSONException {
        JSONObject uploadedJsonObject = new JSONObject();

        String dsn = getDSN();
       
        uploadedJsonObject.put("dsn", dsn);
        uploadedJsonObject.put("aid", BBApplication.getInstance().getAppKey(activity));
        uploadedJsonObject.put("base", storedBaseJsonData);
        uploadedJsonObject.put("appinfo", storedAppInfoJsonData);
        uploadedJsonObject.put("login", storedLoginJsonData);
        String uploadStr = uploadedJsonObject.toString();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("data", uploadStr);
        BBNetUtil.getInstance().volleyPost(activity,
                UPLOAD_JSON_URL,
                paramsMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expects {"data":[{...}]} holding all three status fields; if any
                            // field is missing, a JSONException is thrown and no section is
                            // cleared.
                            JSONObject dataJsonObject = (JSONObject) new JSONObject(response).getJSONArray("data").get(0);
                            String appInfoStatus = dataJsonObject.getString("appinfo_status");
                            String baseStatus = dataJsonObject.getString("base_status");
                            String loginStatus = dataJsonObject.getString("logininfo_status");
                            
                            // "1" means the section was accepted. Base flags are set and base data
                            // cleared only when a base section was actually sent.
                            if("1".equals(baseStatus)){
                                if(storedBaseJsonData != null){
                                    BBApplication.getInstance().setKeyChain(KEYCHAIN_KEY.BASE_FIRST_UPLOADED, "1");
                                    BBApplication.getInstance().setKeyChain(KEYCHAIN_KEY.BASE_DIFF_UPLOADED, "1");
                                    cleanBaseData();
                                }
                            }
                            if("1".equals(appInfoStatus)){
                                cleanAppInfoData();
                            }
                            if("1".equals(loginStatus)){
                                cleanLoginData();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

    }
    
    /**
     * Prefers the IMEI and falls back to the Android ID when the IMEI is null or empty.
     */
    private String getDSN(){
        String dsn = "";
        String imeiStr = BBApplication.getInstance().getIMEI(activity);
        String androidIDStr = BBApplication.getInstance().getAndroidID(activity);
        if (imeiStr == null || "".equals(imeiStr)){
            dsn = androidIDStr;
        } else {
            dsn = imeiStr;
        }
        return dsn;
    }

    /**
     * Keys for values kept in BBApplication's keychain store.
     */
    public class KEYCHAIN_KEY{
        public static final String BIRTH = "PCData_Age";
        public static final String SEX = "PCData_Sex";
        public static final String REG = "base_reg";
        public static final String LAST = "base_last";
        public static final String NAME = "nickname";
        public static final String RELAT = "base_relat";
        public static final String QQ = "base_qq";
        public static final String WCHAT = "base_wchat";
        public static final String TEL = "base_tel";
        public static final String CITY = "base_city";
        public static final String MONEY = "base_money";
        public static final String COINS = "base_coins";
        public static final String POINTS = "base_points";
        public static final String WAKE = "wakeTime";
        public static final String BASE_STATUS = "base_status";
        public static final String REST = "restTime_new";
        public static final String SLEEP = "sleepTime";
        public static final String MAIL = "base_mail";
        public static final String OS = "base_os";
        public static final String DEV = "base_dev";
        public static final String BASE_FIRST_UPLOADED = "base_first_uploaded";
        public static final String BASE_DIFF_UPLOADED = "base_diff_uploaded";
        public static final String ISOPEN = "isOpen";

    }
    
    /**
     * Shared-preference keys. The UPLOAD_* entries hold JSON waiting for the next upload and are
     * set to "" once cleared, so the readStored methods return null for them.
     */
    public class SHAREPREF_KEY{
        public static final String APP_REG = "bbdata_app_reg";
        public static final String UPLOAD_BASE = "bbdata_upload_base";
        public static final String UPLOAD_APPINFO = "bbdata_upload_appinfo";
        public static final String UPLOAD_LOGIN = "bbdata_upload_login";
    }
}
