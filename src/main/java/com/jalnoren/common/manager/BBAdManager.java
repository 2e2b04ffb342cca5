/*
 * Manages up to two banner ad slots for one Activity as a lazily created singleton. startUp keeps
 * the activity and reads the channel constant, then asks a plugin whether ads are open; if they
 * are, it sends an ad-settings request. Its response, or the fallback request in handlerAdType,
 * sets curAdType, so curAdType is BAIDUAD until a reply arrives. init keeps the callback and both
 * slot types, and addAd builds the view for the slot whose type equals curAdType and attaches it
 * on the UI thread. The attach goes to a separate window when BBApplication reports the camera
 * plugin, else into the activity content. removeAd hides the slots, and onDestory removes windows
 * and drops views and containers.
 */
package com.jalnoren.common.manager;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnoren.bbmodule.utils.BBNetUtil;
import com.jalnoren.bbmodule.utils.ReflectUtil;
import com.jalnoren.bbmodule.utils.common.BBApplication;
import com.jalnoren.bbmodule.utils.frameworkutils.ReflectFrameworkConstUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 广告管理
 */
public class BBAdManager {

    private static String TAG = "com.ralbetec.jalnoren.manager.BBAdManager";
    /**
     * Hold the view last passed to each slot; null means the callback built no view, and then the
     * QIHU360 callback hooks are used instead.
     */
    private View adView01;
    private View adView02;

    /**
     * Read once from the callback in init and compared with curAdType in addAd to choose the slot.
     */
    private int adView01Type;
    private int adView02Type;

    // 百度广告常量
    public static final int BANNER_WIDTH = 320; // banner宽度
    /**
     * Banner size in dp; dip2px turns it into pixels, e.g. 320x50 dp at density 2.0 gives 640x100
     * px.
     */
    public static final int BANNER_HEIGHT = 50; // banner高度

    // 广告展示控制
    private Activity activity;
    private BBAdCallback mCallback;

    /**
     * Created on the first addAd for a slot and reset to null in onDestory, which makes the next
     * addAd build them again.
     */
    private FrameLayout adContainnerLayout1;
    private FrameLayout adContainnerLayout2;

    //参数
    private int adType;
    /**
     * adType holds the server result from the first request. curAdType is what addAd uses: it
     * starts as BAIDUAD and takes that result when it is nonzero, else handlerAdType's.
     */
    private int curAdType;
    /**
     * The trimmed UMENG_CHANNEL constant; only handlerAdType puts it in a URL, while startUp's
     * request always sends S004.
     */
    private String channel;

    //广告和当前渠道类型
    public static class BBADType {
        /**
         * Values matched against the server's parsed ad type and against the callback's slot
         * types.
         */
        public static int NONE = 0;
        public static int BAIDUAPPX = 1; // 百度Mobile Appx
        public static int BAIDUAD = 2; // 百度banner
        public static int QIHU360 = 3; // quihoo360
        public static int GDT = 4; // 腾迅
    }


    // 广告展示位置
    public static class BBADLayout {
        /**
         * The only values getADLayoutParams and getWindowManagerADLayoutParams handle; callers of
         * addAd must pass one of these six.
         */
        public static int TOP_LEFT = 1;
        public static int TOP_CENTER = 2;
        public static int TOP_RIGHT = 3;
        public static int BOTTOM_LEFT = 4;
        public static int BOTTOM_CENTER = 5;
        public static int BOTTOM_RIGHT = 6;
    }

    /**
     * buildAdView01/02 are called on each addAd for the matching slot and may return null; the
     * type getters are read once, in init.
     */
    public interface BBAdCallback {
        View buildAdView01();

        View buildAdView02();

        int getAdView01Type();

        int getAdView02Type();
    }

    /**
     * Hooks for a slot whose type is QIHU360 and whose view is null: build on addAd, close on
     * removeAd, destroy on onDestory.
     */
    public interface BBAdCallbackForA002 extends BBAdCallback {

        void build360AdView();

        void close360AdView();

        void destory360AdView();
    }

    private static class BBBaseAdManagerHolder {
        /**
         * Class initialization of the holder creates the instance once, on the first getInstance
         * call.
         */
        private static final BBAdManager INSTANCE = new BBAdManager();
    }

    private BBAdManager() {

    }

    public static synchronized BBAdManager getInstance() {
        return BBAdManager.BBBaseAdManagerHolder.INSTANCE;
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestory() {
        // Called whenever the callback has this subtype, whatever the slot types are.
        if (mCallback != null && mCallback instanceof BBAdManager.BBAdCallbackForA002) {
            ((BBAdManager.BBAdCallbackForA002) mCallback).destory360AdView();
        }
        // Banners in windows of their own would outlive the activity; the next activity builds its
        // own containers.
        if (BBApplication.checkPluginIsExist(activity,
                "com.jalnoren.bbmodule.plugin.camera.PluginCamera")) {
            WindowManager mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (adContainnerLayout1 != null) mWindowManager.removeView(adContainnerLayout1);
            if (adContainnerLayout2 != null) mWindowManager.removeView(adContainnerLayout2);
        }
        // Nulling views and containers makes the next addAd build fresh containers; activity and
        // mCallback are kept until startUp or init replace them.
        adView01 = adView02 = null;
        adContainnerLayout1 = adContainnerLayout2 = null;
    }

    /**
     * 从后台获取广告设置
     */
    public void startUp(final Activity act) {

        // handlerAdType later uses this activity for its package name and for the request.
        this.activity = act;
        channel = ReflectFrameworkConstUtil.getStaticPropertyS_S(ReflectFrameworkConstUtil.FILEDNAME_UMENG_CHANNEL).trim();
        // Default used by addAd until a server reply sets another type; it also stays in place
        // when ads are not open.
        curAdType = BBADType.BAIDUAD;

        // Stays 0 if the plugin cannot be made or the call throws, and then no request is sent.
        int openType = 0;
        String appkey = BBApplication.getInstance().getAppKey(act);
        // This first request uses BBApplication's app key and the fixed channel S004; the fallback
        // in handlerAdType uses the package name and the constant's channel.
        String postUrl = BBApplication.getInstance().getURL4JalnorenManager() + "api.php/v1/get_app_adsetting?app_key="
                + appkey + "&platform=2&channel=S004";

        try {
            Object owner = ReflectUtil.newInstance("com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd");
            openType = (Integer) ReflectUtil.invokeMethod(owner, "getADOpenStatus", new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //广告开启时才向后台获取广告类型
        if (openType == 1) {
            BBNetUtil.getInstance().volleyGet(act, postUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // An empty reply returns with no fallback request, so curAdType stays BAIDUAD.
                    if (null == response || "".equals(response)) {
                        return;
                    }

                    try {
                        JSONObject mJSONObject = new JSONObject(response);

                        // A parsed value of 0 means no type was set, so the fallback is tried; a
                        // non-zero value becomes curAdType.
                        if (mJSONObject.getInt("status") == 1) {
                            adType = BBAdManager.getDataFromJson(mJSONObject);
                            if (adType == 0) {
                                handlerAdType();
                            } else {
                                curAdType = adType;
                            }
                        } else {
                            handlerAdType();
                        }
                    } catch (Exception e) {
                        // Any parse failure, including the substring and number parsing in
                        // getDataFromJson, also falls back to the second request.
                        handlerAdType();
                    }

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error likewise falls back to the channel-specific request.
                    handlerAdType();
                }
            });
        }

    }

    /**
     * Second settings request; only a successful parse changes curAdType, and errors of any kind
     * leave it as it was.
     */
    private void handlerAdType() {
        String appKey = activity.getApplicationContext().getPackageName();
        int platform = 2;
        String url = BBApplication.getInstance().getURL4JalnorenManager() + "api.php/v1/get_app_adsetting?app_key="
                + appKey + "&platform=" + platform + "&channel=" + channel;
        BBNetUtil.getInstance().volleyGet(activity, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONTokener resultJsonTolener = new JSONTokener(response);
                    JSONObject resultJO = (JSONObject) resultJsonTolener.nextValue();
                    String data = resultJO.getString("data");
                    String[] export = data.split(":");
                    String src = export[export.length - 1];
                    // Same extraction as getDataFromJson: the text after the last ':' is cut from
                    // its second character to two before the first '}'.
                    String adTypeStr = src.substring(1, src.indexOf("}") - 1);
                    curAdType = Integer.parseInt(adTypeStr.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Returns the first request's parsed value, not curAdType; it is 0 before any reply and stays
     * 0 when that reply had no type.
     */
    public int getAdType() {
        return adType;
    }

    private static int getDataFromJson(JSONObject mJSONObject) throws JSONException {
        String data = mJSONObject.getString("data");
        String[] export = data.split(":");
        String src = export[export.length - 1];
        // Example: a data value of {"x":"3"} splits to a last piece "3"}, indexOf("}") is 3, and
        // substring(1, 2) gives "3"; an unquoted value such as 3} makes the end index fall below
        // the start and throws.
        String adTypeStr = src.substring(1, src.indexOf("}") - 1);
        return Integer.parseInt(adTypeStr.trim());
    }

    /**
     * The activity and the callback are kept, and both view types are read once here. Call this
     * before addAd or removeAd, which use the callback and these types.
     */
    public void init(Activity act, BBAdCallback callback, String channel, int delayTime) {
        this.activity = act;
        this.mCallback = callback;

        // Read once here; a callback that changes its types later is not seen by addAd or clearAd.
        adView01Type = mCallback.getAdView01Type();
        adView02Type = mCallback.getAdView02Type();
    }

    public void addAd(int layoutType) {
        // When both slot types equal curAdType, slot 1 wins; when neither does, nothing is added.
        // The view is built on the calling thread, and only the attach happens on the UI thread.
        if (curAdType == adView01Type) {
            addAdView01(mCallback.buildAdView01(), layoutType);
        } else if (curAdType == adView02Type) {
            addAdView02(mCallback.buildAdView02(), layoutType);
        }
    }

    public void removeAd() {
        clearAd();
    }

    private void addAdView01(final View v, final int layoutType) {

        // View and window changes must run on the UI thread; runOnUiThread runs at once if the
        // caller is already on it.
        this.activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adView01 = v;
                if (adView01 != null) {
                    if (activity != null) {
                        // The container is built only on the first call for an activity. Later
                        // calls just show it again, so a newly built view v is not attached.
                        if (adContainnerLayout1 == null) {


                            adContainnerLayout1 = new FrameLayout(activity);

                            FrameLayout.LayoutParams adContainnerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            adContainnerLayout1.setLayoutParams(adContainnerParams);
                            // The banner gets a fixed pixel size from the dp constants, while the
                            // container wraps it.
                            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(dip2px(activity, BANNER_WIDTH), dip2px(activity, BANNER_HEIGHT));
                            adContainnerLayout1.addView(adView01, adParams);

                            if (BBApplication.checkPluginIsExist(activity,
                                    "com.jalnoren.bbmodule.plugin.camera.PluginCamera")) {

                                WindowManager mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                                // The window path uses params with non-focus flags, so the banner
                                // floats above the activity's own window instead of being part of
                                // its layout.
                                mWindowManager.addView(adContainnerLayout1, getWindowManagerADLayoutParams(layoutType));

                            } else {
                                adContainnerLayout1.bringToFront();
                                // Without the plugin, the container is added on top of the
                                // activity's content with gravity chosen by layoutType.
                                activity.addContentView(adContainnerLayout1, getADLayoutParams(layoutType));
                            }
                        } else {
                            adContainnerLayout1.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A null view with a QIHU360 slot hands display over to the callback's
                    // build360AdView.
                    if (adView01Type == BBAdManager.BBADType.QIHU360) {
                        if (mCallback != null && mCallback instanceof BBAdManager.BBAdCallbackForA002) {
                            ((BBAdManager.BBAdCallbackForA002) mCallback).build360AdView();
                        }
                    }
                }
            }
        });
    }

    private void addAdView02(final View v, final int layoutType) {

        this.activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adView02 = v;

                if (adView02 != null) {
                    if (activity != null) {
                        // Built once per activity; later calls only make it visible again.
                        if (adContainnerLayout2 == null) {


                            adContainnerLayout2 = new FrameLayout(activity);

                            FrameLayout.LayoutParams adContainnerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            adContainnerLayout2.setLayoutParams(adContainnerParams);
                            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(dip2px(activity, BANNER_WIDTH), dip2px(activity, BANNER_HEIGHT));
                            // Same construction as slot 1, only with slot 2's fields.
                            adContainnerLayout2.addView(adView02, adParams);

                            if (BBApplication.checkPluginIsExist(activity,
                                    "com.jalnoren.bbmodule.plugin.camera.PluginCamera")) {

                                WindowManager mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                                mWindowManager.addView(adContainnerLayout2, getWindowManagerADLayoutParams(layoutType));

                            } else {
                                adContainnerLayout2.bringToFront();
                                activity.addContentView(adContainnerLayout2, getADLayoutParams(layoutType));
                            }
                        } else {
                            adContainnerLayout2.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Same QIHU360 fallback as slot 1, for slot 2.
                    if (adView02Type == BBAdManager.BBADType.QIHU360) {
                        if (mCallback != null && mCallback instanceof BBAdManager.BBAdCallbackForA002) {
                            ((BBAdManager.BBAdCallbackForA002) mCallback).build360AdView();
                        }
                    }
                }
            }
        });
    }

    /**
     * Hides rather than removes, so the next addAd for a slot with a built container only makes it
     * visible again.
     */
    private void clearAd() {
        if (adView01 != null) {
            adContainnerLayout1.setVisibility(View.GONE);
        } else {
            if (adView01Type == BBAdManager.BBADType.QIHU360) {
                if (mCallback != null && mCallback instanceof BBAdManager.BBAdCallbackForA002) {
                    ((BBAdManager.BBAdCallbackForA002) mCallback).close360AdView();
                }
            }
        }

        if (adView02 != null) {
            adContainnerLayout2.setVisibility(View.GONE);
        } else {
            if (adView02Type == BBAdManager.BBADType.QIHU360) {
                if (mCallback != null && mCallback instanceof BBAdManager.BBAdCallbackForA002) {
                    ((BBAdManager.BBAdCallbackForA002) mCallback).close360AdView();
                }
            }
        }
    }

    /**
     * 获得广告展示的位置
     */
    private FrameLayout.LayoutParams getADLayoutParams(Integer layout) {
        FrameLayout.LayoutParams params = null;
        // Example: BOTTOM_CENTER (5) gives WRAP_CONTENT params with CENTER|BOTTOM gravity; any
        // other value leaves params null.
        if (layout == BBADLayout.TOP_LEFT) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.TOP;
        } else if (layout == BBADLayout.TOP_CENTER) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER | Gravity.TOP;
        } else if (layout == BBADLayout.TOP_RIGHT) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT | Gravity.TOP;
        } else if (layout == BBADLayout.BOTTOM_LEFT) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        } else if (layout == BBADLayout.BOTTOM_CENTER) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER | Gravity.BOTTOM;
        } else if (layout == BBADLayout.BOTTOM_RIGHT) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        }
        return params;
    }

    private WindowManager.LayoutParams getWindowManagerADLayoutParams(Integer layout) {

        WindowManager.LayoutParams params = null;
        if (layout == BBADLayout.TOP_LEFT) {
            params = new WindowManager.LayoutParams();
            params.gravity = Gravity.LEFT | Gravity.TOP;
        } else if (layout == BBADLayout.TOP_CENTER) {
            params = new WindowManager.LayoutParams();
            params.gravity = Gravity.CENTER | Gravity.TOP;
        } else if (layout == BBADLayout.TOP_RIGHT) {
            params = new WindowManager.LayoutParams();
            params.gravity = Gravity.RIGHT | Gravity.TOP;
        } else if (layout == BBADLayout.BOTTOM_LEFT) {
            params = new WindowManager.LayoutParams();
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        } else if (layout == BBADLayout.BOTTOM_CENTER) {
            params = new WindowManager.LayoutParams();
            params.gravity = Gravity.CENTER | Gravity.BOTTOM;
        } else if (layout == BBADLayout.BOTTOM_RIGHT) {
            params = new WindowManager.LayoutParams();
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        }

        // FLAG_NOT_FOCUSABLE keeps key input with the activity, FLAG_NOT_TOUCH_MODAL lets touches
        // outside the banner reach the windows behind, and FLAG_LAYOUT_NO_LIMITS lets the window
        // extend past the screen edges.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        return params;
    }

    private int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 50 dp at density 2.75 is
        // 137.5, plus 0.5 is 138.0, giving 138.
        return (int) (dipValue * scale + 0.5f);
    }

    public static class BBADChannel {
        public static String BAIDU = "A001";
        public static String QIHU360 = "A002";
        public static String YINGYONGBAO = "A003";
        public static String OTHER = "A000";
    }
}
