/*
 * A BBVideoView that, in landscape and for the EXTRA_SCREEN_VIDEO type, measures itself to the
 * full screen height plus the navigation bar, with a 960:540 width derived from that height. In
 * every other case it keeps the default size worked out from the inherited video size and the
 * parent's measure specs.
 */
package com.jalnoren.common.wiget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.jalnoren.bbmodule.utils.common.BBApplication;
import com.jalnoren.bbmodule.utils.constant.BBUtilsConst;
import com.jalnoren.bbmodule.utils.frameworkutils.ReflectFrameworkConstUtil;

public class BBFullScreenVideoView extends BBVideoView {

    private Context mContext;
    /**
     * Defaults to EXTRA_SCREEN_VIDEO, so a view whose type is never set measures as full screen in
     * landscape.
     */
    private int videoType = BBUtilsConst.EXTRA_SCREEN_VIDEO;        // 视频显示类型

    public BBFullScreenVideoView(Context context) {
        super(context);
        mContext = context;
    }

    public BBFullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BBFullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * 设置视频显示类型
     */
    public void setVideoType(int videoType) {
        // Takes effect on the next measure pass.
        this.videoType = videoType;
    }

    /**
     * 重置视频窗口大小，满足视频居中全屏
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the video dimension under an UNSPECIFIED spec and the spec's size
        // under AT_MOST or EXACTLY.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        boolean SCREEN_PROTRAIT = ReflectFrameworkConstUtil.getStaticPropertyB_S("SCREEN_PROTRAIT");

        // In portrait mode the view keeps these default sizes, as the other display types do.
        if (!SCREEN_PROTRAIT) {
            if (videoType == BBUtilsConst.EXTRA_SCREEN_VIDEO) {
                // The screen height arrives as a string; a non-numeric value makes parseInt throw
                // NumberFormatException out of onMeasure.
                int tempHeight = Integer.parseInt(BBApplication.getInstance().getScreenHeight(mContext));
                // In this branch the context must be an Activity, because its Window is needed for
                // the navigation bar height.
                Activity mAct = (Activity) mContext;
                height = tempHeight + BBApplication.getNavigationBarHeight(mAct.getWindow());
                // Multiplying before dividing keeps the integer result exact for round values: a
                // 1000 px screen plus an 80 px bar gives a height of 1080 and a width of 1080 *
                // 960 / 540 = 1920.
                width = height * 960 / 540;
            } else {
                width = getDefaultSize(mVideoWidth, widthMeasureSpec);
                height = getDefaultSize(mVideoHeight, heightMeasureSpec);
            }
        }
        // The parent's specs are not applied to the full-screen size, so the view can be measured
        // wider than its parent.
        setMeasuredDimension(width, height);
    }
}
