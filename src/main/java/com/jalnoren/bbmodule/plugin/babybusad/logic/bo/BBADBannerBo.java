/*
 * Turns a banner ad into strings that callers render. getADData copies the fields of a JALNOREN_H5
 * ad into static fields and joins them into one JSON object; a null ad or any other material type
 * gives "{}". getADData4WebSource returns the ad's web content as it is: text source for HAOYE, H5
 * data for JALNOREN_H5, and "data:{}" otherwise.
 */
package com.jalnoren.bbmodule.plugin.babybusad.logic.bo;

import com.jalnoren.bbmodule.plugin.babybusad.logic.BBADSystem;
import com.jalnoren.bbmodule.plugin.babybusad.logic.BBADUnitData;

import org.json.JSONObject;

/**
 * 横幅类业务逻辑层对象
 */
public class BBADBannerBo extends BBADBaseBo {

	private static String appKey;
	private static String appLink;
	private static int openType;
	private static String appName;
	private static String exprosureUrl;// 曝光统计
	private static String adId = "-1";// 广告Id
	private static String umKey;

	/**
	 * 获取广告信息
	 * 
	 * @param data
	 * @return
	 */
	public static String getADData(BBADUnitData data) {
		String result = "{}";
		if (data != null && data.getMaterialType() == BBADSystem.MaterialType.JALNOREN_H5) {
			adId = data.getAdID();
			appLink = data.getOpenUrl();
			openType = data.getOpenType();
			appName = data.getAppName();
			appKey = data.getAppKey();
			umKey = data.getUmKey();
			exprosureUrl = data.getExposureUrl();
			// A blank exposure URL becomes an empty array, because exprosureUrl is put into the
			// JSON unquoted and must already be a JSON value.
			if (exprosureUrl == null || "".equals(exprosureUrl.trim())) {
				exprosureUrl = "[]";
			}
			// Text fields go through JSONObject.quote for escaping, while openType is written as a
			// quoted number, e.g. 2 becomes "2".
			result = "{\"exprosureUrl\":" + exprosureUrl + ",\"adID\":" + JSONObject.quote(adId) + ",\"appLink\":"
					+ JSONObject.quote(appLink) + ",\"appName\":" + JSONObject.quote(appName) + ",\"appKey\":" + JSONObject.quote(appKey)
					+ ",\"umKey\":" + JSONObject.quote(umKey) + ",\"openType\":\"" + openType + "\"}";
		}
		return result;
	}

	/**
	 * 获取网页广告资源
	 * 
	 * @param data
	 * @return
	 */
	public static String getADData4WebSource(BBADUnitData data) {
		String result = "data:{}";
		if (data != null) {
			if (data.getMaterialType() == BBADSystem.MaterialType.HAOYE) {
				result = data.getTextSource();
			} else if (data.getMaterialType() == BBADSystem.MaterialType.JALNOREN_H5) {
				result = data.getH5Data();
			}
		}
		return result;
	}

}
