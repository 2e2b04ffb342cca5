package com.jalnoren.bbmodule.plugin.inmobi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.utils.common.BBApplication;
import com.jalnoren.bbmodule.utils.frameworkutils.ReflectFrameworkConstUtil;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;

/**
 * Shows one InMobi banner over the activity. load() reads the account and placement IDs from
 * framework constants by name and initialises the SDK; it must run before addAd, which parses the
 * placement ID as a long. The first addAd builds the banner inside a RelativeLayout wrapper and
 * attaches it. When the camera plugin exists, the wrapper goes into its own window via
 * WindowManager, positioned by getWindowManagerADLayoutParams. Otherwise it is added as activity
 * content using getADLayoutParams. Later addAd and removeAd calls only toggle the wrapper's
 * visibility, and destoryLogic detaches the window-manager case.
 */
public class PluginInMobi extends Plugin {

	protected Activity activity;

	public PluginInMobi() {
		super();
	}

	public PluginInMobi(Activity activity) {
		super();
		setActivity(activity);
	}

	private String ACCOUNT_ID = "";

	@Override
	public void load() {
		// Both IDs are looked up as static properties by name, and the SDK log level is set to
		// debug before init.
		ACCOUNT_ID = ReflectFrameworkConstUtil.getStaticPropertyS_S("INMOBI_ACCOUNT_ID");
		PLACEMENT_ID = ReflectFrameworkConstUtil.getStaticPropertyS_S("INMOBI_PLACEMENT_ID");
		InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
		InMobiSdk.init(activity, ACCOUNT_ID);
	}

	@Override
	public void unload() {

	}

	@Override
	public void resumeLogic() {
		super.resumeLogic();
	}

	@Override
	public void pauseLogic() {
		super.pauseLogic();
	}
	
	@Override
	public void destoryLogic() {
		// A banner in a window of its own would outlive the activity, so it is removed here.
		if (mRootLayout != null && BBApplication.checkPluginIsExist(activity,
				"com.jalnoren.bbmodule.plugin.camera.PluginCamera")) {
			((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).removeView(mRootLayout);
		}
		super.destoryLogic();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Position codes 1 to 6, shared by both layout-param builders and mapped to gravity pairs.
	 */
	private static class ADLayout {
		public static int TOP_LEFT = 1;
		public static int TOP_CENTER = 2;
		public static int TOP_RIGHT = 3;
		public static int BOTTOM_LEFT = 4;
		public static int BOTTOM_CENTER = 5;
		public static int BOTTOM_RIGHT = 6;
	}
	
	private String PLACEMENT_ID = "";

	public void addAd(final Integer layout) {
		// Views are built and attached on the UI thread, so addAd may be called from any thread.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The layout argument only matters on the first call; later calls re-show the
				// existing banner where it was first placed.
				if (mInMobiBanner == null) {
					// An empty or non-numeric PLACEMENT_ID (for example, load() not yet called)
					// makes parseLong throw NumberFormatException.
					mInMobiBanner = new InMobiBanner(activity,
							Long.parseLong(PLACEMENT_ID));
					mInMobiBanner
							.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);
					// The banner gets a fixed pixel size, for example 640x100 px at density 2.0.
					int width = toPixelUnits(BANNER_WIDTH);
					int height = toPixelUnits(BANNER_HEIGHT);
					android.widget.RelativeLayout.LayoutParams bannerParams = new android.widget.RelativeLayout.LayoutParams(
							width, height);

					mRootLayout = new android.widget.RelativeLayout(activity);
					mRootLayout.addView(mInMobiBanner, bannerParams);

					mInMobiBanner.load();

					// with the camera plugin present the banner is shown through the window manager
					if (BBApplication.checkPluginIsExist(activity,
							"com.jalnoren.bbmodule.plugin.camera.PluginCamera")) {
						// In this branch mRootLayout, which holds the banner, is attached to the
						// window instead of the activity.
						WindowManager mWindowManager = (WindowManager) activity
								.getSystemService(Context.WINDOW_SERVICE);
						mWindowManager.addView(
								mRootLayout,
								getWindowManagerADLayoutParams(layout));
					} else {
						activity.addContentView(mRootLayout,
								getADLayoutParams(layout));
					}
				} else {
					// The banner already exists, so it is only made visible again.
					mRootLayout.setVisibility(android.widget.RelativeLayout.VISIBLE);
				}
			}
		});
	}

	private RelativeLayout mRootLayout;

	public void removeAd() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The banner is hidden but stays attached and loaded, so addAd can show it again
				// cheaply.
				if (mRootLayout != null)
					mRootLayout.setVisibility(android.widget.RelativeLayout.GONE);
			}
		});
	}

	/**
	 * Banner size in dp, converted by toPixelUnits.
	 */
	public static final int BANNER_WIDTH = 320;
	public static final int BANNER_HEIGHT = 50;

	private InMobiBanner mInMobiBanner;

	@Override
	public void setActivity(Activity activity) {
		// Only stores the activity; nothing else is told about it.
		this.activity = activity;
	}

	private int toPixelUnits(int dipUnit) {
		// Rounds to the nearest pixel: 50 dp at density 1.5 gives 75 px, and 320 dp gives 480 px.
		float density = activity.getResources().getDisplayMetrics().density;
		return Math.round(dipUnit * density);
	}

	public FrameLayout.LayoutParams getADLayoutParams(Integer layout) {
		FrameLayout.LayoutParams tParams = null;
		// The int constants unbox layout, so values, not references, are compared. A null layout
		// throws NullPointerException, and any value outside 1 to 6 returns null.
		if (layout == ADLayout.TOP_LEFT) {
			tParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			tParams.gravity = Gravity.LEFT | Gravity.TOP;
		} else if (layout == ADLayout.TOP_CENTER) {
			tParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			tParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		} else if (layout == ADLayout.TOP_RIGHT) {
			tParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			tParams.gravity = Gravity.TOP | Gravity.RIGHT;
		} else if (layout == ADLayout.BOTTOM_LEFT) {
			tParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			tParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		} else if (layout == ADLayout.BOTTOM_CENTER) {
			tParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			tParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		} else if (layout == ADLayout.BOTTOM_RIGHT) {
			tParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			tParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		}
		return tParams;
	}

	public WindowManager.LayoutParams getWindowManagerADLayoutParams(
			Integer layout) {
		WindowManager.LayoutParams tParams = null;
		// Callers must pass 1 to 6, because tParams is dereferenced below without a check.
		if (layout == ADLayout.TOP_LEFT) {
			tParams = new WindowManager.LayoutParams();
			tParams.gravity = Gravity.LEFT | Gravity.TOP;
		} else if (layout == ADLayout.TOP_CENTER) {
			tParams = new WindowManager.LayoutParams();
			tParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		} else if (layout == ADLayout.TOP_RIGHT) {
			tParams = new WindowManager.LayoutParams();
			tParams.gravity = Gravity.TOP | Gravity.RIGHT;
		} else if (layout == ADLayout.BOTTOM_LEFT) {
			tParams = new WindowManager.LayoutParams();
			tParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		} else if (layout == ADLayout.BOTTOM_CENTER) {
			tParams = new WindowManager.LayoutParams();
			tParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		} else if (layout == ADLayout.BOTTOM_RIGHT) {
			tParams = new WindowManager.LayoutParams();
			tParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		}
		// Touches outside the banner pass through to the windows behind, the banner window never
		// takes focus, and it may extend past the screen bounds.
		tParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		// The window wraps the RelativeLayout, which holds the banner at its fixed pixel size.
		tParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		tParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		return tParams;
	}
}
