package com.jalnoren.bbmodule.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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

	/**
	 * 是否有可用网络
	 */
	public boolean isNetActive(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络是否为WiFi
	 */
	public boolean isWiFiActive(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
