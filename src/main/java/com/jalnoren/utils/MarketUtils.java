package com.jalnoren.utils;

import android.content.Intent;
import android.net.Uri;

import com.jalnoren.app.App;

/**
 * 应用市场
 */
public class MarketUtils {

    /**
     * 打开应用市场的详情页
     *
     * @param packageName 应用包名
     * @param from        来源(作为referrer)
     */
    public static void openMarket(String packageName, String from) {
        // from is encoded so & or = stay inside the referrer: a&b becomes utm_source%3Da%26b.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName
                + "&referrer=" + Uri.encode("utm_source=" + from)));
        // Needed to start from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no app for market: links this throws ActivityNotFoundException.
        App.get().startActivity(intent);
    }
}
