package com.jalnoren.bbmodule.plugin.babybusad.widgets;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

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
	private VideoView mVideoView;
	private boolean isPaused;
	/**
	 * Handler() binds to the constructing thread's Looper, so build this view on the main thread.
	 */
	private Handler mHandler = new Handler();

	public BBAdVideoView(Context context) {
		super(context);
		init(context);
	}

	public BBAdVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mVideoView = new VideoView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(mVideoView, params);
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Stops the countdown on completion so it no longer reschedules itself.
				mHandler.removeCallbacks(mCountDown);
				if (mOnVideoPlaySuccessListener != null) {
					// Reports the folder and stamp given through setAdIdFolderAndStamp.
					mOnVideoPlaySuccessListener.onSuccess(adIdFolder, timestamp);
				}
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mHandler.removeCallbacks(mCountDown);
				if (mOnVideoPlayErrorListener != null) {
					mOnVideoPlayErrorListener.onError();
				}
				// Returning true marks the error handled, so VideoView shows no dialog and does
				// not call the completion listener.
				return true;
			}
		});
	}

	/** 每秒报一次总时长与已播放时长(毫秒) */
	private Runnable mCountDown = new Runnable() {
		@Override
		public void run() {
			// Reports only while playing, but reschedules every second regardless until removed.
			if (mVideoView.isPlaying() && mOnVideoCountDownListener != null) {
				mOnVideoCountDownListener.countDown(mVideoView.getDuration(), mVideoView.getCurrentPosition());
			}
			mHandler.postDelayed(this, 1000);
		}
	};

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

	/**
	 * setVideoPath must be called before this.
	 */
	public void videoStart() {
		isPaused = false;
		mVideoView.setVideoPath(videoPath);
		mVideoView.start();
		// Removing before posting keeps a single countdown loop when start is called again.
		mHandler.removeCallbacks(mCountDown);
		mHandler.post(mCountDown);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void onResume() {
		// Resumes only a video that onPause paused; one that was not playing at pause stays
		// stopped.
		if (isPaused) {
			isPaused = false;
			mVideoView.start();
		}
	}

	public void onPause() {
		if (mVideoView.isPlaying()) {
			isPaused = true;
			mVideoView.pause();
		}
	}

	public void onDestory() {
		// Ends the countdown loop before releasing playback; otherwise it would keep running after
		// destroy.
		mHandler.removeCallbacks(mCountDown);
		mVideoView.stopPlayback();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
