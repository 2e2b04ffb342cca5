package com.huawei.android.sdk.drm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Huawei's DRM licence check (not served). It is a licence check that cannot be had
 * here, so it always refuses: every check ends in onCheckFailed, whatever id is given. Like a
 * real check, the answer comes later on the main thread, not inside the call.
 */
public class Drm {

    public static void check(Activity activity, String appId, final DrmCheckCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckFailed();
            }
        });
    }
}
