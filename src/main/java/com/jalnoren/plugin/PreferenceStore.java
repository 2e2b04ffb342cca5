package com.jalnoren.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

/**
 * 偏好存储
 */
public class PreferenceStore {

    private static SharedPreferences prefs() {
        // The framework caches the file per name, so reopening it on each call stays cheap.
        return App.get().getSharedPreferences("jalnoren_prefs", Context.MODE_PRIVATE);
    }

    public static void putInt(String key, int value) {
        // apply writes in the background; the new value is readable at once.
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }
}
