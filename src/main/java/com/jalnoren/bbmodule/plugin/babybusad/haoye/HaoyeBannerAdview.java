/*
 * A fixed 320×50 dp container whose WebView shows ad HTML fetched for a request URL, after which
 * the view attaches itself to the screen. setParams or setUrl store the URL and derive a request
 * id from its _m parameter. loadAd passes both to HaoyeAdRequest, and the success callback
 * configures the WebView, loads the first HTML string, exposes JsOperation to page scripts as
 * "bbad", and calls addAdView. addAdView attaches the view through the WindowManager when the
 * camera plugin is present, or into the Activity's content otherwise. It then sets addAdSuccess so
 * HaoyeADSystem knows it may detach the view, and skips attaching if HaoyeADSystem has already
 * removed the banner.
 */
package com.jalnoren.bbmodule.plugin.babybusad.haoye;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.bbmodule.utils.BBResources;
import com.jalnoren.bbmodule.utils.common.BBApplication;

import java.util.List;

/**
 * Describe:好爷广告窗口
 */
@SuppressLint("NewApi")
public class HaoyeBannerAdview extends RelativeLayout {
    private Context mContext;
    private WebView mWebView;

    /**
     * Title:好爷广告类型
     */
    public class BBAdSize {
        public static final int BANNER = 1;
        public static final int STARTUP = 2;
        public static final int SHUTDOWN = 3;
    }

    /**
     * Stays empty until setParams or setUrl derives it from the URL.
     */
    private String requestId = "";
    private String requestUrl = "";
    private Activity act;
    /**
     * Passed unchanged to PluginJalnorenAd's layout-params helpers when the view is attached.
     */
    private Integer layout;
    //判断广告是否添加成功
    private boolean addAdSuccess = false;

    /**
     * The context must be an Activity, because init casts getContext() to Activity for resource
     * lookups.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public HaoyeBannerAdview(Context context) {
        super(context);
        init(context, null, -1);
    }

    public HaoyeBannerAdview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public HaoyeBannerAdview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        // The layout and WebView id are resolved by name at run time, so those names must exist in
        // the host app's resources; inflating with this as root adds the layout as a child.
        LayoutInflater.from(context).inflate(
                BBResources.getIdentifier((Activity) getContext(), "bb_html_adview_banner", "layout"), this);
        mWebView = (WebView) findViewById(BBResources.getIdentifier((Activity) getContext(),
                "bb_html_adview_webview_banner", "id"));
        // Must run after findViewById, since it sizes mWebView.
        setAdSize();

    }

    public void show() {
        // Visibility changes only when needed; hide uses GONE, so the hidden view takes no layout
        // space.
        if (!isShowing()) {
            setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (isShowing()) {
            setVisibility(View.GONE);
        }

    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /*
    判断是否添加成功了
    * true  添加成功
    * false 添加失败
    * */
    public boolean isAddAdSuccess() {
        return addAdSuccess;
    }

    /**
     * Describe:添加广告相关参数
     */
    public void setParams(String url, Activity act, Integer layout) {
        this.act = act;
        this.requestUrl = url;
        // The URL must contain "&_m=" followed by at least three underscore-separated parts,
        // otherwise getIdFromUrl throws ArrayIndexOutOfBoundsException.
        this.setRequestId(getIdFromUrl(url));
        this.layout=layout;
    }

    public void addAdView() {
        // Checked at attach time because loading is asynchronous, and removeBanner may already
        // have run.
        if(!HaoyeADSystem.getInstance().isRemoveBanner()){
            // The choice depends only on whether that plugin class exists; a window-manager view
            // has no ViewGroup parent, which removeBanner relies on.
            if (BBApplication.getInstance().checkPluginIsExist(act, "com.jalnoren.bbmodule.plugin.camera.PluginCamera")) {
                WindowManager mWindowManager = (WindowManager) act.getSystemService(act.WINDOW_SERVICE);
                mWindowManager.addView(this, PluginJalnorenAd.getWindowManagerADLayoutParams(layout));
            }
            else {
                act.addContentView(this, PluginJalnorenAd.getADLayoutParams(layout));
            }
            // Set only after the attach call returns, so if addView throws the flag stays false.
            addAdSuccess = true;
        }
    }

    private void setAdSize() {
        RelativeLayout.LayoutParams paramsWebView = new RelativeLayout.LayoutParams(BBApplication.getInstance()
                .dip2px(mContext, 320), BBApplication.getInstance().dip2px(mContext, 50));
        mWebView.setLayoutParams(paramsWebView);
    }

    public void loadAd() {
        // mContext is cast to Activity, so the view must have been built with one.
        HaoyeAdRequest.getInstance().buildHaoye((Activity) mContext, requestUrl, requestId,
                mOnHaoyeGetAllHtmlSucessListener);
    }

    /**
     * Describe:获取好爷数据成功回调
     */
    private IHaoyeAd.onHaoyeGetAllHtmlSucessListener mOnHaoyeGetAllHtmlSucessListener = new IHaoyeAd.onHaoyeGetAllHtmlSucessListener() {
        @Override
        public void onSuccess(List<String> results) {
            // A null or empty result list leaves the view unloaded and unattached, and onError
            // also does nothing.
            if (null != results && results.size() > 0) {
                WebSettings settings = mWebView.getSettings();
                settings.setJavaScriptEnabled(true);// 支持js
                // 启用缓存
                settings.setAppCacheEnabled(true);
                // 自适应屏幕
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                // Exposes the JsOperation methods to page scripts as bbad, for example
                // bbad.getRequestID(); this needs JavaScript enabled above.
                mWebView.addJavascriptInterface(new JsOperation((Activity) mContext), "bbad");
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                // Only the first HTML string is loaded, with a null base URL; any other results
                // are ignored.
                mWebView.loadDataWithBaseURL(null, results.get(0), "text/html", "utf-8", null);
                mWebView.clearCache(true);
                mWebView.destroyDrawingCache();
                // The view is attached right after loading starts, not when the page finishes
                // rendering.
                addAdView();
            }
        }

        @Override
        public void onError() {
        }
    };

    /**
     * Describe:HTML调用JAVA方法
     */
    class JsOperation {
        /**
         * Used only by getIDFA; the other methods use the outer view's mContext.
         */
        Activity mActivity;

        public JsOperation(Activity mActivity) {
            this.mActivity = mActivity;
        }

        /**
         * 非平板返回2，平板返回3
         */
        @JavascriptInterface
        public String getDeviceType() {
            // Returns "2" by default and "3" when isTablet reports a tablet.
            String isTablet = "2";
            if (BBApplication.getInstance().isTablet(mContext)) { // 为true是平板
                isTablet = "3";
            }
            return isTablet;
        }

        /**
         * 运营商
         */
        @JavascriptInterface
        public String getCarrier() {
            return BBApplication.getInstance().getCarrier(mContext);
        }

        /**
         * 设备厂商
         */
        @JavascriptInterface
        public String getMobileMake() {
            return BBApplication.getInstance().getDeviceVendor();
        }

        /**
         * android
         */
        @JavascriptInterface
        public String getOS() {
            return "android";
        }

        /**
         * android版本
         */
        @JavascriptInterface
        public String getOSVersion() {
            return BBApplication.getInstance().getDeviceOperationVersion();
        }

        /**
         * 设备型号
         */
        @JavascriptInterface
        public String getHardwareVersion() {
            return BBApplication.getInstance().getDeviceModel();
        }

        /**
         * 屏幕尺寸
         */
        @JavascriptInterface
        public String getScreenSize() {
            return BBApplication.getInstance().getScreenSize(mContext);
        }

        /**
         * 屏幕高度
         */
        @JavascriptInterface
        public String getScreenHeight() {
            return BBApplication.getInstance().getScreenHeight(mContext);
        }

        /**
         * 屏幕宽度
         */
        @JavascriptInterface
        public String getScreenWidth() {
            return BBApplication.getInstance().getScreenWidth(mContext);
        }

        @JavascriptInterface
        public String getDevicePixelRatio() {
            // Concatenating with "" turns the numeric ratio into text for the page.
            return "" + BBApplication.getInstance().getDevicePixelRatio(mContext);
        }

        /**
         * 网络链接类型
         */
        @JavascriptInterface
        public String getConnectType() {
            return BBApplication.getInstance().getConnectType(mContext);
        }

        /**
         * 广告ID
         */
        @JavascriptInterface
        public String getIDFA() {
            return BBApplication.getInstance().getUUID(mActivity);
        }

        /**
         * 本次请求id
         */
        @JavascriptInterface
        public String getRequestID() {
            // The same id that loadAd sent with the request, so the page can match it.
            return requestId;
        }

        @JavascriptInterface
        public String getRequestURL() {
            return requestUrl;
        }

    }

    private void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * 根据url得到ID
     */
    private String getIdFromUrl(String url) {
        // Example: "...&_m=a_b_c_d&_rt=9" becomes "...&_m=a_b_c_d", then "a_b_c_d", and part index
        // 2 gives "c".
        String urlBeforeRt = url.split("&_rt=")[0];
        String mParam = urlBeforeRt.split("&_m=")[1];
        return mParam.split("_")[2];
    }

    public void setUrl(String requestUrl) {
        // Derives the id the same way as setParams but leaves act and layout unset, so addAdView
        // still needs setParams.
        this.requestUrl = requestUrl;
        this.setRequestId(getIdFromUrl(requestUrl));
    }

}
