package com.ralbetec.jalnoren;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * 引擎Activity：承载Unity引擎的视图，并在中断时暂停、恢复引擎
 */
public class EngineActivity extends Activity {

	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is only made here; setRootView puts it on screen, so subclasses choose when it
		// appears.
		mUnityPlayer = new UnityPlayer(this);
	}

	/**
	 * 初始化引擎视图
	 */
	public void init() {
		mUnityPlayer.requestFocus();
	}

	/**
	 * 显示引擎视图
	 */
	public void setRootView() {
		setContentView(mUnityPlayer);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
	}

	/**
	 * Nothing happens here, because the engine waits for onUserPresent to resume.
	 */
	protected void onScreenOn() {
	}

	protected void onScreenOff() {
		// Screen off pauses the engine, and only unlock (onUserPresent) resumes it, not screen on.
		mUnityPlayer.pause();
	}

	protected void onUserPresent() {
		mUnityPlayer.resume();
	}

	protected void onCallIdle() {
		mUnityPlayer.resume();
	}

	protected void onCallRinging() {
		// A ringing call pauses the engine and an idle line resumes it; going off hook changes
		// nothing.
		mUnityPlayer.pause();
	}

	protected void onCallOffhook() {
	}
}
