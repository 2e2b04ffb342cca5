package com.jalnoren.bbmodule.plugin.babybusad.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 视频广告的播放界面(播放、倒计时、播放结束)
 */
public class BBAdVideoView extends RelativeLayout {

	private IBBAd.OnVideoPlaySuccessListener mOnVideoPlaySuccessListener;
	private IBBAd.OnVideoPlayErrorListener mOnVideoPlayErrorListener;
	private IBBAd.OnVideoCountDownListener mOnVideoCountDownListener;
	private String adID;
	private String exprosureUrl;
	private String openUrl;
	private int openType;
	private String adIdFolder;
	private String timestamp;
	private String videoPath;

	public BBAdVideoView(Context context) {
		super(context);
	}

	public BBAdVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnVideoPlaySuccessListener(IBBAd.OnVideoPlaySuccessListener l) {
		mOnVideoPlaySuccessListener = l;
	}

	public void setOnVideoPlayErrorListener(IBBAd.OnVideoPlayErrorListener l) {
		mOnVideoPlayErrorListener = l;
	}

	public void setOnVideoCountDownListener(IBBAd.OnVideoCountDownListener l) {
		mOnVideoCountDownListener = l;
	}

	public void setAdID(String adID) {
		this.adID = adID;
	}

	public void setExprosureUrl(String exprosureUrl) {
		this.exprosureUrl = exprosureUrl;
	}

	public void setOpenUrl(String openUrl) {
		this.openUrl = openUrl;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public void setAdIdFolderAndStamp(String adIdFolder, String timestamp) {
		this.adIdFolder = adIdFolder;
		this.timestamp = timestamp;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public void videoStart() {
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
