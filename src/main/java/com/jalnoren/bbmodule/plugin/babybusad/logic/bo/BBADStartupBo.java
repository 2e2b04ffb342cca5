/*
 * Produces the JSON description of a splash ad for one BBADUnitData, with appKey, appName,
 * appLink, appImagePath, umKey, exprosureUrl, openType and adID. When the ad's image is already on
 * storage as .png or .jpg, getADData builds the JSON, returns it and stores a copy in the key
 * chain. Otherwise a thread downloads the image through handlerLoading and handlerDownload, which
 * store the JSON once the file is in place, and the call returns the stored copy from
 * readKcResult. Working values sit in static fields that each getADData call overwrites.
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
 * 开屏广告
 */
public class BBADStartupBo extends BBADBaseBo {

	// 图片上的“时间戳”
	private static String timestamp = "img";

	// 暂存键
	private static String kc_img = "cbbpblb_bo_1";
	/**
	 * Slot for ads whose adID is not "0"; readKcResult tries it before kc_img, and writeKcResult
	 * picks between the two by adID.
	 */
	private static String kc_img_app = kc_img + PluginJalnorenAd.AD_APPKEY;

	// 应用的appKey
	private static String appKey;

	// 应用的名称
	private static String appName;

	// 应用跳转的链接
	private static String appLink;

	// 对应appKey的图片所在的sd卡路径
	private static String appImagePath;

	// 友盟的key
	private static String umKey;

	// 曝光的url
	private static String exprosureUrl = "";

	// 一个应用整体的唯一ID号
	private static String adId = "-1";

	// 点击行为
	private static int openType;

	// 最终的结果集合
	private static String result = "{}";

	private static BBADUnitData mBBADUnitData = null;

	// 开屏图片所在的目录
	private static String folderPath = "";
	
	/**
	 * For a null unit or a HAOYE material the fresh result stays "{}", so only a stored copy can
	 * be returned. When the image must first be downloaded, this call returns an earlier stored ad
	 * and the new one shows up on a later call.
	 */
	public static String getADData(final Activity act, BBADUnitData data) throws Exception {
		mBBADUnitData = data;
		result = "{}";
		if (data != null && data.getMaterialType() != BBADSystem.MaterialType.HAOYE) {
			adId = data.getAdID();
			final String url = data.getUrl();
			appKey = data.getAppKey();
			// Takes the text between the last "/" and the last "." of the URL, so a URL ending in
			// /1234.png gives 1234; the local image is saved under this name.
			timestamp = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
			folderPath = PluginJalnorenAd.AD_FOLDER_STARTUP;
			// handlerLoading chooses the folder by the same "0" rule, so the file checked here is
			// the one it downloads.
			if (!adId.equals("0")) {
				folderPath = PluginJalnorenAd.AD_FOLDER_STARTUP_APPKEY;
			}
			// 首先检测开屏图片是否已存在于本地
			if (BBFileUtil.checkFileInSdcardDir(act, folderPath + "a_" + adId + "/" + timestamp + ".png")) {
				// 直接读取sd卡中的数据
				appName = data.getAppName();
				appLink = data.getOpenUrl();
				appImagePath = SDCardUtil.getSDPATH() + folderPath + "a_" + adId + "/" + timestamp + ".png";
				umKey = data.getUmKey();
				exprosureUrl = data.getExposureUrl();
				// A null or blank exposure list becomes "[]" so the JSON stays parseable.
				if (exprosureUrl == null || "".equals(exprosureUrl.trim())) {
					exprosureUrl = "[]";
				}
				openType = data.getOpenType();
				// exprosureUrl is inserted without quotes, so it must already be a JSON array such
				// as "[]". The other values are quoted with JSONObject.quote, so a quote in any of
				// them stays inside its string.
				result = "{" + "\"appKey\":" + JSONObject.quote(appKey) + ",\"appName\":" + JSONObject.quote(appName) + ",\"appLink\":" + JSONObject.quote(appLink)
						+ ",\"appImagePath\":" + JSONObject.quote(appImagePath) + ",\"umKey\":" + JSONObject.quote(umKey) + ",\"exprosureUrl\":" + exprosureUrl + ""
						+ ",\"openType\":" + "\"" + openType + "\"" + ",\"adID\":" + JSONObject.quote(adId) + "}";
			} else {
				// 首先检测开屏图片是否已存在于本地 - jpg
				if (BBFileUtil.checkFileInSdcardDir(act, folderPath + "a_" + adId + "/" + timestamp + ".jpg")) {
					// 直接读取sd卡中的数据
					appName = data.getAppName();
					appLink = data.getOpenUrl();
					appImagePath = SDCardUtil.getSDPATH() + folderPath + "a_" + adId + "/" + timestamp + ".jpg";
					umKey = data.getUmKey();
					exprosureUrl = data.getExposureUrl();
					if (exprosureUrl == null || "".equals(exprosureUrl.trim())) {
						exprosureUrl = "[]";
					}
					openType = data.getOpenType();
					result = "{" + "\"appKey\":" + JSONObject.quote(appKey) + ",\"appName\":" + JSONObject.quote(appName) + ",\"appLink\":" + JSONObject.quote(appLink)
							+ ",\"appImagePath\":" + JSONObject.quote(appImagePath) + ",\"umKey\":" + JSONObject.quote(umKey) + ",\"exprosureUrl\":" + exprosureUrl + ""
							+ ",\"openType\":" + "\"" + openType + "\"" + ",\"adID\":" + JSONObject.quote(adId) + "}";
				} else {
					// 当数据不存在的时候，启动新线程，下载图片
					// The id and timestamp are taken now, so a later call cannot change what this
					// download stores.
					final String id = adId, stamp = timestamp;
					// Exceptions in the download are printed and dropped, so nothing is stored and
					// the next call checks for the file again.
					new Thread(new Runnable() {

						@Override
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
		}
		// A fresh result is stored so that a later call whose image is missing can still return
		// it.
		if (result != null && "{}".equals(result)) {
			result = readKcResult(act);
		} else if (result != null && !"{}".equals(result)) {
			writeKcResult(result);
		}
		return result;

	}

	/**
	 * Falls back to kc_img when the appKey slot is null or empty. The copy becomes "{}" when
	 * hasAppInstalled reports its appKey or its image file no longer exists. Its umKey is in the
	 * BBCodeC-encoded form that writeKcResult stored. A stored value that is not JSON or lacks
	 * appKey or appImagePath throws JSONException to getADData's caller.
	 */
	private static String readKcResult(Activity act) throws JSONException, IOException {
		String storedValue = BBApplication.getInstance().getKeyChain(kc_img_app);
		if (storedValue == null || "".equals(storedValue)) {
			storedValue = BBApplication.getInstance().getKeyChain(kc_img);
		}
		if (storedValue != null && !"".equals(storedValue)) {
			JSONObject valueJson = new JSONObject(storedValue);
			String appkey = valueJson.getString("appKey");
			String appimagepath = valueJson.getString("appImagePath");
			boolean result = SDCardUtil.checkFileExist(appimagepath);
			if (BBApplication.getInstance().hasAppInstalled(act,appkey) || !result) {
				storedValue = "{}";
			}
		} else {
			storedValue = "{}";
		}
		return storedValue;
	}

	/**
	 * Stores on a new thread, so a readKcResult right after may not see the value yet. The umKey
	 * is replaced by its BBCodeC encoding, or by "" when empty; a value that cannot be parsed or
	 * lacks umKey or adID is printed and not stored.
	 */
	private static void writeKcResult(final String value) throws Exception {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (value != null && !"".equals(value)) {
					try {
						BBCodeC.sk = "YOUR_SECRET_KEY";
						JSONObject record = new JSONObject(value);
						String umKey = record.getString("umKey");
						String encodedUmKey = "";
						if (umKey != null && !"".equals(umKey)) {
							encodedUmKey = BBCodeC.encode(umKey);
						}
						String result = record.put("umKey", encodedUmKey).toString();
						// The slot follows the adID of the value passed.
						String adId = record.getString("adID");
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

	/**
	 * Returns true only when the value parses and its appImagePath exists on storage.
	 */
	private static boolean checkKcResultEnable(Activity act, String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			String path = dataJson.getString("appImagePath");
			if (SDCardUtil.checkFileExist(path)) {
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
	 * adId may arrive with or without the "a_" prefix and ends with exactly one. Example with
	 * AD_BUFFER_POOL_SIZE 2, folders a_3, a_7, a_9 and a new ad 12: count becomes 4 and minAdId 3,
	 * so a_3 is deleted after the download.
	 */
	private static void handlerLoading(final Activity act, String adId, final String url, BBADUnitData mBBADUnitData, String timestamp) throws Exception {
		// 开屏图片未存在于本地时，先将图片下载下来
		// 若图片序列数量超过上限，则删除编号最小的一套图片（如 a_123 目录及其下所有文件）
		if (adId != null && !"".equals(adId)) {
			adId = adId.replace("a_", "");
		}
		String folderPath = PluginJalnorenAd.AD_FOLDER_STARTUP;
		if (!adId.equals("0")) {
			folderPath = PluginJalnorenAd.AD_FOLDER_STARTUP_APPKEY;
		}
		adId = "a_" + adId;
		if (!BBFileUtil.checkFileInSdcardDir(act, folderPath)) {
			BBFileUtil.createFileToSdcardDir(act, folderPath);
		}
		File file = new File(SDCardUtil.getSDPATH() + folderPath);
		String[] list = file.list();
		boolean contains = false;
		int count = 0;
		int minAdId = 0;
		if (list != null && list.length > 0) {
			for (int i = 0; i < list.length; i++) {
				String name = list[i];
				if (name.startsWith("a_")) {
					count++;
					if (adId.equals(name)) {
						// The folder of the ad being downloaded is never the one deleted.
						contains = true;
						continue;
					}
					// The id is the text after the first "_"; a non-numeric one throws
					// NumberFormatException, which ends this run before the download.
					int currentId = Integer.parseInt(name.split("_")[1]);
					// Zero means no id seen yet, so the first other folder sets it.
					if (minAdId == 0) {
						minAdId = currentId;
					}
					if (minAdId > currentId) {
						minAdId = currentId;
					}
				}
			}
		}
		if (!contains) {
			count++;
			BBFileUtil.createFileToSdcardDir(act, folderPath + adId + "/");
		}
		String endStr = ".png";
		if (url.endsWith(".jpg")) {
			endStr = ".jpg";
		}
		handlerDownload(url, SDCardUtil.getSDPATH() + folderPath + adId + "/" + timestamp + endStr, mBBADUnitData, timestamp);
		// The count includes this ad's folder. Eviction therefore runs once more than
		// AD_BUFFER_POOL_SIZE folders exist, and removes the lowest-numbered other folder.
		if (count > PluginJalnorenAd.AD_BUFFER_POOL_SIZE) {
			// Reached only after the download returns, so a failed download deletes nothing.
			String dir = SDCardUtil.getSDPATH() + folderPath + "a_" + minAdId + "/";
			BBFileUtil.deleteDirectory(new File(dir));
		}
	}

	/**
	 * Downloads to a .temp file and renames it afterwards, so getADData's .png/.jpg check does not
	 * match a partly written image. It then sends a statistics event by reflection and stores the
	 * ad's JSON through writeKcResult, which encodes the umKey.
	 */
	private static void handlerDownload(final String url, final String fileName, BBADUnitData mBBADUnitData, String timestamp) throws Exception {
		String endStr = ".png";
		if (fileName.endsWith(".jpg")) {
			endStr = ".jpg";
		}
		// For fileName .../a_7/1234.png this gives .../a_7/1234.temp.
		String tempFileName = fileName.replace("/" + timestamp + endStr, "/" + timestamp + ".temp");
		File tempFile = new File(tempFileName);
		BBFileUtil.copyURLToFile(new URL(url), tempFile);
		// 修改文件名
		tempFile.renameTo(new File(fileName));
		// 发送友盟统计事件
		String key = "c4c7b001db7f4ba88ff813e302a21f83";
		// This is the ad's own id, which has no "a_" prefix, unlike the local adId in
		// handlerLoading.
		String adId = mBBADUnitData.getAdID();
		// An empty ad id sends no event, but the result is still stored.
		if (!"".equals(adId)) {
			ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "sendEventUMeng", new Object[] { key, adId });
		}
		// The values come from the ad downloaded here and stay local, so a newer getADData call
		// neither changes them nor is changed by them.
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
		String result = "{" + "\"appKey\":" + JSONObject.quote(appKey) + ",\"appName\":" + JSONObject.quote(appName) + ",\"appLink\":" + JSONObject.quote(appLink) + ",\"appImagePath\":"
				+ JSONObject.quote(appImagePath) + ",\"umKey\":" + JSONObject.quote(umKey) + ",\"exprosureUrl\":" + exprosureUrl + "" + ",\"openType\":" + "\"" + openType + "\"" + ",\"adID\":"
				+ JSONObject.quote(adId) + "}";
		if (result != null && !"{}".equals(result)) {
			writeKcResult(result);
		}
	}
}
