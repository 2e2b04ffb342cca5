package com.jalnoren.bbmodule.plugin.babybusad.logic.bo;

import com.jalnoren.bbmodule.plugin.babybusad.logic.BBADUnitData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各类型广告业务逻辑层对象的基类
 */
public abstract class BBADBaseBo {

	/**
	 * 广告信息(与横幅相同的键)，没有广告时为"{}"
	 */
	protected static JSONObject toJson(BBADUnitData data) {
		JSONObject json = new JSONObject();
		if (data != null) {
			try {
				// null or blank exposure text becomes "[]". Any other text must be a JSON array,
				// or the put fails.
				String exprosureUrl = data.getExposureUrl() == null ? "" : data.getExposureUrl().trim();
				// The exposure array is put first, so unparseable exposure text leaves the object
				// as "{}".
				json.put("exprosureUrl", new JSONArray("".equals(exprosureUrl) ? "[]" : exprosureUrl));
				json.put("adID", data.getAdID());
				json.put("appLink", data.getOpenUrl());
				json.put("appName", data.getAppName());
				json.put("appKey", data.getAppKey());
				json.put("umKey", data.getUmKey());
				// openType is sent as a string, for example 2 becomes "2".
				json.put("openType", data.getOpenType() + "");
			} catch (JSONException e) {
				// Keys put before the failing one stay in the result.
				e.printStackTrace();
			}
		}
		return json;
	}
}
