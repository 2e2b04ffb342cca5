package com.jalnoren.plugin;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jalnoren.app.App;

/**
 * 权限工具
 */
public class PermissionUtils {

    /**
     * 在当前Activity上申请权限，结果回到onRequestPermissionsResult
     */
    public static void requestPermission(String permission, int requestCode) {
        // Requests go to the current activity, whose onRequestPermissionsResult gets the answer.
        Activity activity = App.get().curActivity;
        // Returns quietly, with no callback, when there is no usable activity or the permission is
        // already held.
        if (activity == null || activity.isFinishing() || hasPermission(permission)) {
            return;
        }
        // Below M permissions are granted at install, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{permission}, requestCode);
        }
    }

    public static boolean hasPermission(String permission) {
        // Outside an IPC call this checks the app itself.
        return App.get().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
