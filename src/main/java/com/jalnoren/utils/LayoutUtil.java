package com.jalnoren.utils;

import android.view.View;
import android.view.ViewGroup;

import com.jalnoren.app.App;

/**
 * 布局工具：尺寸和边距以设计单位给出，按屏幕适配的比例换算为像素
 */
public class LayoutUtil {

    /**
     * 设置宽高和四边的边距
     */
    public static void setViewLayout(View view, int width, int height, int left, int top, int right, int bottom) {
        // The parent must give MarginLayoutParams, else this cast throws.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Sizes go through the same conversion as margins.
        lp.width = App.getScreenAdapter().toPx(width);
        lp.height = App.getScreenAdapter().toPx(height);
        lp.setMargins(App.getScreenAdapter().toPx(left), App.getScreenAdapter().toPx(top),
                App.getScreenAdapter().toPx(right), App.getScreenAdapter().toPx(bottom));
        view.setLayoutParams(lp);
    }

    /**
     * 设置宽高和左上角的位置
     */
    public static void setViewBounds(View view, int width, int height, int left, int top) {
        // Right and bottom margins are set to 0, replacing any earlier ones.
        setViewLayout(view, width, height, left, top, 0, 0);
    }
}
