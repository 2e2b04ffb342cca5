package com.qihoo.appstore.updatelib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the Qihoo app store's update library (not served). checkUpdate asks the app store
 * (here the stand-in server, reached through the JVM proxy setting) for the newest version of a
 * package, compares it with the installed one (0 when not installed) and reports on the UI
 * thread: true with an AppInfo under "UpdateInfo" when the store's is newer, else false. The
 * library's own update screens are not part of the stand-in, so both flags go unused.
 */
public class UpdateManager {

    static final String STORE = "http://update.appstore.example/appstore/newest?pkg=";

    public interface CheckUpdateListener {
        void onResult(boolean hasUpdate, Bundle result);
    }

    public static void checkUpdate(final Activity activity, boolean silent, boolean selfUpdate,
                                   final String packageName, final CheckUpdateListener listener) {
        int installed = 0;
        try {
            installed = activity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 未安装
        }
        final int installedCode = installed;
        new Thread(new Runnable() {
            public void run() {
                final Bundle result = new Bundle();
                boolean newer = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(STORE + URLEncoder.encode(packageName, "UTF-8")).openConnection();
                    if (conn.getResponseCode() == 200) {
                        JSONObject newest = new JSONObject(read(conn.getInputStream()));
                        newer = newest.getInt("versionCode") > installedCode;
                        if (newer) {
                            AppInfo info = new AppInfo();
                            info.downloadUrl = newest.getString("downloadUrl");
                            result.putParcelable("UpdateInfo", info);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean hasUpdate = newer;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        listener.onResult(hasUpdate, result);
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
