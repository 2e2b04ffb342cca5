package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Stand-in for Umeng's game analytics agent (not served): it shares the analytics stand-in's
 * record of calls.
 */
public class UMGameAgent extends MobclickAgent {

    public static void initUnity(Context context) {
        synchronized (calls) {
            calls.add("initUnity");
        }
    }
}
