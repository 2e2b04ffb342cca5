/*
 * Base Activity that can force landscape from the device's physical rotation and, for one build
 * channel, swaps the system screen-off timeout while the Activity is in the foreground.
 * startOrientationChangeListener reads two framework flags and starts a sensor listener only when
 * neither is set; onDestroy stops it. onResume saves the user's current timeout under
 * "user_timeout" and writes SETTING_TIMEOUT, and onPause writes the saved value back, so the two
 * must run as a pair for the original setting to return. On Android M and later both steps require
 * the write-settings permission; below M they write without checking it.
 */
package com.jalnoren.common.wiget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.jalnoren.bbmodule.utils.SharedPreUtil;
import com.jalnoren.bbmodule.utils.constant.BBUtilsConst;
import com.jalnoren.bbmodule.utils.frameworkutils.ReflectFrameworkConstUtil;

public abstract class BBFrameworkActivity extends Activity {

    /**
     * Held so a repeat start and onDestroy can disable the running listener.
     */
    private OrientationEventListener mOrientationEventListener;

    /**
     * 开启手机方向监听事件，并执行方向切换
     */
    public void startOrientationChangeListener() {
        // 是否关闭旋转场景
        boolean CLOSE_SCREEN_ROTATE = ReflectFrameworkConstUtil.getStaticPropertyB_S("CLOSE_SCREEN_ROTATE");
        // 是否固定竖屏
        boolean SCREEN_PROTRAIT = ReflectFrameworkConstUtil.getStaticPropertyB_S("SCREEN_PROTRAIT");

        // 如果不是固定竖屏，也没关闭横竖屏
        if (!SCREEN_PROTRAIT && !CLOSE_SCREEN_ROTATE) {
            // A second start replaces the listener of the first.
            if (mOrientationEventListener != null) {
                mOrientationEventListener.disable();
            }
            // Created only when both SCREEN_PROTRAIT and CLOSE_SCREEN_ROTATE are false; otherwise
            // no listener runs and the orientation is left as it is.
            mOrientationEventListener = new OrientationEventListener(this) {
                @Override
                public void onOrientationChanged(int rotation) {
                    // Bounds are exclusive: 100 gives reverse landscape, 180 or 20 give landscape,
                    // while values in the gaps (45 to 70, 290 to 315), the exact bounds such as
                    // 135 or 0, and the unknown value -1 leave the orientation unchanged.
                    // BBUtilsConst.screenOrientation is updated together with each request so
                    // other code can read the current choice.
                    if (rotation > 70 && rotation < 135) {
                        BBUtilsConst.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else if (rotation > 135 && rotation < 225) {
                        // 设备横屏
                        BBUtilsConst.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (rotation > 225 && rotation < 290) {
                        // 设备横屏
                        BBUtilsConst.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if ((rotation > 315 && rotation < 360)
                            || (rotation > 0 && rotation < 45)) {
                        // 设备横屏
                        BBUtilsConst.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    }
                }
            };
            mOrientationEventListener.enable();
        }
    }

    @Override
    protected void onDestroy() {
        // Disabled before super.onDestroy so no rotation callbacks reach the Activity once it is
        // torn down.
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The timeout is restored only for the "A005" channel, the same check onResume uses, so
        // the save and the restore always apply to the same builds.
        String UMENG_CHANNEL = ReflectFrameworkConstUtil.getStaticPropertyS_S("UMENG_CHANNEL");
        if ("A005".equals(UMENG_CHANNEL)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without the write-settings permission on M and later, nothing is restored,
                // matching onResume, which also skips the save in that case.
                if (Settings.System.canWrite(this)) {
                    // 恢复用户原有的屏幕锁定时间设置
                    int timeOut = SharedPreUtil.getValueInt(this, "user_timeout");
                    // Writes back the value stored by the last onResume; putInt is called here
                    // outside any try block.
                    Settings.System
                            .putInt(this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
                                    timeOut);
                }
            } else {
                // This check is always true in the else branch, so below M the restore runs
                // unconditionally.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    // 恢复用户原有的屏幕锁定时间设置
                    int timeOut = SharedPreUtil.getValueInt(this, "user_timeout");
                    Settings.System
                            .putInt(this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
                                    timeOut);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String UMENG_CHANNEL = ReflectFrameworkConstUtil.getStaticPropertyS_S("UMENG_CHANNEL");
        if ("A005".equals(UMENG_CHANNEL)) {
            try {
                // A SettingNotFoundException from getInt is thrown before setValue, so in that
                // case neither the save nor the new timeout is written.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (Settings.System.canWrite(this)) {
                        // 已获取权限，保存用户的屏幕锁定时间并修改为所需设置
                        int timeOut = Settings.System.getInt(this.getContentResolver(),
                                Settings.System.SCREEN_OFF_TIMEOUT);
                        // The saved value must be stored before the timeout is changed; reversing
                        // these steps would make onPause restore SETTING_TIMEOUT instead of the
                        // user's own value.
                        SharedPreUtil.setValue(this, "user_timeout", timeOut);
                        int SETTING_TIMEOUT = ReflectFrameworkConstUtil
                                .getStaticPropertyI_S("SETTING_TIMEOUT");
                        // SETTING_TIMEOUT is read from the framework constants on each resume and
                        // stays in effect until onPause restores the saved value.
                        Settings.System.putInt(this.getContentResolver(),
                                Settings.System.SCREEN_OFF_TIMEOUT, SETTING_TIMEOUT);
                    }
                } else {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        // 保存用户的屏幕锁定时间并修改为所需设置
                        int timeOut = Settings.System.getInt(this.getContentResolver(),
                                Settings.System.SCREEN_OFF_TIMEOUT);
                        SharedPreUtil.setValue(this, "user_timeout", timeOut);
                        int SETTING_TIMEOUT = ReflectFrameworkConstUtil
                                .getStaticPropertyI_S("SETTING_TIMEOUT");
                        Settings.System.putInt(this.getContentResolver(),
                                Settings.System.SCREEN_OFF_TIMEOUT, SETTING_TIMEOUT);
                    }
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
