package com.jalnoren.bbmodule.plugin.babybusad.haoye;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnoren.bbmodule.utils.BBNetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:好爷广告请求：GET广告地址，返回的网页在主线程交给回调
 */
public class HaoyeAdRequest {

    private static HaoyeAdRequest instance;

    /**
     * synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized HaoyeAdRequest getInstance() {
        if (instance == null) {
            instance = new HaoyeAdRequest();
        }
        return instance;
    }

    private HaoyeAdRequest() {
    }

    /**
     * @param requestId 本次请求id(地址中_m参数的第三段)，网页经bbad.getRequestID()读取
     */
    public void buildHaoye(Activity activity, String url, String requestId, final IHaoyeAd.onHaoyeGetAllHtmlSucessListener listener) {
        BBNetUtil.getInstance().volleyGet(activity, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The whole response is one page. It is wrapped as a single-item list, so
                // onSuccess always gets exactly one element.
                List<String> htmls = new ArrayList<String>();
                htmls.add(response);
                listener.onSuccess(htmls);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure is reported the same way, with no cause passed on.
                listener.onError();
            }
        });
    }
}
