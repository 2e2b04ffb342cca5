package com.jalnoren.plugin;

import com.jalnoren.umeng.BBUmengAnalytics;

/**
 * 事件上报：类别为事件，键值为二级和三级参数
 */
public class EventReporter {

    public static void report(String category, String key, String value) {
        // Arguments pass through unchecked; nulls reach the analytics call as they are.
        BBUmengAnalytics.get().sendEventWithMap(category, key, value);
    }
}
