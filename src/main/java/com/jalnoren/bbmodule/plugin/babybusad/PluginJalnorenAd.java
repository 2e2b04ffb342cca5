/*
 * Sets up the in-house ad system and gives the host a thin set of calls into it. load reads the
 * screen size and scales the 960 by 640 base frame to it. It stores the result in public static
 * fields that other classes can read, then starts BBADControl; until load runs, those sizes stay
 * 0. Most other methods pass straight through to the BBADSystem singleton, and removeBannerAd also
 * hides HaoyeADSystem's banner. The string constants name a cache folder for each ad type, with a
 * per-app variant under the app key, and two static helpers turn an ADLayout position code into
 * layout parameters for the content view or for an overlay window.
 */
package com.jalnoren.bbmodule.plugin.babybusad;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.jalnoren.bbmodule.plugin.babybusad.control.BBADControl;
import com.jalnoren.bbmodule.plugin.babybusad.haoye.HaoyeADSystem;
import com.jalnoren.bbmodule.plugin.babybusad.logic.BBADSystem;
import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.utils.SDCardUtil;
import com.jalnoren.bbmodule.utils.common.BBApplication;

public class PluginJalnorenAd extends Plugin {
    /**
     * Fraction of the scaled base size given to the ad frame; 0.8 keeps the frame at 80 percent.
     */
    public static float SCALE_AD = 0.8f;
    /**
     * Reference design size that load scales to the actual screen.
     */
    public static int BASE_WIDTH = 960, BASE_HEIGHT = 640;
    // 广告位大小
    public static int AD_FRAME_WIDTH = 0;
    public static int AD_FRAME_HEIGHT = 0;
    /**
     * One percent of the frame size, truncated by integer division in load.
     */
    public static int AD_FRAME_WIDTH_UNIT = 0;
    public static int AD_FRAME_HEIGHT_UNIT = 0;
    // 屏幕大小
    public static int RESOLUTION_WIDTH = 0;
    public static int RESOLUTION_HEIGHT = 0;

    // 广告缓冲池大小
    public static int AD_BUFFER_POOL_SIZE = 10;

    // 应用的关键字
    public static final String AD_APPKEY  = BBApplication.getInstance().getAppKey(activity);
    /**
     * Root of the ad cache; each ad type below has its own subfolder under it.
     */
    public static final String AD_FOLDER  = SDCardUtil.JALNOREN_PATH + "ads/";// 广告总文件夹

    public static final String AD_FOLDER_STARTUP = SDCardUtil.JALNOREN_PATH + "ads/startup/";// 广告各类型的文件夹，开屏大图
    public static final String AD_FOLDER_SHUTDOWN = SDCardUtil.JALNOREN_PATH + "ads/shutdown/";// 关屏大图
    public static final String AD_FOLDER_INFIX = SDCardUtil.JALNOREN_PATH + "ads/infix/";// 插屏
    public static final String AD_FOLDER_INSIDE1 = SDCardUtil.JALNOREN_PATH + "ads/inside1/";// 内部推荐一 （大
    public static final String AD_FOLDER_INSIDE2 = SDCardUtil.JALNOREN_PATH + "ads/inside2/";// 内部推荐二
    public static final String AD_FOLDER_INSIDE3 = SDCardUtil.JALNOREN_PATH + "ads/inside3/";// 内部推荐三
    public static final String AD_FOLDER_BANNER = SDCardUtil.JALNOREN_PATH + "ads/banner/";// banner
    public static final String AD_FOLDER_VIDEO = SDCardUtil.JALNOREN_PATH + "ads/video/";// 视频
    public static final String AD_FOLDER_TRANSITION = SDCardUtil.JALNOREN_PATH + "ads/transition/";// 跳转
    public static final String AD_FOLDER_PAUSE = SDCardUtil.JALNOREN_PATH + "ads/pause/";
    public static final String AD_FOLDER_PUSH = SDCardUtil.JALNOREN_PATH + "ads/push/";
    // 有关键字的
    public static final String AD_FOLDER_STARTUP_APPKEY = SDCardUtil.JALNOREN_PATH + "ads/startup/" + AD_APPKEY + "/";// 广告各类型的文件夹，开屏大图
    /**
     * The per-app folders add AD_APPKEY as one more level, so a key k puts startup ads in
     * ads/startup/k/; the key is read only once, when the class is initialized.
     */
    public static final String AD_FOLDER_SHUTDOWN_APPKEY = SDCardUtil.JALNOREN_PATH + "ads/shutdown/" + AD_APPKEY + "/";// 关屏大图
    public static final String AD_FOLDER_INFIX_APPKEY = SDCardUtil.JALNOREN_PATH + "ads/infix/" + AD_APPKEY + "/";// 插屏
    public static final String AD_FOLDER_INSIDE1_APPKEY = SDCardUtil.JALNOREN_PATH + "ads/inside1/" + AD_APPKEY + "/";// 内部推荐一 （大
    public static final String AD_FOLDER_INSIDE2_APPKEY = SDCardUtil.JALNOREN_PATH + "ads/inside2/" + AD_APPKEY + "/";// 内部推荐二
    public static final String AD_FOLDER_INSIDE3_APPKEY = SDCardUtil.JALNOREN_PATH + "ads/inside3/" + AD_APPKEY + "/";// 内部推荐三
    public static final String AD_FOLDER_BANNER_APPKEY = SDCardUtil.JALNOREN_PATH + "ads/banner/" + AD_APPKEY + "/";// banner
    public static final String AD_FOLDER_VIDEO_APPKEY = SDCardUtil.JALNOREN_PATH + "ads/video/" + AD_APPKEY + "/";// 视频
    public static final String AD_FOLDER_TRANSITION_APPKEY = SDCardUtil.JALNOREN_PATH + "ads/transition/"+AD_APPKEY+"/";// 跳转
    
    public static final String AD_FOLDER_PAUSE_APPKEY = SDCardUtil.JALNOREN_PATH + "ads/pause/" + AD_APPKEY + "/";
    public static final String AD_FOLDER_PUSH_APPKEY = SDCardUtil.JALNOREN_PATH + "ads/push/" + AD_APPKEY + "/";


    /**
     * The no-argument constructor leaves activity unset, so setActivity must run before load.
     */
    public PluginJalnorenAd() {
    }

    public PluginJalnorenAd(Activity activity) {
        setActivity(activity);
    }

    @Override
    public void load() {
        // 根据设备分辨率设定相对应的广告大小
        DisplayMetrics metrics = new DisplayMetrics();
        // The display metrics give the pixel size of the default display.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        RESOLUTION_WIDTH = metrics.widthPixels;
        RESOLUTION_HEIGHT = metrics.heightPixels;

        // 960*640的等比缩放
        float scale = BBApplication.scaleValue(BASE_WIDTH, BASE_HEIGHT, RESOLUTION_WIDTH, RESOLUTION_HEIGHT);

        // With a scale of 1.5, for example, the width is (int)(960 * 1.5 * 0.8) = 1152 and the
        // height is (int)(640 * 1.5 * 0.8) = 768.
        AD_FRAME_WIDTH = (int) (BASE_WIDTH * scale * SCALE_AD);
        AD_FRAME_HEIGHT = (int) (BASE_HEIGHT * scale * SCALE_AD);

        // Integer division truncates, so 1152 and 768 give units of 11 and 7, and a frame under
        // 100 pixels gives a unit of 0.
        AD_FRAME_WIDTH_UNIT = AD_FRAME_WIDTH / 100;// 除以100，得到1%的值
        AD_FRAME_HEIGHT_UNIT = AD_FRAME_HEIGHT / 100;
        // This runs after the size fields are set, so they already hold this screen's values when
        // the ad control starts.
        BBADControl.getInstance().adStartUp(activity);
    }

    @Override
    public void unload() {

    }

    @Override
    public void resumeLogic() {
        super.resumeLogic();
    }

    @Override
    public void pauseLogic() {
        super.pauseLogic();
    }

    @Override
    public void destoryLogic() {
        super.destoryLogic();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void playADSystem(Integer kind) {
        // Each of these calls passes straight through to the BBADSystem singleton, keyed by ad
        // kind.
        BBADSystem.getInstance().playAD(kind);
    }

    public Boolean hasAd(Integer kind) {
        // Returns BBADSystem's boxed result unchanged.
        return BBADSystem.getInstance().hasAd(kind);
    }

    public String getADData(Integer kind) {
        return BBADSystem.getInstance().getADData(kind);
    }

    public void adStatic(String data, Integer kind) {
        BBADSystem.getInstance().adStatic(data, kind);
    }

    public void adStatic4Shutdown(String data, Long clicktime, Integer kind) {// 关屏大图统计
        // Shutdown-ad statistics also carry the click time, along with the data and the kind.
        BBADSystem.getInstance().adStatic4Shutdown(data, clicktime, kind);
    }

    /**
     * 请求广告列表
     * 
     * @param type 广告类型
     */
    public void requestADByType(Integer type) {
        BBADSystem.getInstance().requestAdListing(type);
    }

    /**
     * 添加Banner广告
     * 
     * @param layout 广告位置
     */
    public void addBannerAd(Integer layout) {
        BBADSystem.getInstance().addBannerAd(layout);
    }

    /**
     * 隐藏Banner广告
     */
    public void removeBannerAd() {
        // Hides the banner from both sources, the in-house system's and HaoyeADSystem's.
        BBADSystem.getInstance().removeBBBanner();
        HaoyeADSystem.getInstance().removeBanner();
    }

    public int getADOpenStatus() {
        // Returns the open status kept by BBADControl.
        return BBADControl.getInstance().getADOpenStatus();
    }

    /**
     * 获取广告位置参数
     * 
     * @param layout
     * @return LayoutParams
     */
    public static FrameLayout.LayoutParams getADLayoutParams(Integer layout) {
        // Codes 1 to 6 set the gravity of a wrap-content FrameLayout child, and any other code
        // returns null; for example 3 gives RIGHT | TOP. The method is static, so callers need no
        // instance.
        LayoutParams params = null;
        if (layout == ADLayout.TOP_LEFT) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.TOP;
        } else if (layout == ADLayout.TOP_CENTER) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER | Gravity.TOP;
        } else if (layout == ADLayout.TOP_RIGHT) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT | Gravity.TOP;
        } else if (layout == ADLayout.BOTTOM_LEFT) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        } else if (layout == ADLayout.BOTTOM_CENTER) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER | Gravity.BOTTOM;
        } else if (layout == ADLayout.BOTTOM_RIGHT) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        }

        return params;
    }

    public static WindowManager.LayoutParams getWindowManagerADLayoutParams(Integer layout) {
        WindowManager.LayoutParams params = null;
        if (layout == ADLayout.TOP_LEFT) {
            params = new WindowManager.LayoutParams();
            params.gravity = Gravity.LEFT | Gravity.TOP;
        } else if (layout == ADLayout.TOP_CENTER) {
            params = new WindowManager.LayoutParams();
            params.gravity = Gravity.CENTER | Gravity.TOP;
        } else if (layout == ADLayout.TOP_RIGHT) {
            params = new WindowManager.LayoutParams();
            params.gravity = Gravity.RIGHT | Gravity.TOP;
        } else if (layout == ADLayout.BOTTOM_LEFT) {
            params = new WindowManager.LayoutParams();
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        } else if (layout == ADLayout.BOTTOM_CENTER) {
            params = new WindowManager.LayoutParams();
            params.gravity = Gravity.CENTER | Gravity.BOTTOM;
        } else if (layout == ADLayout.BOTTOM_RIGHT) {
            params = new WindowManager.LayoutParams();
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        }
        // The overlay window takes no key focus, lets touches outside its bounds reach the windows
        // behind it, and may extend past the screen edges; the WRAP_CONTENT sizes below keep it
        // only as large as the banner.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * Banner位置
     */
    private static class ADLayout {
        /**
         * Position codes read by both helpers: 1 to 3 run along the top edge and 4 to 6 along the
         * bottom, left to right.
         */
        public static int TOP_LEFT = 1;

        public static int TOP_CENTER = 2;

        public static int TOP_RIGHT = 3;

        public static int BOTTOM_LEFT = 4;

        public static int BOTTOM_CENTER = 5;

        public static int BOTTOM_RIGHT = 6;
    }
}
