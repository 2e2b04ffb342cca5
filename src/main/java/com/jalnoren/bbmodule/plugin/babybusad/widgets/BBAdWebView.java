package com.jalnoren.bbmodule.plugin.babybusad.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 视频广告的结束页(SD卡上的网页，重播与安装)
 */
public class BBAdWebView extends RelativeLayout {

	private IBBAd.OnAdPlayAgainListener mOnAdPlayAgainListener;
	private IBBAd.OnAdInstallAppListener mOnAdInstallAppListener;
	private String adID;
	private String openUrl;
	private String exprosureUrl;
	private int openType;
	private String url;

	public BBAdWebView(Context context) {
		super(context);
	}

	public BBAdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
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
		this.url = url;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestory() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
