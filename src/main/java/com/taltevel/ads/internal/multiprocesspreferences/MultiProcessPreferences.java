package com.taltevel.ads.internal.multiprocesspreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences that the app's processes share: each read goes back to the file.
 */
public class MultiProcessPreferences {

    private static final MultiProcessPreferences INSTANCE = new MultiProcessPreferences();

    public static MultiProcessPreferences getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }
}
