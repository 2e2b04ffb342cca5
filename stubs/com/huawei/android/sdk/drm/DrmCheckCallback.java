package com.huawei.android.sdk.drm;

/**
 * Stand-in for the Huawei DRM check's callback (see Drm).
 */
public interface DrmCheckCallback {

    void onCheckSuccess();

    void onCheckFailed();
}
