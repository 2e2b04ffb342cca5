/*
 * Turns an interstitial ad into a JSON record that points at its image cached on the SD card, and
 * fetches the image in the background when it is not there yet. getADData picks a cache folder by
 * whether the ad id is "0". It builds the record when the .png or .jpg exists; otherwise it starts
 * a thread that runs handlerLoading, which prepares the folder, calls handlerDownload and trims
 * old folders. writeKcResult saves a record built in getADData or handlerDownload to the key
 * chain, and getADData falls back to readKcResult when it built none. The static fields are shared
 * by all calls and hold the values of the latest one.
 */
package com.jalnoren.bbmodule.plugin.babybusad.logic.bo;

import android.app.Activity;

import com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.bbmodule.plugin.babybusad.logic.BBADSystem;
import com.jalnoren.bbmodule.plugin.babybusad.logic.BBADUnitData;
import com.jalnoren.bbmodule.utils.BBCodeC;
import com.jalnoren.bbmodule.utils.BBFileUtil;
import com.jalnoren.bbmodule.utils.ReflectUtil;
import com.jalnoren.bbmodule.utils.SDCardUtil;
import com.jalnoren.bbmodule.utils.common.BBApplication;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插屏类业务逻辑层对象
 */
public class BBADInfixBo extends BBADBaseBo {
    private static String appKey;
    private static String appName;
    private static String appLink;
    private static String appImagePath;
    private static String umKey;
    private static String exprosureUrl = "";
    private static int openType;
    private static String adId = "-1";// 广告Id
    /**
     * Shared by all calls; getADData resets it to "{}" first, so a result from a previous call
     * does not carry into this one.
     */
    private static String result = "{}";
    private static BBADUnitData mBBADUnitData = null;
    /**
     * Image file name taken from the ad URL without directory or extension, e.g. x/y/pic12.png
     * gives pic12.
     */
    private static String timestamp = "img";
    /**
     * Cache folder relative to the SD card root, chosen per ad id in getADData.
     */
    private static String folderPath = "";
    /** 广告缓存keychain_key*/
    private static String kc_img = "cbbpblb_bo_3";
    /** 广告缓存keychain_key_appKey*/
    private static String kc_img_app = kc_img + PluginJalnorenAd.AD_APPKEY;

    /**
     * 获取广告信息
     *
     * @param act
     * @param data
     * @return
     */
    public static String getADData(Activity act, BBADUnitData data) throws Exception {
        // The latest ad asked for; a download is handed its own ad, so a later call does not change
        // what it stores.
        mBBADUnitData = data;
        result = "{}";
        // A null ad or one of the HAOYE material type builds nothing, so result stays "{}" and the
        // saved record is returned instead.
        if (data != null && data.getMaterialType() != BBADSystem.MaterialType.HAOYE) {
            adId = data.getAdID();
            final String url = data.getUrl();
            appKey = data.getAppKey();
            // The URL must have a "." after its last "/", or substring throws and the exception
            // leaves getADData; the download fetches this same URL.
            timestamp = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
            folderPath = PluginJalnorenAd.AD_FOLDER_INFIX;
            // Id "0" keeps the plain infix folder and any other id uses the per-app-key folder;
            // handlerLoading and writeKcResult make the same split, so the three must change
            // together.
            if (!adId.equals("0")) {
                folderPath = PluginJalnorenAd.AD_FOLDER_INFIX_APPKEY;
            }
            // The .png is checked before the .jpg; the layout folder + "a_" + id + "/" + timestamp
            // + extension matches what handlerLoading writes, so a finished download is found here
            // on a later call.
            if (BBFileUtil.checkFileInSdcardDir(act, folderPath + "a_" + adId + "/" + timestamp + ".png")) {
                appName = data.getAppName();
                appLink = data.getOpenUrl();
                appImagePath = SDCardUtil.getSDPATH() + folderPath + "a_" + adId + "/" + timestamp + ".png";
                umKey = data.getUmKey();
                exprosureUrl = data.getExposureUrl();
                if (exprosureUrl == null || "".equals(exprosureUrl.trim())) {
                    exprosureUrl = "[]";
                }
                openType = data.getOpenType();
                // Text values go through JSONObject.quote for escaping, while exprosureUrl is
                // inserted raw as a JSON value and openType as a quoted number, e.g. 2 becomes
                // "2".
                result = "{\"appKey\":" + JSONObject.quote(appKey) + ",\"appName\":" + JSONObject.quote(appName) + ",\"appLink\":"
                         + JSONObject.quote(appLink) + ",\"appImagePath\":" + JSONObject.quote(appImagePath) + ",\"umKey\":"
                         + JSONObject.quote(umKey) + ",\"exprosureUrl\":" + exprosureUrl + ",\"openType\":\""
                         + openType + "\",\"adID\":" + JSONObject.quote(adId) + "}";
            } else if (BBFileUtil.checkFileInSdcardDir(act, folderPath + "a_" + adId + "/" + timestamp + ".jpg")) {
                appName = data.getAppName();
                appLink = data.getOpenUrl();
                appImagePath = SDCardUtil.getSDPATH() + folderPath + "a_" + adId + "/" + timestamp + ".jpg";
                umKey = data.getUmKey();
                exprosureUrl = data.getExposureUrl();
                if (exprosureUrl == null || "".equals(exprosureUrl.trim())) {
                    exprosureUrl = "[]";
                }
                openType = data.getOpenType();
                result = "{\"appKey\":" + JSONObject.quote(appKey) + ",\"appName\":" + JSONObject.quote(appName) + ",\"appLink\":"
                         + JSONObject.quote(appLink) + ",\"appImagePath\":" + JSONObject.quote(appImagePath) + ",\"umKey\":"
                         + JSONObject.quote(umKey) + ",\"exprosureUrl\":" + exprosureUrl + ",\"openType\":\""
                         + openType + "\",\"adID\":" + JSONObject.quote(adId) + "}";
            } else {
                // The download runs off the caller's thread, so this call does not wait for it;
                // its result is stored only when the download finishes. The id and timestamp are
                // taken now, so a later call cannot change what this download stores.
                final String id = adId, stamp = timestamp;
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            handlerLoading(act, id, url, data, stamp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }

        // A record built in this call is saved on a background thread; otherwise the last saved
        // record is read back, which is "{}" when none is usable. While a download is still
        // running, this call therefore returns an older ad or "{}".
        if (result != null && "{}".equals(result)) {
            result = readKcResult(act);
        } else if (result != null && !"{}".equals(result)) {
            writeKcResult(result);
        }
        return result;
    }

    /**
     * 读取keychain 结果
     * <p>
     * 结果不可用（应用已安装或图片不存在）时返回"{}"
     *
     * @param act
     * @return
     * @throws IOException
     * @throws JSONException
     */
    private static String readKcResult(Activity act) throws JSONException, IOException {
        // The per-app-key entry is read first and the plain entry only when that one is null or
        // empty; writeKcResult chooses between these same two keys by ad id.
        String storedValue = BBApplication.getInstance().getKeyChain(kc_img_app);
        if (storedValue == null || "".equals(storedValue)) {
            storedValue = BBApplication.getInstance().getKeyChain(kc_img);
        }
        if (storedValue != null && !"".equals(storedValue)) {
            // getString throws JSONException when appKey or appImagePath is missing, and that
            // exception passes up through getADData.
            JSONObject valueJson = new JSONObject(storedValue);
            String appkey = valueJson.getString("appKey");
            String appimagepath = valueJson.getString("appImagePath");
            boolean result = SDCardUtil.checkFileExist(appimagepath);
            // Only the returned value is replaced; the stored entry stays, so it is checked again
            // on every read.
            if (BBApplication.getInstance().hasAppInstalled(act, appkey) || !result) {
                storedValue = "{}";
            }
        } else {
            storedValue = "{}";
        }
        return storedValue;
    }

    /**
     * 写入keychain 结果
     *
     * @param value
     * @throws Exception
     */
    private static void writeKcResult(final String value) throws Exception {
        // The write runs on a new thread and stores the value passed, so a later call cannot
        // change what gets stored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (value != null && !"".equals(value)) {
                    try {
                        // BBCodeC.sk is a static field set here before BBCodeC.encode runs, so the
                        // value also applies to other uses of BBCodeC.
                        BBCodeC.sk = "ilovebabybus";
                        JSONObject record = new JSONObject(value);
                        String umKey = record.getString("umKey");
                        String encodedUmKey = "";
                        // Only a non-empty umKey is encoded and an empty one is stored empty; a
                        // record without umKey makes getString throw, and the catch below drops
                        // the write.
                        if (umKey != null && !"".equals(umKey)) {
                            encodedUmKey = BBCodeC.encode(umKey);
                        }
                        // put changes the parsed copy, so the string getADData returns keeps the
                        // plain umKey while the stored one carries the encoded form.
                        String result = record.put("umKey", encodedUmKey).toString();
                        String adId = record.getString("adID");
                        // Id "0" goes to the plain key and any other id to the per-app-key one,
                        // matching the folder split in getADData.
                        if (!adId.equals("0")) {
                            BBApplication.getInstance().setKeyChain(kc_img_app, result);
                        } else {
                            BBApplication.getInstance().setKeyChain(kc_img, result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    private static boolean checkKcResultEnable(Activity act, String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            String path = dataJson.getString("appImagePath");
            boolean exists = SDCardUtil.checkFileExist(path);
            if (exists) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void writeAdData(String path) {
    }

    /**
     * Runs on the thread getADData starts: makes sure the ad's folder exists, downloads the image
     * into it and deletes the oldest folder when the pool is over its size.
     */
    private static void handlerLoading(Activity act, String adId, String url, BBADUnitData mBBADUnitData, String timestamp) throws Exception {
        if (adId != null && !"".equals(adId)) {
            // Any "a_" is stripped so the prefix is added exactly once below; "7" and "a_7" both
            // name the folder a_7.
            adId = adId.replace("a_", "");
        }
        String folderPath = PluginJalnorenAd.AD_FOLDER_INFIX;
        if (!adId.equals("0")) {
            folderPath = PluginJalnorenAd.AD_FOLDER_INFIX_APPKEY;
        }
        adId = "a_" + adId;
        // The base folder is created when missing, so file.list below reads a directory.
        if (!BBFileUtil.checkFileInSdcardDir(act, folderPath)) {
            BBFileUtil.createFileToSdcardDir(act, folderPath);
        }
        File file = new File(SDCardUtil.getSDPATH() + folderPath);
        // Canonical paths are compared, so an id or timestamp whose ".." or separators would land
        // outside the cache folder stops the load before any download.
        if (!isInsideFolder(file, new File(file, adId + "/" + timestamp))) {
            return;
        }
        int folderCount = 0;
        boolean contains = false;
        String[] list = file.list();
        // 最小的广告Id，缓存超出上限时删除
        int minAdId = 0;
        // list is null when the folder cannot be listed, which leaves the count at zero.
        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                String name = list[i];
                if (name.startsWith("a_")) {
                    folderCount = folderCount + 1;
                    if (adId.equals(name)) {
                        // The folder of the ad being downloaded is never the one deleted.
                        contains = true;
                        continue;
                    }
                    // Every "a_" folder name must end in a number, or parseInt throws and the load
                    // stops. minAdId keeps the smallest id, and 0 means none has been seen yet.
                    int currentId = Integer.parseInt(name.split("_")[1]);
                    if (minAdId == 0) {
                        minAdId = currentId;
                    }
                    if (minAdId > currentId) {
                        minAdId = currentId;
                    }
                }
            }
        }
        // A new ad is counted, and its folder is created before the download writes into it.
        if (!contains) {
            folderCount = folderCount + 1;
            BBFileUtil.createFileToSdcardDir(act, folderPath + adId + "/");
        }
        // Only a URL ending in .jpg keeps that extension; any other is saved as .png, one of the
        // two names getADData looks for.
        String endStr = ".png";
        if (url.endsWith(".jpg")) {
            endStr = ".jpg";
        }
        // The download runs before the trim, so an exception in it leaves the pool untrimmed.
        handlerDownload(url, SDCardUtil.getSDPATH() + folderPath + adId + "/" + timestamp
                + endStr, mBBADUnitData, timestamp);
        // folderCount counts the ad folders, this ad's included. When it is over the pool size, the other
        // folder with the smallest id is deleted: ids 3, 5 and 9 with a pool size of 2 delete a_3.
        if (folderCount > PluginJalnorenAd.AD_BUFFER_POOL_SIZE) {
            String path = SDCardUtil.getSDPATH() + folderPath + "a_" + minAdId + "/";
            BBFileUtil.deleteDirectory(new File(path));
        }
    }

    private static boolean isInsideFolder(File base, File target) throws IOException {
        // The trailing separator keeps a sibling whose name only starts with the base name, such
        // as /sd/ab2 against /sd/ab, from counting as inside.
        String basePath = base.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Fetches the image, reports it and stores its record; handlerLoading calls it on the download
     * thread.
     */
    private static void handlerDownload(String url, String fileName, BBADUnitData mBBADUnitData, String timestamp) throws Exception {
        String endStr = ".png";
        if (fileName.endsWith(".jpg")) {
            endStr = ".jpg";
        }
        // The image is written under a .temp name and then renamed, so the .png or .jpg that
        // getADData checks for appears only after the copy has finished; e.g. a_5/pic12.png is
        // first written as a_5/pic12.temp.
        String tempFileName = fileName.replace("/" + timestamp + endStr, "/" + timestamp + ".temp");
        File tempFile = new File(tempFileName);
        BBFileUtil.copyURLToFile(new URL(url), tempFile);
        tempFile.renameTo(new File(fileName));
        String clickEventId = "985b2b813cb44c8bab72437434fac2f6";
        String adId = mBBADUnitData.getAdID();

        if (!"".equals(adId)) {
            // Sends the fixed event id and the ad id to PlatformSystem.sendEventUMeng by
            // reflection; an empty id sends nothing.
            ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "sendEventUMeng", new Object[] { clickEventId, adId });
        }

        // These values come from the ad that started this download and stay local, so a later
        // getADData call neither changes them nor is changed by them.
        String appKey = mBBADUnitData.getAppKey();
        String appName = mBBADUnitData.getAppName();
        String appLink = mBBADUnitData.getOpenUrl();
        String appImagePath = fileName;
        String umKey = mBBADUnitData.getUmKey();
        String exprosureUrl = mBBADUnitData.getExposureUrl();
        if (exprosureUrl == null || "".equals(exprosureUrl.trim())) {
            exprosureUrl = "[]";
        }
        int openType = mBBADUnitData.getOpenType();

        // Same layout as the record in getADData, so readKcResult reads both alike; appImagePath
        // is the final file name, not the .temp one.
        String result = "{\"appKey\":" + JSONObject.quote(appKey) + ",\"appName\":" + JSONObject.quote(appName) + ",\"appLink\":"
                 + JSONObject.quote(appLink) + ",\"appImagePath\":" + JSONObject.quote(appImagePath) + ",\"umKey\":"
                 + JSONObject.quote(umKey) + ",\"exprosureUrl\":" + exprosureUrl + ",\"openType\":\""
                 + openType + "\",\"adID\":" + JSONObject.quote(adId) + "}";
        if (result != null && !"{}".equals(result)) {
            writeKcResult(result);
        }
    }

}
