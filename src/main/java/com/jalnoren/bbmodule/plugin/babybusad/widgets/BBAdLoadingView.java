package com.jalnoren.bbmodule.plugin.babybusad.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 视频广告的加载界面(视频包的下载与解压)
 */
public class BBAdLoadingView extends RelativeLayout {

	private IBBAd.OnAdLoadingSuccessListener mOnAdLoadingSuccessListener;
	private IBBAd.OnAdLoadingErrorListener mOnAdLoadingErrorListener;
	private IBBAd.OnAdLoadingListener mOnAdLoadingListener;
	private String adId;
	private String url;

	public BBAdLoadingView(Context context) {
		super(context);
	}

	public BBAdLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnAdLoadingSuccessListener(IBBAd.OnAdLoadingSuccessListener l) {
		mOnAdLoadingSuccessListener = l;
	}

	public void setOnAdLoadingErrorListener(IBBAd.OnAdLoadingErrorListener l) {
		mOnAdLoadingErrorListener = l;
	}

	public void setOnAdVideodLoadingListener(IBBAd.OnAdLoadingListener l) {
		mOnAdLoadingListener = l;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
