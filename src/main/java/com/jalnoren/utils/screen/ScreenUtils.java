package com.jalnoren.utils.screen;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸(横屏: 宽为长边)
 */
public class ScreenUtils {

    public static int width;
    public static int height;

    /**
     * Both values are landscape sizes whatever the orientation: a 1080x1920 portrait display gives
     * width 1920 and height 1080.
     */
    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = Math.max(metrics.widthPixels, metrics.heightPixels);
        height = Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
