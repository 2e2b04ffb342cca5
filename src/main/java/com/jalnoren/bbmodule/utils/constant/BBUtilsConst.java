package com.jalnoren.bbmodule.utils.constant;

/**
 * 框架状态常量
 */
public class BBUtilsConst {

    /**
     * Plain static fields with no synchronization. They start as false and 0 in each new process.
     */
    public static boolean isShowingExitDialog;
    public static boolean isBackFromPhoneDialog;
    public static boolean isBackFromExitDialog;
    public static boolean isFirstRun;
    /** 跟随设备旋转后的屏幕方向 */
    public static int screenOrientation;

    /** 视频显示类型：超出屏幕，居中铺满(BBFullScreenVideoView) */
    public static final int EXTRA_SCREEN_VIDEO = 1;
}
