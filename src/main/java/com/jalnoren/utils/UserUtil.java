package com.jalnoren.utils;

import com.jalnoren.plugin.PreferenceStore;

/**
 * 用户信息
 */
public class UserUtil {

    /**
     * 用户年龄(岁)，未设置时为0
     */
    public static String getUserAge() {
        // The age as text, e.g. "0" when never stored.
        return String.valueOf(PreferenceStore.getInt("USER_AGE", 0));
    }
}
