package com.jalnoren.umeng;

/**
 * 友盟工具
 */
public class UmengUtil {

    /**
     * 发送启动事件
     */
    public static void sendStart() {
        // An event named start, with no parameters.
        BBUmengAnalytics.get().sendEvent("start");
    }
}
