package com.jalnoren.bbmodule.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 清单工具
 */
public class ManifestUtil {

    /**
     * 读取application中的meta-data，没有时返回空Bundle
     */
    public static Bundle getApplicationMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none. Callers get an empty Bundle
            // instead and need no null check.
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The own package name is expected to resolve, so this is only logged.
            e.printStackTrace();
        }
        return new Bundle();
    }
}
