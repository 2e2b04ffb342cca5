package com.ralbetec.jalnoren.plugins;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

/**
 * AdMob banner plugin. The single static AdView lives for the whole activity.
 */
public class PluginAdsGoogle {

	private static AdView mAdview = null; // 广告条

	public static void addBannerAd(final int gravity) {
		ApplicationInfo appInfo = null;
		try {
			PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
			// 通过包管理器获取包含 meta-data 的应用信息
			appInfo = packageManager.getApplicationInfo(UnityPlayer.currentActivity.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// appInfo is null if the lookup failed, so this line would throw. A missing GOOGLE_ID
		// gives a null ad unit id.
		final String googleId = appInfo.metaData.getString("GOOGLE_ID");

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// A repeat call only moves the banner and shows it again. No new ad is requested.
				if (mAdview != null) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
					mAdview.setLayoutParams(params);
					mAdview.setVisibility(View.VISIBLE);
				} else {

					// Create the AdView

					mAdview = new AdView(UnityPlayer.currentActivity);

					// The ad unit id and size are set before the view is added and loadAd is
					// called.
					mAdview.setAdUnitId(googleId);

					mAdview.setAdSize(AdSize.BANNER);

					// Add the AdView to the view hierarchy.
					UnityPlayer.currentActivity.addContentView(mAdview,
							new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
									FrameLayout.LayoutParams.WRAP_CONTENT, gravity));

					// Create an ad request.
					AdRequest adRequest = new AdRequest.Builder().build();
					// Start loading the ad in the background.
					mAdview.loadAd(adRequest);
				}
			}
		});

	}

	/**
	 * The call is ignored until the banner exists.
	 */
	public static void setVisibility(final boolean visible) {
		if (mAdview != null) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (visible) {
						mAdview.setVisibility(View.VISIBLE);
					} else {
						mAdview.setVisibility(View.GONE);
					}
				}
			});
		}
	}

}
