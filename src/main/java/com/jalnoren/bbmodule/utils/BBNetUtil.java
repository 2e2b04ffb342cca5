package com.jalnoren.bbmodule.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * 网络工具：Volley请求，结果在主线程回调
 */
public class BBNetUtil {

	private static BBNetUtil instance;

	private RequestQueue requestQueue;

	public static synchronized BBNetUtil getInstance() {
		if (instance == null) {
			instance = new BBNetUtil();
		}
		return instance;
	}

	private synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	/**
	 * GET请求，返回字符串
	 */
	public void volleyGet(Context context, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		StringRequest request = new StringRequest(url, listener, errorListener);
		// 不缓存：每次都向服务器请求
		request.setShouldCache(false);
		getRequestQueue(context).add(request);
	}
}
