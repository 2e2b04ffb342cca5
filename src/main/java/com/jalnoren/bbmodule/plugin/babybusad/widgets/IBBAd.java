package com.jalnoren.bbmodule.plugin.babybusad.widgets;

/**
 * 视频广告界面各部分的回调
 */
public interface IBBAd {

	interface OnAdCloseListener {
		void onClose();
	}

	interface OnAdLoadingSuccessListener {
		void onSuccess(String adIdFolder, String timestamp);
	}

	interface OnAdLoadingErrorListener {
		void onError();
	}

	interface OnAdLoadingListener {
		void loading(int progress);
	}

	interface OnVideoPlaySuccessListener {
		void onSuccess(String adIdFolder, String timestamp);
	}

	interface OnVideoPlayErrorListener {
		void onError();
	}

	interface OnVideoCountDownListener {
		void countDown(long total, long current);
	}

	interface OnAdCompletionListener {
		void onCompletion();
	}

	/**
	 * BBAdWebView fires this on the UI thread when the end page calls bbad.playAgain().
	 */
	interface OnAdPlayAgainListener {
		void onPlay();
	}

	/**
	 * BBAdWebView fires this on the UI thread when the end page calls bbad.install().
	 */
	interface OnAdInstallAppListener {
		void onInstall();
	}
}
