/*
 * Runs a full-screen activity that shows a web page and reports back to a Unity object through
 * UnitySendMessage. addWebView must be called first: it stores the URL and the Unity target names
 * in static fields, which onCreate and the JavaScript bridge read, and then starts the activity on
 * the UI thread. A centred progress view covers each page while it loads and is removed on finish
 * or error. Without a network, a no-network image is shown and nothing loads. The page can call
 * backToGame or adPaidCallback through the "activity" JavaScript object; adPaidCallback acts only
 * while the current page shares the start URL's scheme, host and port.
 */
package com.ralbetec.jalnoren.plugins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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

import com.jalnoren.bbmodule.plugin.box.util.BBKeyChainUtil;
import com.ralbetec.jalnoren.solar2.R;
import com.unity3d.player.UnityPlayer;

public class PluginPayForAdsView extends Activity {

	private static String TAG = "PluginPayForAdsView";

	private RelativeLayout progress;
	private RelativeLayout rootView;
	/**
	 * The UI thread writes this in onPageStarted, and the JavaScript bridge thread reads it in
	 * isOnStartOrigin, so it is volatile.
	 */
	private volatile String currentUrl;

	/**
	 * Set by addWebView before the activity starts, and kept for later launches until the next
	 * call replaces them.
	 */
	public static String webUrl;
	public static String object;
	public static String backMethod;
	public static String payResultMethod;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = (RelativeLayout) RelativeLayout.inflate(this, R.layout.jalnoren_webview, null);
		setContentView(rootView);

		ImageView noWifiImageView = (ImageView) findViewById(R.id.noWifiImage);
		// The network is checked once, at creation; a later reconnect does not load the page.
		if (isNetworkConnected()) {
			noWifiImageView.setVisibility(View.GONE);
			WebView webView = (WebView) findViewById(R.id.webview);
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			webView.loadUrl(webUrl);
			// Exposes JsOperation to the page as window.activity; only its @JavascriptInterface
			// methods can be called from script.
			webView.addJavascriptInterface(new JsOperation(PluginPayForAdsView.this), "activity");
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loads every link inside this WebView instead of passing it to another app.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					rootView.removeView(progress);
					progress = null;
					Toast.makeText(PluginPayForAdsView.this, "Oh~ The page is not work!", Toast.LENGTH_SHORT).show();
					super.onPageFinished(view, failingUrl);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// Recorded at each page start so that adPaidCallback checks the origin of the
					// newest navigation.
					currentUrl = url;
					// 重定向时上一页的progress还在, 先移除
					rootView.removeView(progress);
					progress = (RelativeLayout) RelativeLayout.inflate(PluginPayForAdsView.this,R.layout.bb_progress_flower, null);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
					int devicewidth = PluginPayForAdsView.this.getWindowManager().getDefaultDisplay().getWidth();
					int deviceheight = PluginPayForAdsView.this.getWindowManager().getDefaultDisplay().getHeight();
					// 还没布局, 先测量花的大小, 使其居中
					progress.measure(0, 0);
					// measure(0, 0) uses unspecified specs, giving the view its natural size
					// before layout. With a 1080x1920 display and a 200x200 view, the margins
					// become left 440 and top 860.
					int progresswidth = progress.getMeasuredWidth();
					int progressheight = progress.getMeasuredHeight();
					layoutParams.topMargin = deviceheight / 2 - progressheight / 2;
					layoutParams.leftMargin = devicewidth / 2 - progresswidth / 2;
					rootView.addView(progress, layoutParams);
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					rootView.removeView(progress);
					progress = null;
					super.onPageFinished(view, url);
				}
			});
		} else {
			noWifiImageView.setVisibility(View.VISIBLE);
		}

		ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unity hears "back" only when both names are set, but the activity finishes
				// either way.
				if (object != null && backMethod != null) {
					UnityPlayer.UnitySendMessage(object, backMethod, "back");
				}
				PluginPayForAdsView.this.finish();
			}
		});
	}

	private boolean isOnStartOrigin() {
		// A local copy keeps both parses on one value even if onPageStarted changes the field
		// meanwhile.
		String pageUrl = currentUrl;
		if (webUrl == null || pageUrl == null) {
			return false;
		}
		Uri start = Uri.parse(webUrl);
		Uri current = Uri.parse(pageUrl);
		return start.getScheme() != null && start.getScheme().equalsIgnoreCase(current.getScheme())
				&& start.getHost() != null && start.getHost().equalsIgnoreCase(current.getHost())
				&& start.getPort() == current.getPort();
	}

	public boolean isNetworkConnected() {
		if (this != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network this is null, and the method reports false.
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Logs the URL, saves the four values in static fields and then starts this activity from the
	 * Unity activity on the UI thread.
	 */
	public static void addWebView(String _webUrl, String gameObject, String _backMethod, String _payResultMethod) {
		webUrl = _webUrl;
		Log.d(TAG, _webUrl);
		object = gameObject;
		backMethod = _backMethod;
		payResultMethod = _payResultMethod;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(UnityPlayer.currentActivity, PluginPayForAdsView.class);
				UnityPlayer.currentActivity.startActivity(intent);
			}
		});
	}

	class JsOperation {
		Activity mActivity;

		public JsOperation(Activity activity) {
			mActivity = activity;
		}

		@JavascriptInterface
		public void backToGame() {
			// The activity finishes first, and then "back" is sent to the stored object and
			// method.
			mActivity.finish();
			UnityPlayer.UnitySendMessage(object, backMethod, "back");
		}

		@JavascriptInterface
		public void adPaidCallback(String _result) {
			// Results from pages that have navigated off the starting origin are dropped without
			// any message to Unity.
			if (!isOnStartOrigin()) {
				return;
			}
			String result = _result == null ? "" : _result;
			try {
				if (!"".equals(result)) {
					// The expected form is "status|phone|expiry|close", and the character class
					// splits on a literal pipe. For "ok|a|b|1", the method stores a and b, sends
					// "ok" and closes. All four fields are read before anything is stored, so
					// input with fewer fields throws here, the catch below takes it, and nothing
					// is stored or sent.
					String str[] = result.split("[|]");
					String status_str = str[0];
					String phone_str = str[1];
					String expiredTime_str = str[2];
					String close_str = str[3];
					BBKeyChainUtil.setKeyChain("BB_adp_p", phone_str);
					BBKeyChainUtil.setKeyChain("BB_adp_xpr", expiredTime_str);
					UnityPlayer.UnitySendMessage(object, payResultMethod, status_str);
					if (close_str.equals("1")) {
						backToGame();
					}
				} else {
					// A null or empty result reaches Unity as an empty status.
					UnityPlayer.UnitySendMessage(object, payResultMethod, "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
