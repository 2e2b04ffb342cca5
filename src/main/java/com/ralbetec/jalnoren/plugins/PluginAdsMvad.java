package com.ralbetec.jalnoren.plugins;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.mediav.ads.sdk.adcore.Mvad;
import com.mediav.ads.sdk.interfaces.IMvFloatbannerAd;
import com.unity3d.player.UnityPlayer;

/**
 * Float banner plugin for Mvad. Hiding closes and drops the ad, so showing it again builds a new
 * one.
 */
public class PluginAdsMvad {
	
	private static String TAG = "PluginMvad";
	private static IMvFloatbannerAd floatbannerad = null;
	
	public static void addBannerAd(final int gravity){
		// The banner is created only once while it exists. Later gravity changes are ignored until
		// setVisibility(false) clears it.
		if ( floatbannerad == null){
			ApplicationInfo appInfo = null;
			try {
				PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager(); // 获取包管理器
				 //通过包管理器获取包含 meta-data 的应用信息
				appInfo = packageManager.getApplicationInfo(UnityPlayer.currentActivity.getPackageName(),
						PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			final String for360Id = appInfo.metaData.getString("FOR_360_ID");  
			
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					
					Mvad.FLOAT_BANNER_SIZE size = Mvad.FLOAT_BANNER_SIZE.SIZE_DEFAULT;
					Mvad.FLOAT_LOCATION dir = Mvad.FLOAT_LOCATION.TOP;
					setVisibility(false);
					// Only top-centre and bottom-centre gravities are mapped. Any other value
					// leaves the default, TOP.
					if(gravity == (android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL))
						dir = Mvad.FLOAT_LOCATION.TOP;
					else if(gravity == (android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL))
						dir = Mvad.FLOAT_LOCATION.BOTTOM;
					floatbannerad = Mvad.showFloatbannerAd(UnityPlayer.currentActivity, for360Id, false, size, dir);
					
				}
				
			});
		}
		
		
	}
	
	
	
	
	/**
	 * Only hiding is handled. setVisibility(true) has no effect, and addBannerAd must be called
	 * again to show a banner.
	 */
	public static void setVisibility(final boolean visible){
		if ( floatbannerad != null ){
			if(!visible){
				// The field is cleared on the caller's thread, so a second call made before the UI
				// thread runs the first task finds no banner to close.
				final IMvFloatbannerAd closing = floatbannerad;
				floatbannerad = null;
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
					public void run() {
						
						closing.closeAds();
					}
				});
			}
			
		}
	}

}
