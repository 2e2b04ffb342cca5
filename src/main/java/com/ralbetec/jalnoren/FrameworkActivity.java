/*
 * Main full-screen activity that prepares the window, system volume and permissions, then turns
 * screen and call broadcasts into overridable hooks for subclasses. onCreate registers the
 * activity with App, optionally locks landscape, uses the music volume stream, keeps the screen on
 * except on special devices, schedules a storage permission request, builds the root view unless
 * the Huawei DRM flag is set, and starts the receivers. On special devices, onResume saves the
 * user's screen-off timeout and sets five minutes, and onPause restores it. Receivers are stopped
 * in both finish and onDestroy.
 */
package com.ralbetec.jalnoren;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.jalnoren.app.App;
import com.jalnoren.plugins.PluginSession;
import com.jalnoren.helpers.drm.HuaweiDrmHelper;
import com.jalnoren.plugin.AppUtils;
import com.jalnoren.plugin.DeviceUtils;
import com.jalnoren.plugin.LogUtils;
import com.jalnoren.plugin.PermissionUtils;
import com.jalnoren.plugin.PreferenceStore;
import com.jalnoren.utils.helper.PhoneStateMonitor;
import com.jalnoren.utils.helper.ScreenMonitor;
import com.jalnoren.umeng.BBUmengAnalytics;

/**
 * 引擎框架Activity
 *
 */
public class FrameworkActivity extends EngineActivity {

	/**
	 * Routes screen-on, screen-off and user-present broadcasts to the matching hook methods.
	 */
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				// After unlock, the resume-side hook fires only while this activity's window has
				// focus.
				if (hasWindowFocus()) {
					onUserPresent();
				}
			}
		}
	};

	/**
	 * Routes PHONE_STATE broadcasts to call hooks, using the current call state from
	 * TelephonyManager rather than the intent extras.
	 */
	private BroadcastReceiver phoneReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			doReceivePhone(context, intent);
		}

		public void doReceivePhone(Context context, Intent intent) {
			String phoneAction = "android.intent.action.PHONE_STATE";
			if (phoneAction.equals(intent.getAction())) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				switch (tm.getCallState()) {
					case TelephonyManager.CALL_STATE_IDLE// 没电话时
							:
						onCallIdle();
						break;
					case TelephonyManager.CALL_STATE_RINGING// 铃声响起时
							:
						onCallRinging();
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK// 电话被接听时(包括拨出电话和接进电话)
							:
						onCallOffhook();
						break;
					default:
						break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 绑定到App
		bindActivityToApp();
		// Registers through setActivity as well as the curActivity and mainActivity fields set
		// just above.
		App.get().setActivity(this);
		// 锁定方向
		lockLandscape();
		// 使用music流
		useMusicVolumeStream();
		// 控制屏幕常亮
		if (!DeviceUtils.isSpecialDevice()) {
			// Special devices skip this flag; onResume gives them a five-minute system screen
			// timeout instead.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// 延迟申请存储权限
		if (!App.get().skipPermissionRequest) {
			// Runs 2000 ms after creation; code 8453 is the one reportPermissionResult sends to
			// analytics.
			AppUtils.postDelayed(new Runnable() {
				@Override
				public void run() {
					PermissionUtils.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 8453);
				}
			}, 2000);
		}
		// 加载root布局，判断是否是华为DRM
		if (App.get().config.getBoolean("IS_HUAWEI_DRM", false)) {
			// With IS_HUAWEI_DRM true (false when the key is absent), setRootView is not called
			// here.
			HuaweiDrmHelper.check();
		} else {
			setRootView();
		}
		// Receivers start only after the window and root view steps above.
		startReceivers();
	}

	@Override
	public void init() {
		super.init();
		// Hides the system bars again after the base class finishes init.
		hideSystemUi();
	}

	/**
	 * Both fields point at this activity; onResume calls this again so curActivity returns here
	 * after another activity was in front.
	 */
	private void bindActivityToApp() {
		App.get().curActivity = this;
		App.get().mainActivity = this;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// Hides the bars again when focus returns, for example after a dialog closes.
			hideSystemUi();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindActivityToApp();
		hideSystemUi();
		if (DeviceUtils.isSpecialDevice()) {
			// Paired with restoreScreenTimeout in onPause, so the changed timeout lasts only while
			// this activity is resumed.
			saveScreenTimeout();
		}
		PluginSession.get().onResume();
	}

	/**
	 * 替换系统超时时间
	 */
	private void saveScreenTimeout() {
		// Without WRITE_SETTINGS nothing is saved or changed.
		if (!PermissionUtils.hasPermission(Manifest.permission.WRITE_SETTINGS)) {
			return;
		}
		try {
			// From API 23, Settings.System.canWrite must also be true before system settings are
			// written.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (Settings.System.canWrite(this)) {
					// 存储用户设置
					PreferenceStore.putInt("USER_TIMEOUT", Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
					// 设置超时5分钟
					Settings.System.putInt(this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 5 * 60 * 1000);
				}
			} else {
				// 存储用户设置
				PreferenceStore.putInt("USER_TIMEOUT", Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
				// 设置超时5分钟
				Settings.System.putInt(this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 5 * 60 * 1000);
			}
		} catch (Exception e) {
			// Settings.System.getInt throws if the timeout setting is missing; the error is only
			// printed, and the timeout stays unchanged.
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		if (DeviceUtils.isSpecialDevice()) {
			// Restores the timeout before the base pause runs.
			restoreScreenTimeout();
		}
		super.onPause();
	}

	/**
	 * 恢复系统设置的超时时间
	 */
	private void restoreScreenTimeout() {
		// If nothing was saved under USER_TIMEOUT, the 5 * 60 * 1000 = 300000 ms default is
		// written back.
		if (!PermissionUtils.hasPermission(Manifest.permission.WRITE_SETTINGS)) {
			return;
		}
		// 取出用户设置，如果没有则为5分钟
		int userTimeout = PreferenceStore.getInt("USER_TIMEOUT", 5 * 60 * 1000);
		// 恢复用户设置
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.System.canWrite(this)) {
				Settings.System.putInt(this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, userTimeout);
			}
		} else {
			Settings.System.putInt(this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, userTimeout);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// finish has usually stopped the receivers already; the null checks in the unregister
		// methods make a second call skip the two broadcast receivers.
		stopReceivers();
		super.onDestroy();
	}

	@Override
	public void finish() {
		stopReceivers();
		super.finish();
	}

	/**
	 * 隐藏系统UI
	 */
	private void hideSystemUi() {
		// The whole block needs API 19.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Immersive sticky mode: a swipe shows the status and navigation bars briefly, then
			// they hide again without clearing these flags.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	/**
	 * 锁定横向
	 */
	private void lockLandscape() {
		// Landscape is forced only when portraitMode is false and lockOrientation is true;
		// otherwise orientation is left unchanged.
		if (!App.get().portraitMode) {
			if (App.get().lockOrientation) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	private void useMusicVolumeStream() {
		// Hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@RequiresApi(api = 23)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the first permission is checked; an empty result, as when the request is cancelled,
		// reports nothing.
		if (grantResults.length > 0) {
			if (grantResults[0] == (PackageManager.PERMISSION_GRANTED)) {
				reportPermissionResult(requestCode, "是");
			} else {//展示申请权限解释，申请多遍依旧失败则会展示false且权限被禁止
				reportPermissionResult(requestCode, "否");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// After a denial, a false rationale flag means the user has blocked further
					// prompts, so this is logged as forbidden.
					if (!shouldShowRequestPermissionRationale(permissions[0])) {
						LogUtils.error("Permission", permissions[0] + "权限被禁止");
					}
				}
			}
		}
	}

	/**
	 * 上传权限申请结果
	 */
	private void reportPermissionResult(int requestCode, String result) {
		// Only request 8453 is reported; other request codes are ignored.
		switch (requestCode) {
			case 8453:
				BBUmengAnalytics.get().sendEvent("b90b858468b548539acc0079a9f7f269", result);
				break;
		}
	}

	private void registerScreenReceiver() {
		IntentFilter filterScreenOn = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filterScreenOn.setPriority(65520);

		IntentFilter filterScreenOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filterScreenOff.setPriority(65521);

		IntentFilter filterUserPresent = new IntentFilter(Intent.ACTION_USER_PRESENT);
		filterUserPresent.setPriority(65522);

		// One receiver is registered under three filters; a single unregisterReceiver call removes
		// every filter registered for it.
		registerReceiver(screenReceiver, filterScreenOn);
		registerReceiver(screenReceiver, filterScreenOff);
		registerReceiver(screenReceiver, filterUserPresent);
	}

	private void unregisterScreenReceiver() {
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
	}

	private void registerPhoneReceiver() {
		if (phoneReceiver != null) {
			// The filter uses the raw PHONE_STATE action string, the same one doReceivePhone
			// checks.
			IntentFilter filterPhoneState = new IntentFilter("android.intent.action.PHONE_STATE");
			registerReceiver(phoneReceiver, filterPhoneState);
		}
	}

	private void unregisterPhoneReceiver() {
		if (phoneReceiver != null) {
			unregisterReceiver(phoneReceiver);
			phoneReceiver = null;
		}
	}

	/**
	 * The local receivers are registered before the ScreenMonitor and PhoneStateMonitor
	 * singletons.
	 */
	private void startReceivers() {
		registerScreenReceiver();
		registerPhoneReceiver();
		ScreenMonitor.get().register();
		PhoneStateMonitor.get().register();
	}

	private void stopReceivers() {
		unregisterScreenReceiver();
		unregisterPhoneReceiver();
		ScreenMonitor.get().unregister();
		PhoneStateMonitor.get().unregister();
	}
}
