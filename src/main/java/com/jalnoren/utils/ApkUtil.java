package com.jalnoren.utils;

import com.jalnoren.app.App;

/**
 * 应用版本工具
 */
public class ApkUtil {

    /**
     * 国际版(A005渠道)
     */
    public static boolean isInternationalApp() {
        // Same A005 check as DeviceUtils.isSpecialDevice; a null channel gives false.
        return "A005".equals(App.get().channel);
    }
}
