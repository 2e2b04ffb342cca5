package com.jalnoren.bbmodule.plugin.babybusad.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.jalnoren.bbmodule.utils.SDCardUtil;

/**
 * 视频广告的结束页(SD卡上的网页，重播与安装)
 */
public class BBAdWebView extends RelativeLayout {

	/**
	 * The listeners may stay null; the page's buttons then do nothing.
	 */
	private IBBAd.OnAdPlayAgainListener mOnAdPlayAgainListener;
	private IBBAd.OnAdInstallAppListener mOnAdInstallAppListener;
	private String adID;
	private String openUrl;
	private String exprosureUrl;
	private int openType;
	private String url;
	private WebView mWebView;

	/**
	 * Both constructors call init, so mWebView exists before any setter or lifecycle call.
	 */
	public BBAdWebView(Context context) {
		super(context);
		init(context);
	}

	public BBAdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void init(Context context) {
		mWebView = new WebView(context);
		// JavaScript is needed so the end page can reach the "bbad" interface.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		// 结束页的按钮通过"bbad"调用重播(playAgain)与安装(install)
		mWebView.addJavascriptInterface(new JsOperation(), "bbad");
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	class JsOperation {

		/** 页面的调用在JS线程上，回调交给主线程 */
		@JavascriptInterface
		public void playAgain() {
			post(new Runnable() {
				@Override
				public void run() {
					if (mOnAdPlayAgainListener != null) {
						mOnAdPlayAgainListener.onPlay();
					}
				}
			});
		}

		@JavascriptInterface
		public void install() {
			// Like playAgain: the post moves the callback onto the UI thread.
			post(new Runnable() {
				@Override
				public void run() {
					if (mOnAdInstallAppListener != null) {
						mOnAdInstallAppListener.onInstall();
					}
				}
			});
		}
	}

	public void setOnAdPlayAgainListener(IBBAd.OnAdPlayAgainListener l) {
		mOnAdPlayAgainListener = l;
	}

	public void setOnAdInstallAppListener(IBBAd.OnAdInstallAppListener l) {
		mOnAdInstallAppListener = l;
	}

	public void setAdID(String adID) {
		this.adID = adID;
	}

	public void setOpenUrl(String openUrl) {
		this.openUrl = openUrl;
	}

	public void setExprosureUrl(String exprosureUrl) {
		this.exprosureUrl = exprosureUrl;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	/** SD卡根目录下的相对路径 */
	public void setUrl(String url) {
		// The page loads at once. No separator is added, so url must continue exactly where
		// getSDPATH() ends.
		this.url = url;
		mWebView.loadUrl("file://" + SDCardUtil.getSDPATH() + url);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		// GONE also frees the layout space. VISIBLE in show() restores it.
		setVisibility(View.GONE);
	}

	public void onResume() {
		mWebView.onResume();
	}

	public void onPause() {
		mWebView.onPause();
	}

	/**
	 * After destroy the WebView must not be used again, including by setUrl.
	 */
	public void onDestory() {
		mWebView.destroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
