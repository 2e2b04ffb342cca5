package com.jalnoren.bbmodule.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * 网络工具：Volley请求，结果在主线程回调
 */
public class BBNetUtil {

	private static BBNetUtil instance;

	private RequestQueue requestQueue;

	/**
	 * Created lazily. synchronized so concurrent callers share one instance.
	 */
	public static synchronized BBNetUtil getInstance() {
		if (instance == null) {
			instance = new BBNetUtil();
		}
		return instance;
	}

	private synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			// Uses the application context because the queue lives as long as the singleton and
			// must not hold an Activity.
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
	 * POST请求，params按表单提交(可以为null)，返回字符串
	 */
	public void volleyPost(Context context, String url, final Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				// When params is null, Volley sends no form body.
				return params;
			}
		};
		request.setShouldCache(false);
		getRequestQueue(context).add(request);
	}

	public boolean isNetActive(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no default network, which counts as offline.
		return info != null && info.isConnected();
	}

	public boolean isWiFiActive(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
