/*
 * Shows an AdMob banner and a native express video ad over the host activity, and ties them to the
 * plugin lifecycle. addAd builds the banner once and after that only changes its visibility.
 * removeAd and resumeLogic hide it, and destoryLogic takes it out of the WindowManager when it was
 * added there. The video ad runs in order: loadAdVideo clears isReady and starts a load, the
 * listener's onAdLoaded sets isReady, showAdVideo mounts the ad in a full-screen container, and
 * removeAdVideo destroys it. addAd, removeAd and showAdVideo post their view changes to the UI
 * thread with runOnUiThread.
 */
package com.jalnoren.bbmodule.plugin.admob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.utils.common.BBApplication;
import com.jalnoren.bbmodule.utils.frameworkutils.ReflectFrameworkConstUtil;
import com.jalnoren.common.manager.BBAdVideoManager;
import com.jalnoren.utils.LogUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

public class PluginAdmob extends Plugin {
    protected Activity activity;
    /**
     * Created on the first addAd call and kept for the life of the plugin; later calls only change
     * its visibility.
     */
    private AdView mAdview;

    /**
     * Static, so it is shared by every instance in the process: only the very first resumeLogic
     * skips hiding the banner.
     */
    private static boolean isFirstPlayGame = true;

    /**
     * Full-screen container that showAdVideo builds for each showing and removeAdVideo detaches.
     */
    private RelativeLayout mRelativeLayout;
    private NativeExpressAdView mNativeView;
    /**
     * Set false by loadAdVideo and true by the listener's onAdLoaded; showAdVideo shows nothing
     * while it is false.
     */
    private boolean isReady;
    /**
     * Video ad size in pixels, computed in loadAdVideo from BBAdVideoManager's frame sizes.
     */
    private int width, height;

    /**
     * The no-argument constructor leaves activity unset, so setActivity must run before load or
     * any ad call.
     */
    public PluginAdmob() {
    }

    public PluginAdmob(Activity activity) {
        setActivity(activity);
    }

    @Override
    public void load() {
        // Starts the video manager with the activity; loadAdVideo and showAdVideo later use
        // BBAdVideoManager for frame sizes and the mark layout.
        BBAdVideoManager.getInstance().startUp(activity);
    }

    @Override
    public void unload() {

    }

    @Override
    public void pauseLogic() {
        super.pauseLogic();
    }

    /**
     * A banner in a window of its own would outlive the activity, so it is removed here.
     */
    @Override
    public void destoryLogic() {
        // This repeats the camera-plugin check from addAd, so removeView runs only when the banner
        // was added through WindowManager; otherwise the banner sits in the content view and
        // nothing is removed here.
        if (mAdview != null && BBApplication.checkPluginIsExist(activity, "com.jalnoren.bbmodule.plugin.camera.PluginCamera")) {
            ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).removeView(mAdview);
        }
        super.destoryLogic();
    }

    @Override
    public void resumeLogic() {
        // Every resume after the first hides the banner, and it stays hidden until addAd is called
        // again; the first resume only clears the flag.
        if(!isFirstPlayGame){
            removeAd();
        } else {
            isFirstPlayGame = false;
        }

        super.resumeLogic();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void addAd(final Integer layout) {
        // Views must be built and attached on the UI thread, so the whole body is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first call uses layout; once the banner exists, a later call with
                // another position just makes it visible where it already is.
                if (mAdview == null) {
                    // The ad unit id is looked up by name through ReflectFrameworkConstUtil, and
                    // the size is fixed to the standard AdSize.BANNER.
                    String id = ReflectFrameworkConstUtil.getStaticPropertyS_S("ADMOB_ADUNITID");
                    mAdview = new AdView(activity);
                    mAdview.setAdUnitId(id);
                    mAdview.setAdSize(AdSize.BANNER);
                    AdRequest mAdRequest = new AdRequest.Builder().build();
                    mAdview.loadAd(mAdRequest);
                    if (BBApplication.checkPluginIsExist(activity, "com.jalnoren.bbmodule.plugin.camera.PluginCamera")) {
                        // 有相机插件时，以悬浮窗方式添加Banner
                        WindowManager mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                        // A view added through WindowManager has to be removed through the same
                        // WindowManager; removeAd only hides it, destoryLogic removes it.
                        mWindowManager.addView(mAdview, getWindowManagerADLayoutParams(layout));
                    } else {
                        // Without the camera plugin the banner goes into the activity's content
                        // view, placed by the FrameLayout gravity from getADLayoutParams.
                        activity.addContentView(mAdview, getADLayoutParams(layout));
                    }
                } else {
                    mAdview.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    public void removeAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdview != null) {
                    // GONE keeps the loaded AdView attached, so addAd can show it again without a
                    // new request.
                    mAdview.setVisibility(View.GONE);
                }
            }
        });
    }

    public void loadAdVideo() {
        LogUtil.e("plugin admob", "=== loadVideoAd ===");
        String AD_UNIT_ID = ReflectFrameworkConstUtil.getStaticPropertyS_S("ADMOB_ADUNITID_VIDEO");
        LogUtil.e("plugin admob", AD_UNIT_ID);

        // Cleared before the new load, so showAdVideo cannot mount this view until its onAdLoaded
        // fires.
        isReady = false;
        // Each call makes a new view and replaces the one held in mNativeView.
        mNativeView = new NativeExpressAdView(activity);
        mNativeView.setAdUnitId(AD_UNIT_ID);
        // The frame is shrunk by 11 width units and 14 height units; for example, a 768 by 512
        // frame with units of 7 and 5 gives 768 - 77 = 691 by 512 - 70 = 442 pixels.
        width = BBAdVideoManager.AD_FRAME_WIDTH - BBAdVideoManager.AD_FRAME_WIDTH_UNIT * 11;
        height = BBAdVideoManager.AD_FRAME_HEIGHT - BBAdVideoManager.AD_FRAME_HEIGHT_UNIT * 14;
        int widthView = BBApplication.px2dip(activity, width);
        int heightView = BBApplication.px2dip(activity, height);
        // AdSize takes its width and height in dp, so the pixel sizes pass through px2dip first.
        mNativeView.setAdSize(new com.google.android.gms.ads.AdSize(widthView, heightView));
        mNativeView.setAdListener(new NativeExpressAdViewListener());
        mNativeView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Does nothing until an ad has been loaded and isReady is true, or while the ad is shown. Each
     * other call builds a new container and adds it to the content view.
     */
    public void showAdVideo() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The getParent() == null check stops a repeated call from adding a view that is
                // already on screen, since Android throws when a view that has a parent is added
                // again.
                if (mNativeView != null && isReady && mNativeView.getParent() == null) {
                    mRelativeLayout = new RelativeLayout(activity);
                    RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    RelativeLayout.LayoutParams mViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    mViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mNativeView.setLayoutParams(mViewParams);
                    // The mark layout is added first, so the ad view added after it is drawn above
                    // it.
                    mRelativeLayout.addView(BBAdVideoManager.getInstance().loadMarkLayout());
                    mRelativeLayout.addView(mNativeView);
                    BBAdVideoManager.getInstance().addVideoFrame(mRelativeLayout);
                    // The container uses MATCH_PARENT in both directions, so it covers the content
                    // area while it is shown.
                    activity.addContentView(mRelativeLayout, mLayoutParams);
                }
            }
        });
    }

    public void removeAdVideo() {
        if (mNativeView != null) {
            // Once the view is destroyed and nulled, showAdVideo does nothing until loadAdVideo
            // builds a new one.
            mNativeView.destroy();
            mNativeView = null;
            // Detaches the container from the parent that addContentView gave it, if it is still
            // attached.
            if (mRelativeLayout != null && mRelativeLayout.getParent() != null) ((ViewGroup) mRelativeLayout.getParent()).removeView(mRelativeLayout);
        }
    }


    /**
     * Passes only load success and ad opening on to BBAdVideoManager; the other callbacks just
     * call the base class.
     */
    class NativeExpressAdViewListener extends AdListener {

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Lets showAdVideo proceed until the next loadAdVideo.
            isReady = true;
            BBAdVideoManager.getInstance().setAdmobSuccess();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            // Opening the ad is reported to the manager as a click on the video ad.
            BBAdVideoManager.getInstance().clickAdVideo();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }
    }


    /**
     * 获取广告位置参数
     *
     * @param layout
     * @return 广告位置参数
     */
    public FrameLayout.LayoutParams getADLayoutParams(Integer layout) {
        // Codes 1 to 6 from ADLayout pick a corner or an edge center, and any other code returns
        // null; for example 5 gives CENTER | BOTTOM, a wrap-content banner centered along the
        // bottom edge. layout is unboxed for each comparison, so a null Integer throws.
        LayoutParams params = null;
        if (layout == ADLayout.TOP_LEFT) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.TOP;
        } else if (layout == ADLayout.TOP_CENTER) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER | Gravity.TOP;
        } else if (layout == ADLayout.TOP_RIGHT) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT | Gravity.TOP;
        } else if (layout == ADLayout.BOTTOM_LEFT) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        } else if (layout == ADLayout.BOTTOM_CENTER) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER | Gravity.BOTTOM;
        } else if (layout == ADLayout.BOTTOM_RIGHT) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        }

        return params;
    }

    public WindowManager.LayoutParams getWindowManagerADLayoutParams(Integer layout) {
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
        // NOT_FOCUSABLE leaves key input with the activity, NOT_TOUCH_MODAL sends touches outside
        // the banner to the windows behind it, and LAYOUT_NO_LIMITS lets the window extend past
        // the screen edges.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // A new WindowManager.LayoutParams fills the screen by default, so WRAP_CONTENT shrinks
        // the overlay window to the banner's own size.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * Banner位置
     *
     */
    private static class ADLayout {
        /**
         * Position codes that callers pass as layout: 1 to 3 run along the top edge and 4 to 6
         * along the bottom, left to right.
         */
        public static int TOP_LEFT = 1;

        public static int TOP_CENTER = 2;

        public static int TOP_RIGHT = 3;

        public static int BOTTOM_LEFT = 4;

        public static int BOTTOM_CENTER = 5;

        public static int BOTTOM_RIGHT = 6;
    }
}
