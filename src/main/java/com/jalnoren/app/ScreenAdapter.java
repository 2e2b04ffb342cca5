package com.jalnoren.app;

/**
 * 屏幕适配：竖屏设计尺寸1152x2048等比缩放到屏幕，多出的空间平分在两边(偏移以设计单位计)
 */
public class ScreenAdapter {

    public static final int DESIGN_WIDTH = 1152;
    public static final int DESIGN_HEIGHT = 2048;

    private final float scale;
    private final int offsetX;
    private final int offsetY;

    public ScreenAdapter(int screenWidth, int screenHeight) {
        // The smaller ratio makes the whole design fit on screen.
        scale = Math.min((float) screenWidth / DESIGN_WIDTH, (float) screenHeight / DESIGN_HEIGHT);
        // Example: on 1080x2400, scale = 0.9375, offsetX = 0 and offsetY = (2400/0.9375 - 2048)/2
        // = 256.
        offsetX = (int) ((screenWidth / scale - DESIGN_WIDTH) / 2);
        offsetY = (int) ((screenHeight / scale - DESIGN_HEIGHT) / 2);
    }

    /** 设计单位转为像素 */
    public int toPx(float unit) {
        return Math.round(unit * scale);
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
