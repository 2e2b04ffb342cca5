package com.jalnoren.helpers.drm;

import com.huawei.android.sdk.drm.Drm;
import com.huawei.android.sdk.drm.DrmCheckCallback;
import com.jalnoren.app.App;
import com.ralbetec.jalnoren.EngineActivity;

/**
 * 华为DRM校验：通过后显示游戏界面，未通过则退出
 */
public class HuaweiDrmHelper {

    public static void check() {
        // Assumes mainActivity is an EngineActivity. Otherwise the cast throws ClassCastException.
        final EngineActivity activity = (EngineActivity) App.get().mainActivity;
        Drm.check(activity, App.get().config.getString("HUAWEI_DRM_ID"), new DrmCheckCallback() {
            @Override
            public void onCheckSuccess() {
                // The root view is set only after the check passes. On failure the activity is
                // finished.
                activity.setRootView();
            }

            @Override
            public void onCheckFailed() {
                activity.finish();
            }
        });
    }
}
