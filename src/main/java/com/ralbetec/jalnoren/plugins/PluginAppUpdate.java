/*
 * Runs update checks through the update library's UpdateManager, either for this app itself or for
 * another package given by the caller. Both entry points fall back to the main activity from App
 * when none is stored, then do their work on that activity's UI thread. The static fields are
 * shared state: selfUpdate fills all three from this app's PackageInfo, while getUpdateInfo
 * overwrites packageName and versionCode with the caller's values but leaves versionName
 * untouched, so the getters reflect whichever check ran last.
 */
package com.ralbetec.jalnoren.plugins;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jalnoren.app.App;
import com.jalnoren.util.ToastUtil;
import com.jalnoren.listeners.AppUpdateListener;
import com.qihoo.appstore.updatelib.AppInfo;
import com.qihoo.appstore.updatelib.UpdateManager;

public class PluginAppUpdate {
    private static Activity activity;
    private static ProgressDialog progressDialog;
    //apk包名称
    private static String packageName = "";
    //当前应用版本名称
    private static String versionName = "1.0";
    //当前应用版本号
    private static int versionCode = 1;

    /**
     * 获取apk包名
     */
    public static String getPackageName() {
        return packageName;
    }

    /**
     * 获取应用版本名称
     */
    public static String getVersionName() {
        return versionName;
    }

    /**
     * 获取应用版本号
     */
    public static int getVersionCode() {
        return versionCode;
    }

    /**
     * 应用更新
     *
     * @param showProgress 是否显示更新进度提示
     */
    public static void selfUpdate(final boolean showProgress) {
        // Once the fallback is taken, the activity stays cached, and every later call keeps using
        // that same activity.
        if (activity == null) {
            activity = App.get().mainActivity;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    packageName = activity.getPackageName();
                    // If the lookup throws, the fields keep their earlier values ("1.0" and 1 on a
                    // first run), and the update check below still goes ahead.
                    PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, 0);
                    versionName = info.versionName;
                    versionCode = info.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Created once and reused on later calls; indeterminate because no amount of
                // progress is ever reported.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setIndeterminate(true);
                }
                if (showProgress) {
                    progressDialog.show();
                }
                UpdateManager.checkUpdate(activity, false, true, packageName, new UpdateManager.CheckUpdateListener() {
                    @Override
                    public void onResult(boolean hasUpdate, Bundle result) {
                        if (showProgress) {
                            progressDialog.dismiss();
                            ToastUtil.showToast("检查更新完成");
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取其他应用的最近一次更新信息
     */
    public static void getUpdateInfo(final String packageName, final int versionCode,
                                     final AppUpdateListener listener) {
        if (activity == null) {
            activity = App.get().mainActivity;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The qualified names are needed because the parameters shadow the static fields
                // of the same names.
                PluginAppUpdate.packageName = packageName;
                PluginAppUpdate.versionCode = versionCode;
                UpdateManager.checkUpdate(activity, false, false, packageName, new UpdateManager.CheckUpdateListener() {
                    @Override
                    public void onResult(boolean hasUpdate, Bundle result) {
                        // With an update, the result bundle is read under the key "UpdateInfo" and
                        // only its download URL is passed on; without one, null is.
                        AppInfo info = hasUpdate ? result.getParcelable("UpdateInfo") : null;
                        listener.onCheckComplete(info == null ? null : info.downloadUrl);
                    }
                });
            }
        });
    }
}
