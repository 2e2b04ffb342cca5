package com.jalnoren.app;

/**
 * 屏幕适配: 设计尺寸1500x1000(横屏)按比例铺到屏幕上, 多出的宽或高以设计单位计
 */
public class ScreenInfo {

    public static final int DESIGN_WIDTH = 1500;
    public static final int DESIGN_HEIGHT = 1000;

    private final float scale;
    private final int extraWidth;
    private final int extraHeight;

    public ScreenInfo(int widthPixels, int heightPixels) {
        // Example: on 2400x1080, scale = min(1.6, 1.08) = 1.08. extraWidth = round(2222.2) - 1500
        // = 722 and extraHeight = 0.
        scale = Math.min(widthPixels / (float) DESIGN_WIDTH, heightPixels / (float) DESIGN_HEIGHT);
        extraWidth = Math.round(widthPixels / scale) - DESIGN_WIDTH;
        extraHeight = Math.round(heightPixels / scale) - DESIGN_HEIGHT;
    }

    /** 每个设计单位的像素数 */
    public float getScale() {
        return scale;
    }

    public int getExtraWidth() {
        return extraWidth;
    }

    public int getExtraHeight() {
        return extraHeight;
    }

    /** 屏幕宽(设计单位) */
    public int getScreenWidth() {
        return DESIGN_WIDTH + extraWidth;
    }

    /** 屏幕高(设计单位) */
    public int getScreenHeight() {
        return DESIGN_HEIGHT + extraHeight;
    }
}
