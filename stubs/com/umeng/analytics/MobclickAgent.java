package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK (not served). Nothing is sent anywhere: every call is kept,
 * in order, as one line in {@link #calls}, where a run or a test can read what the app reported.
 */
public class MobclickAgent {

    public static final List<String> calls = new ArrayList<String>();

    private static void record(String call) {
        synchronized (calls) {
            calls.add(call);
        }
    }

    public static void openActivityDurationTrack(boolean open) {
        record("openActivityDurationTrack(" + open + ")");
    }

    public static void setDebugMode(boolean debug) {
        record("setDebugMode(" + debug + ")");
    }

    public static void setCheckDevice(boolean check) {
        record("setCheckDevice(" + check + ")");
    }

    /**
     * Ignores the context and starts no session, unlike Umeng's onResume.
     */
    public static void onResume(Context context) {
        record("onResume");
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    public static void onEvent(Context context, String event) {
        record("onEvent(" + event + ")");
    }

    public static void onEvent(Context context, String event, String label) {
        record("onEvent(" + event + "," + label + ")");
    }

    public static void onEvent(Context context, String event, Map<String, String> map) {
        record("onEvent(" + event + "," + map + ")");
    }

    public static void onEventValue(Context context, String event, Map<String, String> map, int value) {
        record("onEventValue(" + event + "," + map + "," + value + ")");
    }

    public static void onPageStart(String page) {
        record("onPageStart(" + page + ")");
    }

    public static void onPageEnd(String page) {
        record("onPageEnd(" + page + ")");
    }
}
