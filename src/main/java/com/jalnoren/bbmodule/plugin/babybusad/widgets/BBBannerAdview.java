/*
 * Shows an HTML banner ad in a WebView sized 320 by 50 dp, and a click on it opens an app link.
 * Callers first pass setParams a JSON object of app fields plus the ad id, the HTML and a layout
 * code. They then call loadAd, which configures the WebView, exposes JsOperation to page scripts,
 * loads the HTML and attaches the view to the Activity. A page script that calls openAD opens the
 * link and logs an event with the stored fields.
 */
package com.jalnoren.bbmodule.plugin.babybusad.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.bbmodule.utils.BBResources;
import com.jalnoren.bbmodule.utils.ReflectUtil;
import com.jalnoren.bbmodule.utils.common.BBApplication;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BBBannerAdview extends RelativeLayout{
	
	private WebView mWebView;
	private Context mContext;
	/**
	 * A code that PluginJalnorenAd turns into the layout params used when the view is attached.
	 */
	private Integer layout;
	private String appName;
	private String appKey;
	private String appLink;
	private String umKey;
	private int openType;
	
	private String adId = "";
	
	private String data;
	
	private String h5Data = "";
	
	/**
	 * Set true by addAdView once the view is attached; isAddAdSuccess exposes it.
	 */
	private boolean addAdSuccess = false;
	
	private Activity act;
	
	public class BBAdSize{
		public static final int BANNER = 1;
		public static final int STARTUP = 2;
		public static final int SHUTDOWN = 3;
	}
	
	public BBBannerAdview(Context context) {
		super(context);
		init(context, null, -1);
	}

	public BBBannerAdview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, -1);
	}

	public BBBannerAdview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	private void init(Context context, AttributeSet attrs, int defStyle) {
		
		mContext = context;
		// The Context is cast to Activity here, so this view can only be built in an Activity. act
		// is used for attaching the view and for the script bridge.
		act = (Activity) mContext;
		LayoutInflater.from(context).inflate(BBResources.getIdentifier((Activity)getContext(), "bb_html_adview_banner", "layout"), this);
		
		mWebView = (WebView)findViewById(BBResources.getIdentifier((Activity)getContext(), "bb_html_adview_webview_banner", "id"));
		
		setAdSize();
	}
	
	/**
	 * Must run before loadAd, because loadAd reads h5Data and addAdView reads layout.
	 */
	public void setParams(String data,String adId,String h5Data,Integer layout) {
		setOpenADParams(data);
		
		this.h5Data=h5Data;
		this.adId=adId;
		this.layout = layout;
	}
	
	/**
	 * Reads the five fields in order. If a key is missing or has the wrong type, getString or
	 * getInt throws: fields read before it stay set, the rest keep their old values, and the error
	 * is only printed.
	 */
	private void setOpenADParams(String data){
		JSONObject json;
		try {
			json = new JSONObject(data);
			appName = json.getString("appName");
			appKey = json.getString("appKey");
			appLink = json.getString("appLink");
			umKey = json.getString("umKey");
			openType = json.getInt("openType");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * show and hide change visibility only when the state differs. hide uses GONE, so the banner
	 * takes no layout space.
	 */
	public void show() {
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
	
	public boolean isAddAdSuccess(){
		return addAdSuccess;
	}
	
	public void addAdView(){
		
		// If the camera plugin is present, the banner goes into its own window through
		// WindowManager with window params. Otherwise it is added over the Activity's content with
		// ordinary layout params.
		if(BBApplication.checkPluginIsExist(act, "com.jalnoren.bbmodule.plugin.camera.PluginCamera")){
			WindowManager mWindowManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
			mWindowManager.addView(this, PluginJalnorenAd.getWindowManagerADLayoutParams(layout));
		}else{
			act.addContentView(this, PluginJalnorenAd.getADLayoutParams(layout));
		}
		
		addAdSuccess = true;
	}

	
	private void setAdSize(){
		// A fixed banner of 320 by 50 in dp, passed through dip2px for the pixel size.
		LayoutParams paramsWebView = new LayoutParams(BBApplication.dip2px(mContext, 320), BBApplication.dip2px(mContext, 50));
		mWebView.setLayoutParams(paramsWebView);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void loadAd(){
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(true);
		// Wide viewport with overview mode makes the page use its viewport setting and zoom out to
		// fit the WebView's width.
		settings.setUseWideViewPort(true); // 关键点
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The HTML comes from h5Data with no base URL, so relative links in it have no origin to
		// resolve against.
		// Page scripts reach JsOperation through the name "activity"; it must be added before the
		// page loads to be there.
		mWebView.addJavascriptInterface(new JsOperation(act), "activity");
		mWebView.loadDataWithBaseURL(null, h5Data, "text/html", "utf-8", null);
		mWebView.clearCache(true);
		mWebView.destroyDrawingCache();
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		// Attaching comes after the load call, so the view enters the window while the page is
		// loading.
		addAdView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		return super.onTouchEvent(event);
	}
	
	class JsOperation {
		Activity mActivity;
		public JsOperation(Activity activity) {
			mActivity = activity;
		}

		@JavascriptInterface
		public void openAD(String url) {
			try {
				Object owner = ReflectUtil.newInstance("com.jalnoren.bbmodule.plugin.webview.PluginWebView");
				ReflectUtil.invokeMethod(owner, "openLink", new Object[] { appLink, appKey, appName, umKey, openType });
				ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "sendEventUMeng", new Object[]{ "c2d3325b1f4e463194bacf133b56d165", adId });
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}

	}
}
