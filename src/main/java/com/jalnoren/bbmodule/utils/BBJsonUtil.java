package com.jalnoren.bbmodule.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * JSON工具
 */
public class BBJsonUtil {

	/** 是否为JSON对象 */
	public static boolean check(String value) {
		try {
			// Only a JSON object passes. An array or a bare value throws and yields false.
			new JSONObject(value);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/** {"k":"v",...}，值都是字符串 */
	public static String hashMapToJson(HashMap<String, String> map) {
		return new JSONObject(map).toString();
	}
}
