package com.jalnoren.plugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnoren.app.App;

/**
 * 网络工具
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null for a missing service or no active network; both read as offline below.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** 已连上网络 */
    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        // Connected means data can flow now.
        return info != null && info.isConnected();
    }

    /** 有可用网络 */
    public static boolean isAvailable() {
        NetworkInfo info = activeNetwork();
        // Available can be true while a connection is still being set up.
        return info != null && info.isAvailable();
    }
}
