/*
 * Shows and removes a full-screen video ad through one shared instance, choosing between two
 * platform ad paths reached by reflection and an in-app fallback built from views. startUp must
 * run first: it stores the Activity that every later step uses and computes the static frame sizes
 * that loadImageLayout and BBAdVideoView read. showAdVideo runs its choice on the UI thread and
 * acts only when the GOOGLE_AD_TYPE constant is "native". It prefers the loopme path if
 * setLoopmeSuccess was called, then the admob path if setAdmobSuccess was called, and otherwise
 * the fallback view. removeAdVideo reuses the type recorded there, posts a close callback and
 * sends timing events.
 */
package com.jalnoren.common.manager;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.bbmodule.utils.BBResources;
import com.jalnoren.bbmodule.utils.ReflectUtil;
import com.jalnoren.bbmodule.utils.common.BBApplication;
import com.jalnoren.bbmodule.utils.frameworkutils.ReflectFrameworkConstUtil;
import com.jalnoren.common.wiget.BBAdVideoView;

public class BBAdVideoManager {
    /**
     * Set to true in showAdVideo and to false in removeAdVideo, and only on the "native" path;
     * other classes can read it to tell whether an ad is on screen.
     */
    public static boolean showing;                       // 广告是否正在显示
    public static float         SCALE_AD          = 0.8f;                       // 假定的缩放系数
    public static int           BASE_WIDTH        = 960;                        // 假定的屏幕宽度基准值
    public static int           BASE_HEIGHT       = 640;                        // 假定的屏幕高度基准值
    public static int           AD_FRAME_WIDTH    = 0;                          // 广告容器宽度
    public static int           AD_FRAME_HEIGHT   = 0;                          // 广告容器高度
    /**
     * Each unit is one hundredth of its frame side, truncated by integer division, so a frame
     * narrower than 100 px gives a unit of 0. Margins and the close button size are given as
     * multiples of these units.
     */
    public static int           AD_FRAME_WIDTH_UNIT  = 0;                       // 广告容器宽度单位
    public static int           AD_FRAME_HEIGHT_UNIT = 0;                       // 广告容器高度单位
    public static int           RESOLUTION_WIDTH     = 0;                       // 设备分辨率的宽度
    public static int           RESOLUTION_HEIGHT    = 0;                       // 设备分辨率的高度

    /**
     * Neither flag is reset by any code here, so once a path reports success it stays the first
     * choice for the rest of the singleton's life.
     */
    private boolean             admobSuccess      = false;                      // 是否广告加载成功
    private boolean             loopmeSuccess     = false;                      // 是否广告加载成功

    private RelativeLayout      mRelativeLayout;                                // 广告界面的父view
    private ImageView           mDefaultAd;                                     // 默认广告
    private Activity            activity;
    /**
     * Read inside the UI-thread runnable of showAdVideo and checked again by removeAdVideo, so a
     * removal does anything only if the last show read "native".
     */
    private String              googleAdType;                                 // google广告类型
    /**
     * Records which path the last show took, so removeAdVideo tears down the same one.
     */
    private int                 adType;                                       // 广告类型
    /**
     * lastTime is set when a show is requested and curTime when it is removed; their difference in
     * milliseconds is sent as the duration event.
     */
    private long                lastTime;                 // 广告播放开始时间
    private long                curTime;

    public class AdType {
        public static final int AD_DEFAULT  = 0;                                // 默认广告类型
        public static final int AD_LOOPME   = 1;                                // loopme广告类型
        public static final int AD_ADMOB    = 2;                                // admob广告类型
    }

    private BBAdVideoManager() {
    }

    /**
     * 获取广告视频管理者实例
     *
     * @return BBAdVideoManager实例
     */
    public static synchronized BBAdVideoManager getInstance() {
        return BBBaseAdVideoManagerHolder.INSTANCE;
    }

    /**
     * INSTANCE is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class BBBaseAdVideoManagerHolder {
        private static final BBAdVideoManager INSTANCE = new BBAdVideoManager();
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestory() {

    }

    /**
     * 启动
     *
     * @param act activity实例
     */
    public void startUp(Activity act) {
        // Must come before showAdVideo and before any view is built, because every view
        // constructor and runOnUiThread call here uses this Activity.
        activity = act;
        // 初始化
        init();
    }

    /**
     * 根据屏幕分辨率初始化广告容器尺寸
     */
    public void init() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        RESOLUTION_WIDTH = dm.widthPixels;
        RESOLUTION_HEIGHT = dm.heightPixels;

        // The one factor scales both base sides, which keeps the 960:640 shape, and SCALE_AD then
        // shrinks the result. For example, a factor of 1.0 gives a 768 x 512 frame with units of 7
        // and 5.
        float mScale = BBApplication.scaleValue(BASE_WIDTH, BASE_HEIGHT, RESOLUTION_WIDTH,
                RESOLUTION_HEIGHT);

        AD_FRAME_WIDTH = (int) (BASE_WIDTH * mScale * SCALE_AD);
        AD_FRAME_HEIGHT = (int) (BASE_HEIGHT * mScale * SCALE_AD);

        // Division is done after the int cast, so fractions are dropped twice: 768 / 100 gives 7,
        // not 7.68.
        AD_FRAME_WIDTH_UNIT = AD_FRAME_WIDTH / 100;
        AD_FRAME_HEIGHT_UNIT = AD_FRAME_HEIGHT / 100;
    }

    public void showAdVideo() {
        // The start time is taken on the calling thread before the runnable is queued, so it can
        // come slightly before the ad actually appears.
        lastTime = System.currentTimeMillis();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                googleAdType = ReflectFrameworkConstUtil.getStaticPropertyS_S("GOOGLE_AD_TYPE");
                if ("native".equals(googleAdType)) {
                    // Priority order: loopme first, then admob, then the fallback view; adType is
                    // set before each call so removeAdVideo can match it.
                    if (loopmeSuccess) {
                        adType = AdType.AD_LOOPME;
                        showLoopmeAd();
                    } else if (admobSuccess) {
                        adType = AdType.AD_ADMOB;
                        showAdmobAd();
                    } else {
                        adType = AdType.AD_DEFAULT;
                        showDefaultAd();
                    }

                    try {
                        // The show helpers catch their own exceptions, so showing becomes true
                        // even when the reflective show call failed.
                        showing = true;
                        // The same fixed event id and "loopme" label are sent whichever of the
                        // three paths was taken.
                        ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "sendEventUMeng", new Object[]{"5847f8c394aa4fdd84fbe54162d7667a","loopme"});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    public void removeAdVideo() {
        curTime = System.currentTimeMillis();
        // If showAdVideo never ran, googleAdType is still null and the whole method does nothing,
        // including the close callback.
        if ("native".equals(googleAdType)) {

            if (adType == AdType.AD_LOOPME) {
                removeLoopmeAd();
            } else if (adType == AdType.AD_ADMOB) {
                removeAdmobAd();
            } else {
                removeDefaultAd();
            }
            try {
                showing = false;
                // A fresh CallNative instance is created by reflection for each removal, and the
                // close callback is posted through it.
                Object callnative = ReflectUtil.newInstance("com.jalnoren.bbmodule.system.jni.CallNative");
                // 发送关广告回调消息
                ReflectUtil.invokeMethod(callnative, "postNotificationWithKeyAndValue", new Object[]{"CLOSE_AD_CALLBACK", "GLOBAL_CLOSE_AD_CALLBACK", "0"});
                ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "sendEventUMeng", new Object[]{"27e075a557a6457db28a707a188ee387","loopme"});

                // Example: a show requested at 1000 ms and removed at 6000 ms sends the string
                // "5000". If no show ran since startup, lastTime is 0 and the value is the full
                // current time.
                long duration = curTime - lastTime;
                ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "sendEventUMeng", new Object[]{"e444ba9d833545d9a828cb53f1464a01",
                        duration + ""});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from the fallback image's click handler after the link has been opened.
     */
    public void clickAdVideo() {
        try {
            ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "sendEventUMeng", new Object[]{"2cc1fc63a1814ae4ad5b6a8eee7f1df2","loopme"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoopmeAd() {
        // 显示loopme广告
        try {
            ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "showAdVideo4Loopme");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAdmobAd() {
        try {
            ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "showAdVideo4Admob");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDefaultAd() {
        // loadAdLayout attaches the root to the Activity right away. The children are stacked in
        // the order they are added: the dim layer first, then the image, then the video frame on
        // top.
        mRelativeLayout = loadAdLayout();

        // 背景层
        RelativeLayout markLayout = loadMarkLayout();
        // 显示默认广告
        RelativeLayout imageLayout = loadImageLayout();

        // 加入控件
        mRelativeLayout.addView(markLayout);
        mRelativeLayout.addView(imageLayout);

        addVideoFrame(mRelativeLayout);
    }

    private void removeLoopmeAd() {
        // 关闭loopme广告
        try {
            ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "removeAdVideo4Loopme");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeAdmobAd() {
        // 关闭admob广告
        try {
            ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "removeAdVideo4Admob");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only once a fallback image has been built; it detaches the stored root layout from its
     * parent, which removes the dim layer, the image and the frame together.
     */
    private void removeDefaultAd() {
        // 关闭默认广告
        if (mDefaultAd != null) {
            ((ViewGroup) mRelativeLayout.getParent()).removeView(mRelativeLayout);
        }
    }

    public void setLoopmeSuccess() {
        loopmeSuccess = true;
    }

    public void setAdmobSuccess() {
        admobSuccess = true;
    }

    /**
     * Asks the platform to load an admob video; nothing here sets admobSuccess, which is done only
     * through setAdmobSuccess.
     */
    public void loadSecondAd() {
        try {
            ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "loadAdVideo4Admob");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入视频播放框架
     */
    public void addVideoFrame(RelativeLayout mRelativeLayout) {
        // The frame fills the whole AD_FRAME size and is centred; the image layout inside the same
        // root is smaller, so the frame border shows around it.
        BBAdVideoView mAdVideo = new BBAdVideoView(activity);
        RelativeLayout.LayoutParams mAdVideoParams = new RelativeLayout.LayoutParams(
                AD_FRAME_WIDTH,
                AD_FRAME_HEIGHT);
        mAdVideoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mAdVideo.setLayoutParams(mAdVideoParams);
        mRelativeLayout.addView(mAdVideo);
    }

    /**
     * 加入背景层
     */
    public RelativeLayout loadMarkLayout() {

        RelativeLayout mBackgroundLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams mBackgroundLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mBackgroundLayout.setLayoutParams(mBackgroundLayoutParams);
        // A black layer at 60% alpha that fills the root, dimming the screen behind the ad.
        mBackgroundLayout.setBackgroundColor(Color.BLACK);
        mBackgroundLayout.setAlpha(0.60f);
        return mBackgroundLayout;
    }

    /**
     * 加入拦截触摸事件的全屏广告父布局
     */
    public RelativeLayout loadAdLayout() {
        RelativeLayout mRelativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Returning true consumes every touch that no child handles, so the views beneath the ad
        // get no input while it is shown.
        mRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 拦截事件, 不向下传递
                return true;
            }
        });

        // The root is added on top of the Activity's existing content and stays there until
        // removeDefaultAd detaches it.
        activity.addContentView(mRelativeLayout, mLayoutParams);
        return mRelativeLayout;
    }

    /**
     * 加载需要显示的广告
     */
    public RelativeLayout loadImageLayout() {
        RelativeLayout mImageLayout = new RelativeLayout(activity);
        // The image area is the frame minus 8 width units and 10 height units; with a 768 x 512
        // frame (units 7 and 5) that gives 712 x 462.
        int width = AD_FRAME_WIDTH - AD_FRAME_WIDTH_UNIT * 8;
        int height = AD_FRAME_HEIGHT - AD_FRAME_HEIGHT_UNIT * 10;
        RelativeLayout.LayoutParams mImageLayoutParams = new RelativeLayout.LayoutParams(
                width, height);
        mImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // 背景图片部分
        mDefaultAd = new ImageView(activity);
        mDefaultAd.setBackgroundResource(BBResources.getIdentifier(activity.getApplicationContext(), "video_ad_default_a005", "drawable"));
        RelativeLayout.LayoutParams mImageViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The bottom margin of 10 height units (50 px in the example above) leaves a strip under
        // the image inside the layout, clear of the picture.
        mImageViewParams.bottomMargin = AD_FRAME_HEIGHT_UNIT * 10;
        mDefaultAd.setLayoutParams(mImageViewParams);

        mImageLayout.addView(mDefaultAd);
        mImageLayout.setLayoutParams(mImageLayoutParams);

        // 设置广告点击事件
        mImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appKey = "com.ralbetec.jalnoren.recommendInter";
                try {
                    Object mPluginWebView = ReflectUtil.newInstance("com.jalnoren.bbmodule.plugin.webview.PluginWebView");
                    // The click is counted only after openLink returns; if creating the web view
                    // or opening the link throws, the catch below skips the count.
                    ReflectUtil.invokeMethod(mPluginWebView, "openLink", new Object[]{"", appKey, "", "", 1});
                    // 统计广告点击
                    BBAdVideoManager.getInstance().clickAdVideo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        return mImageLayout;
    }
}
