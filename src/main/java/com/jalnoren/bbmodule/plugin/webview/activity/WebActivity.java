package com.jalnoren.bbmodule.plugin.webview.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnoren.bbmodule.plugin.webview.PluginWebView;
import com.jalnoren.bbmodule.utils.BBNetUtil;
import com.jalnoren.bbmodule.utils.BBResources;

/**
 * 内页：全屏WebView显示intent中的url，返回键关闭
 */
public class WebActivity extends Activity {

	/** 页面已打开(PluginWebView.openLocalLink据此不重复打开)，关闭时清除 */
	public static boolean isCreated;

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is static, so it is shared with WebBoxActivity and cleared only in onDestroy.
		isCreated = true;
		setContentView(BBResources.getIdentifier(this, "jalnoren_webview", "layout"));
		// Network state is checked once, at creation. The no-WiFi image does not update later.
		findViewById(BBResources.getIdentifier(this, "noWifiImage", "id")).setVisibility(BBNetUtil.getInstance().isNetActive(this) ? View.GONE : View.VISIBLE);
		findViewById(BBResources.getIdentifier(this, "backButton", "id")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(BBResources.getIdentifier(this, "webview", "id"));
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接在本页打开
		webView.setWebViewClient(new WebViewClient());
		// One-shot: the flag is reset so that only this opening clears the cache.
		if (PluginWebView.cleanCache) {
			webView.clearCache(true);
			PluginWebView.cleanCache = false;
		}
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		isCreated = false;
		// The flag is cleared first. webView must not be used after destroy.
		webView.destroy();
		super.onDestroy();
	}
}
