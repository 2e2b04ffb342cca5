package com.ralbetec.jalnoren.plugins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralbetec.jalnoren.solar2.R;
import com.unity3d.player.UnityPlayer;

import java.util.List;

/**
 * Full-screen web page activity. Its URL and Unity callback target come from static fields that
 * addWebView sets before starting it.
 */
public class PluginJalnorenView extends Activity {

	public static String webUrl = null;
	public static String object = null;
	public static String function = null;
	private RelativeLayout progress;
	private RelativeLayout rootView ;
	/**
	 * This is the URL of the last page that started loading. It is written by the WebView
	 * callbacks and read by the JavaScript bridge methods, which run on a different thread.
	 */
	private volatile String currentUrl = null;
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		rootView = (RelativeLayout) RelativeLayout.inflate(PluginJalnorenView.this, R.layout.jalnoren_webview, null);
		setContentView(rootView);
		ImageView noWifiImageView = (ImageView)  findViewById(R.id.noWifiImage);
		// With no network the WebView is never set up. Only the no-wifi image and the back button
		// remain usable.
		if (isNetworkConnected()){
			noWifiImageView.setVisibility(View.GONE);
			WebView webview = (WebView) findViewById(R.id.webview);
			WebSettings settings = webview.getSettings();
			settings.setJavaScriptEnabled(true);
			webview.loadUrl(webUrl);
			// The bridge is exposed to page scripts as "activity". Its app-related methods check
			// isStartSite first.
			webview.addJavascriptInterface(new JsOperation(this), "activity");
			
			//添加进度条效果
			
			webview.setWebViewClient(new WebViewClient() {  
		          
	            @Override  
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	                // Every link loads inside this WebView instead of an external browser, so
	                // currentUrl keeps tracking the page.
	                view.loadUrl(url);  
	                return true;  
	            }  
	            
	            @Override  
	            public void onReceivedError(WebView view, int errorCode,  
	                    String description, String failingUrl) 
	            {  
	            	rootView.removeView(progress);
					progress = null;
					Toast.makeText(PluginJalnorenView.this, "Oh~ The page is not work!", Toast.LENGTH_SHORT).show();
	            	// This calls onPageFinished, not onReceivedError, on the super class.
	            	super.onPageFinished(view, failingUrl);  
	            }  
	            
	            @Override  
			    public void onPageStarted(WebView view, String url, Bitmap favicon)
	            {  
	            	currentUrl = url;
	            	// 重定向时上一页的progress还在, 先移除
	            	rootView.removeView(progress);
			         // 创建progress
					progress = (RelativeLayout) RelativeLayout.inflate(PluginJalnorenView.this, R.layout.bb_progress_flower, null);
		        	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		        	int screenWidth =  getWindowManager().getDefaultDisplay().getWidth();
		        	int screenHeigth = getWindowManager().getDefaultDisplay().getHeight();
		        	// 还没布局, 先测量花的大小, 使其居中
		        	progress.measure(0, 0);
		        	int progressWidth = progress.getMeasuredWidth();
		        	int progressHeigth = progress.getMeasuredHeight();
		        	lp.topMargin = screenHeigth/2 -progressHeigth/2;
		        	lp.leftMargin = screenWidth/2 - progressWidth/2 ;	 
		        	
		        	rootView.addView(progress,lp);; 
	            	super.onPageStarted(view, url, favicon);  
	            }  
	            @Override  
	            public void onPageFinished(WebView view, String url) 
	            {
	            	rootView.removeView(progress);
					progress = null;
	            	super.onPageFinished(view, url);  
	            }  
	            

	        });
		}else{
			noWifiImageView.setVisibility(View.VISIBLE);
		}
		

		ImageButton imageButton = (ImageButton)  findViewById(R.id.backButton);
		imageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back message is sent only when both the object and the function were given.
				if (object != null && function != null) {
					UnityPlayer.UnitySendMessage(object, function, "back");
					}
				finish();
			}
		});

	}
	
	
	
	public boolean isNetworkConnected() {    
		if (this != null) {    
			ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);    
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();   
			if (mNetworkInfo != null) {    
				return mNetworkInfo.isAvailable();    
			}  
		}    
		return false;    
	}
	
	/**
	 * Returns true only when the current page has the same host as webUrl, ignoring case. For
	 * host-less URIs the schemes must match instead. Returns false if either URL is null.
	 */
	private boolean isStartSite() {
		String page = currentUrl;
		String start = webUrl;
		if (page == null || start == null) {
			return false;
		}
		Uri startUri = Uri.parse(start);
		Uri pageUri = Uri.parse(page);
		String startHost = startUri.getHost();
		if (startHost == null) {
			return pageUri.getHost() == null && TextUtils.equals(startUri.getScheme(), pageUri.getScheme());
		}
		return startHost.equalsIgnoreCase(pageUri.getHost());
	}
	
	/**
	 * 添加webview标签
	 * @param weburl
	 */
	public static void addWebView(final String weburl, final String object, final String function){
			webUrl = weburl;
			
			PluginJalnorenView.object = object;
			PluginJalnorenView.function = function;
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@SuppressLint("SetJavaScriptEnabled")
				public void run() {	
				   	Intent in = new Intent();
				   	in.setClass(UnityPlayer.currentActivity, PluginJalnorenView.class);
				   	UnityPlayer.currentActivity.startActivity(in);			
				}
			});
	}
	
	//处理远程请求逻辑.
	class JsOperation {
		Activity mActivity;
		public JsOperation(Activity activity) {
			mActivity = activity;
		}
		
		@JavascriptInterface
		public void backToGame(){
			mActivity.finish();
		}
		
		@JavascriptInterface
		public void openApp(String url, String packname){
			// Requests from pages outside the start site are ignored.
			if (!isStartSite()) {
				return;
			}
			if(isAppInstalled(packname)){
				launchApp(packname,false);
			}
			else {
				openMarketToDownload(packname, url);
			}
		}
		
		
		@JavascriptInterface
		public boolean hasApp(String packname){
			if (!isStartSite()) {
				return false;
			}
			return isAppInstalled(packname);
		}
		

		
	}
	
	
	/**
	 * 判断包是否安装.
	 * @param appKey
	 */
	public static boolean isAppInstalled(String appKey){
		 PackageInfo pi = null;
		try {
			pi = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(appKey, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		 return pi != null ;
	}
	
	
	/**
	 * This overload also finishes the Unity activity after the launch.
	 */
	public static void launchApp(String appKey) {
		launchApp(appKey,true);
	}
	
	/**
	 * 启动app.
	 * @param app
	 * @param isCleanup
	 */
	public static void launchApp(String app, boolean isCleanup) {
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.setPackage(app);
		List<ResolveInfo> apps = UnityPlayer.currentActivity.getPackageManager().queryIntentActivities(resolveIntent, 0);
		 
		// Only the first MAIN activity found in the package is used. If there are none, nothing is
		// launched and nothing is finished.
		ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
		if (ri != null ) {
			String packageName = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;
			 
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
		 
			ComponentName cn = new ComponentName(packageName, className);
		 
			intent.setComponent(cn);
			intent.putExtra("launchFlag", true);
			UnityPlayer.currentActivity.startActivity(intent);
			if (isCleanup) {
				UnityPlayer.currentActivity.finish();
			}
		}
		
	}
	
	
	/**
	 * 在应用市场中打开应用详情页.
	 * @param appKey
	 */
	 public static void openMarketToDownload(String appKey){
		 openMarketToDownload(appKey, null);
	 }

	 /** url: 没有应用市场时用浏览器打开的页面(网页给的), 可为null. */
	 static void openMarketToDownload(String appKey, String url){
		 try{
			 Uri uri = Uri.parse("market://details?id=" + appKey.trim());
			 Intent it = new Intent(Intent.ACTION_VIEW, uri);
			 UnityPlayer.currentActivity.startActivity(it); 
		 }catch(Exception e){
			 System.out.println("==================================================");
			 System.out.println("[WebActivity] we use browser to open the market!");
			 System.out.println("==================================================");
			 if (url != null) {
				 UnityPlayer.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			 }
		 }
	 }

}
