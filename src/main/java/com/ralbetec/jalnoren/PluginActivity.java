/*
 * Extends the framework activity to forward lifecycle, screen, call, activity-result and
 * permission events to plugins through the PluginEventDispatcher singleton. onCreate initializes
 * analytics and the dispatcher, then PluginStarter, PluginSettings and PluginManager in that
 * order. Started activities are counted in App.activityCount to tell AppForegroundManager when the
 * app enters or leaves the foreground. Screen-off and an incoming ring pause plugins, and
 * user-present and call-idle resume them.
 */
package com.ralbetec.jalnoren;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.plugins.PluginEventDispatcher;
import com.jalnoren.plugins.PluginManager;
import com.jalnoren.plugins.PluginSettings;
import com.jalnoren.plugins.PluginStarter;
import com.jalnoren.plugins.PluginVisibilityTracker;
import com.jalnoren.analytics.AppForegroundManager;
import com.jalnoren.plugin.DeviceUtils;
import com.jalnoren.plugin.EventReporter;
import com.jalnoren.umeng.BBUmengAnalytics;

/**
 * 插件Activity
 *
 */
public class PluginActivity extends FrameworkActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The framework setup, including receiver registration, finishes before the analytics,
		// dispatcher and plugin setup below.
		super.onCreate(savedInstanceState);
		// 埋点服务
		BBUmengAnalytics.get().init();
		// 插件事件服务
		PluginEventDispatcher.get().onCreate();
		// 初始化插件
		initPlugins();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Counts started activities of this type; the first one brings the app to the foreground.
		App.get().activityCount++;
		if (App.get().activityCount == 1) {
			AppForegroundManager.enterApp();
		}
		PluginEventDispatcher.get().onStart();
	}

	@Override
	protected void onResume() {
		// Plugins are resumed and the visibility tracker started before the framework's onResume
		// runs.
		dispatchResume();
		PluginVisibilityTracker.get().start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// onPause reverses onResume: the tracker stops first, then plugins are paused.
		PluginVisibilityTracker.get().stop();
		dispatchPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Pairs with the increment in onStart: with two started activities, the first stop leaves
		// 1 and does nothing, and the second reaches 0 and calls exitApp.
		App.get().activityCount--;
		if (App.get().activityCount == 0) {
			AppForegroundManager.exitApp();
		}
		dispatchStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		dispatchDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 分发所有onActivityResult给插件
		dispatchActivityResult(requestCode, resultCode, data);
		// Plugins receive the result before the base class handles it.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// For request 8402, reports "0" if App.uninstallPackage is still installed and "1" if
			// it is gone; nothing is reported for an empty name, and any exception is ignored.
			if (requestCode == 8402) {
				if (!TextUtils.isEmpty(App.get().uninstallPackage)) {
					if (DeviceUtils.isAppInstalled(App.get().uninstallPackage)) {
						EventReporter.report("UNINSTALL_CALLBACK", "UNINSTALL_OK", "0");
					} else {
						EventReporter.report("UNINSTALL_CALLBACK", "UNINSTALL_OK", "1");
					}
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void finish() {
		// Plugins get onFinish before the framework's finish stops the receivers.
		dispatchFinish();
		super.finish();
	}

	@Override
	protected void onScreenOff() {
		// Screen-on adds nothing here; plugins resume on user present instead.
		dispatchPause();
		super.onScreenOff();
	}


	@Override
	protected void onScreenOn() {
		super.onScreenOn();
	}

	@Override
	protected void onUserPresent() {
		dispatchResume();
		super.onUserPresent();
	}

	@Override
	protected void onCallIdle() {
		// Plugins resume on any change to idle, whether a call ended or a ring was not answered.
		dispatchResume();
		super.onCallIdle();
	}

	@Override
	protected void onCallOffhook() {
		super.onCallOffhook();
	}

	@Override
	protected void onCallRinging() {
		// Ringing pauses plugins; answering does not dispatch anything further.
		dispatchPause();
		super.onCallRinging();
	}

	/**
	 * 初始化插件
	 */
	private void initPlugins() {
		// Starter, settings and manager are initialized in this order.
		PluginStarter.get().init();
		PluginSettings.get().init();
		PluginManager.get().init();
	}

	/**
	 * 分发onResume给插件
	 */
	private void dispatchResume() {
		PluginEventDispatcher.get().onResume();
	}

	/**
	 * 分发onPause给插件
	 */
	private void dispatchPause() {
		PluginEventDispatcher.get().onPause();
	}

	private void dispatchStop() {
		PluginEventDispatcher.get().onStop();
	}

	/**
	 * 分发onDestroy给插件
	 */
	private void dispatchDestroy() {
		PluginEventDispatcher.get().onDestroy();
	}

	/**
	 * 分发所有onActivityResult给插件
	 */
	private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		PluginEventDispatcher.get().onActivityResult(requestCode, resultCode, data);
	}

	@RequiresApi(api = 23)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Plugins receive the permission result after the framework has reported it.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 分发权限申请结果给插件
		PluginEventDispatcher.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void dispatchFinish() {
		PluginEventDispatcher.get().onFinish();
	}

}
