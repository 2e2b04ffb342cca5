package com.taltevel.ads.internal.utils;

import android.content.Context;

import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.server.model.AdServerInfo;
import com.taltevel.ads.internal.ui.AdViewRegistry;
import com.taltevel.ads.internal.ui.ForwardLoader;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

/**
 * Tells trackers of an ad's events, and resolves a server ad's click before the user taps it.
 */
public class AdTrackingUtils {

    public static void reportImpression(AdServerInfo ad) {
        for (String url : ad.getImpressionUrls()) {
            ping(url);
        }
    }

    /** Starts resolving the click URL of a server ad, kept under its package. */
    public static void resolveClickUrl(Context context, VNativeAd ad) {
        AdServerInfo info = (AdServerInfo) ad.getNativeAd();
        ForwardLoader loader = new ForwardLoader();
        loader.setPackageName(info.getPackageName());
        loader.setClickUrls(Collections.singletonList(info.getClickUrl()));
        AdViewRegistry.getInstance(context).submit(loader);
    }

    /** A GET of a tracking address on a worker thread; its answer is not read. */
    public static void ping(final String url) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
