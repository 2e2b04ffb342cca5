package com.jalnoren.analytics;

import com.jalnoren.app.App;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用前后台统计：进入前台开始会话，退到后台结束会话
 */
public class AppForegroundManager {

    public static void enterApp() {
        // Pair each call with exitApp so the session is closed.
        MobclickAgent.onResume(App.get());
    }

    public static void exitApp() {
        MobclickAgent.onPause(App.get());
    }
}
