/*
 * Puts one ad banner on screen for the host activity and hides or drops it as the activity moves
 * through its lifecycle. addAd builds the banner on the UI thread the first time and only makes it
 * visible on later calls. removeAd hides it, and resumeLogic hides it on every resume after the
 * first. destoryLogic detaches it and clears the static reference so that the next addAd starts
 * over. Where the camera plugin is present, the banner lives in a separate window added through
 * WindowManager; otherwise it goes into the activity's content view, and the two getters build the
 * matching layout parameters from the same position code.
 */
package com.jalnoren.bbmodule.plugin.mango;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.util.L;
import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.utils.common.BBApplication;
import com.jalnoren.bbmodule.utils.frameworkutils.ReflectFrameworkConstUtil;

/**
 * Shows one banner view, shared by every instance through static fields, so a second plugin
 * instance reuses the first banner until destoryLogic lets it go with its activity.
 */
public class PluginMango extends Plugin {
	/**
	 * Static, so it outlives any single plugin instance; null means no banner exists for the
	 * current activity and the next addAd must build one.
	 */
	static AdsMogoLayout mogoad;
	private static String mogoAdId = "";
	
	private static boolean isFirstPlayGame = true;//是否第一次使用插件

	public PluginMango() {

	}

	public PluginMango(FragmentActivity activity) {
		super(activity);
	}

	@Override
	public void load() {
		L.debug = false;
	}

	@Override
	public void unload() {

	}


	@Override
	public void pauseLogic() {

	}

	@Override
	public void resumeLogic() {
		// The static flag is never set back to true, so within one process only the very first
		// resume keeps the banner; each later resume hides it through removeAd until addAd shows
		// it again.
		if (!isFirstPlayGame) {
			removeAd();
		} else {
			isFirstPlayGame = false;
		}
	}

	/**
	 * The banner belongs to the activity being destroyed: a window of its own is removed, and the
	 * next activity builds its own banner.
	 */
	@Override
	public void destoryLogic() {
		// Only a banner added through WindowManager has to be removed by hand, while one added
		// with addContentView goes away with the activity's views. The test must match the one
		// addAd used, because WindowManager.removeView throws for a view it never added.
		if (mogoad != null && BBApplication.checkPluginIsExist(activity,
				"com.jalnoren.bbmodule.plugin.camera.PluginCamera")) {
			((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).removeView(mogoad);
		}
		// Cleared in both branches so that addAd builds a fresh banner bound to the next activity
		// instead of reusing this one.
		mogoad = null;
	}

	public void addAd(final Integer layout) {
		Log.e("add ad", "===mango===");
		// Views may only be created and attached on the UI thread, so addAd can be called from any
		// thread.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The banner is built and attached only once per activity; later calls just show
				// the existing view again.
				if (mogoad == null) {
					// The ad id is looked up by the name MANGO_ID through
					// ReflectFrameworkConstUtil each time a banner is built.
					mogoAdId = ReflectFrameworkConstUtil
							.getStaticPropertyS_S("MANGO_ID");
					mogoad = new AdsMogoLayout(activity, mogoAdId, 0);
					boolean result = BBApplication
							.checkPluginIsExist(
									activity,
									"com.jalnoren.bbmodule.plugin.camera.PluginCamera");
					if (result) {
							WindowManager mWindowManager = (WindowManager) activity
									.getSystemService(Context.WINDOW_SERVICE);
							// A separate window needs WindowManager parameters, which carry the
							// window flags; the content-view branch below uses plain FrameLayout
							// parameters instead.
							mWindowManager.addView(mogoad,
									getWindowManagerADLayoutParams(layout));
						
						
					} else {
						activity.addContentView(mogoad,
								getADLayoutParams(layout));
					}
				} else {
					// The banner already exists, possibly hidden by removeAd, so the position
					// passed in this call is ignored.
					mogoad.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	public void removeAd() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mogoad != null) {
					Log.e("removeAd", "====removeAd====");
					// GONE rather than INVISIBLE, so a banner in the content view takes no layout
					// space while hidden; the view stays attached for addAd to show again.
					mogoad.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 
	 * @des <b>获取广告父容器的对齐方式参数</b>
	 */
	public FrameLayout.LayoutParams getADLayoutParams(final Integer layout) {
		LayoutParams params = null;
		// layout is an Integer and the ADLayout fields are ints, so == unboxes it and compares
		// values, and a null layout throws. For 5 (BOTTOM_CENTER) the banner wraps its content and
		// is centred at the bottom; any value outside 1 to 6 returns null.
		if (layout == ADLayout.TOP_LEFT) {
			params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.LEFT | Gravity.TOP;
		} else if (layout == ADLayout.TOP_CENTER) {
			params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		} else if (layout == ADLayout.TOP_RIGHT) {
			params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.RIGHT | Gravity.TOP;
		} else if (layout == ADLayout.BOTTOM_LEFT) {
			params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		} else if (layout == ADLayout.BOTTOM_CENTER) {
			params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		} else if (layout == ADLayout.BOTTOM_RIGHT) {
			params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		}

		return params;
	}

	/**
	 * 
	 * @des <b>获取广告父容器的对齐方式参数</b>
	 */
	public WindowManager.LayoutParams getWindowManagerADLayoutParams(
			final Integer layout) {
		WindowManager.LayoutParams params = null;
		if (layout == ADLayout.TOP_LEFT) {
			params = new WindowManager.LayoutParams();
			params.gravity = Gravity.LEFT | Gravity.TOP;
		} else if (layout == ADLayout.TOP_CENTER) {
			params = new WindowManager.LayoutParams();
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		} else if (layout == ADLayout.TOP_RIGHT) {
			params = new WindowManager.LayoutParams();
			params.gravity = Gravity.RIGHT | Gravity.TOP;
		} else if (layout == ADLayout.BOTTOM_LEFT) {
			params = new WindowManager.LayoutParams();
			params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		} else if (layout == ADLayout.BOTTOM_CENTER) {
			params = new WindowManager.LayoutParams();
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		} else if (layout == ADLayout.BOTTOM_RIGHT) {
			params = new WindowManager.LayoutParams();
			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		}
		// NOT_TOUCH_MODAL passes touches outside the banner to the windows behind it,
		// NOT_FOCUSABLE keeps key input with the activity, and LAYOUT_NO_LIMITS lets the window
		// extend past the screen edges.
		params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		return params;
	}

	/**
	 * Position codes taken by addAd and both layout getters: 1 to 3 for the top row and 4 to 6 for
	 * the bottom row, each running left, centre, right.
	 */
	private static class ADLayout {
		public static int TOP_LEFT = 1;
		public static int TOP_CENTER = 2;
		public static int TOP_RIGHT = 3;
		public static int BOTTOM_LEFT = 4;
		public static int BOTTOM_CENTER = 5;
		public static int BOTTOM_RIGHT = 6;
	}
}
