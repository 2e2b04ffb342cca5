package com.ralbetec.jalnoren.plugins;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.appx.BDBannerAd;
import com.unity3d.player.UnityPlayer;

/**
 * Banner plugin for the Baidu SDK. Unity calls the static methods from any thread, and all view
 * work is posted to the UI thread.
 */
public class PluginAdsBaidu {

	static BDBannerAd bannerAdView = null;

	private static final String TAG = "AppX_BannerAd";

	public static void addBannerAd(final int gravity){
		ApplicationInfo appInfo = null;
		try {
			PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager(); // 获取包管理器
			 //通过包管理器获取包含 meta-data 的应用信息
			appInfo = packageManager.getApplicationInfo(UnityPlayer.currentActivity.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// If getApplicationInfo failed, appInfo is still null here, and this line throws. A
		// missing meta-data key gives a null apiKey or adId.
		final String apiKey = appInfo.metaData.getString("BAIDU_KEY");
		final String adId =   appInfo.metaData.getString("BAIDU_ID");

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// A second call reuses the existing banner. It only moves it to the new gravity
				// and shows it again, so the keys read above go unused.
				if(bannerAdView != null){
					bannerAdView.setVisibility(View.VISIBLE);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
					bannerAdView.setLayoutParams(params);

				}else{
					// 创建广告View
					bannerAdView = new BDBannerAd(UnityPlayer.currentActivity, apiKey, adId);
					// Size 0 is passed to the SDK unchanged.
					bannerAdView.setAdSize(0);
					// 设置广告监听器
					bannerAdView.setAdListener(new BDBannerAd.BannerAdListener() {
						@Override
						public void onAdvertisementViewWillStartNewIntent() {
							Log.e(TAG, "leave app");
						}

						@Override
						public void onAdvertisementViewDidShow() {
							Log.e(TAG, "on show");
						}

						@Override
						public void onAdvertisementViewDidClick() {
							Log.e(TAG, "on click");
						}

						@Override
						public void onAdvertisementDataDidLoadSuccess() {
							Log.e(TAG, "load success");
						}

						@Override
						public void onAdvertisementDataDidLoadFailure() {
							Log.e(TAG, "load failure");
						}
					});
					// The banner is added straight to the decor view. Its gravity comes from the
					// FrameLayout params set right after addView.
					ViewGroup container = (ViewGroup) UnityPlayer.currentActivity.getWindow().getDecorView();
					// 将adView添加到父控件中(注：该父控件不一定为您的根控件，只要该控件能通过addView能添加广告视图即可)
					container.addView(bannerAdView);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
					bannerAdView.setLayoutParams(params);
				}
			}
			
		});
		
	}
    
    /**
     * Does nothing until addBannerAd has created the view. GONE also frees the layout space the
     * banner took.
     */
    public static void setVisibility(final boolean visible){
		if (bannerAdView != null ) {
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (visible) {
							bannerAdView.setVisibility(View.VISIBLE);
						}else {
							bannerAdView.setVisibility(View.GONE);
						}
					}
				});
		}
	}
}
