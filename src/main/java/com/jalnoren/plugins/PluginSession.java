package com.jalnoren.plugins;

import com.jalnoren.plugin.PreferenceStore;

/**
 * 会话计数：每次回到游戏计一次
 */
public class PluginSession {

    private static final PluginSession INSTANCE = new PluginSession();

    public static PluginSession get() {
        return INSTANCE;
    }

    public void onResume() {
        // Read, add one, write: the first resume stores 1.
        PreferenceStore.putInt("SESSION_COUNT", PreferenceStore.getInt("SESSION_COUNT", 0) + 1);
    }
}
