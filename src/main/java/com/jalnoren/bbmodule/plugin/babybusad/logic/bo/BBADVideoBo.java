package com.jalnoren.bbmodule.plugin.babybusad.logic.bo;

import com.jalnoren.bbmodule.plugin.babybusad.logic.BBADUnitData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频类业务逻辑层对象
 */
public class BBADVideoBo extends BBADBaseBo {

	public static String getADData(BBADUnitData data) {
		JSONObject json = toJson(data);
		// detailUrl is added only when there is an ad, so no ad still gives "{}".
		if (data != null) {
			try {
				json.put("detailUrl", data.getDetailUrl());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}
}
