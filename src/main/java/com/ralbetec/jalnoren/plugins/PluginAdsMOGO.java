package com.ralbetec.jalnoren.plugins;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.interstitial.AdsMogoInterstitialListener;
import com.adsmogo.interstitial.AdsMogoInterstitialManager;
import com.unity3d.player.UnityPlayer;

/**
 * AdsMogo plugin. The banner is static and shared, while the interstitial methods are instance
 * methods that use the SDK's shared manager.
 */
public class PluginAdsMOGO {

	 /**
	  * Gravity values that Unity can pass to addBannerAd.
	  */
	 public static class ADLayout { // 悬浮 Banner 广告停留位置定义 
		 public  static final int TOP_LEFT = android.view.Gravity.TOP| android.view.Gravity.LEFT ; // 广告居上部位置
		 public  static final int TOP_CENTER = android.view.Gravity.TOP| android.view.Gravity.CENTER_HORIZONTAL ; 
		 public  static final int TOP_RIGHT = android.view.Gravity.TOP| android.view.Gravity.RIGHT ;
		 public  static final int BOTTOM_LEFT = android.view.Gravity.BOTTOM| android.view.Gravity.LEFT ; // 广告居底部位置
		 public  static final int BOTTOM_CENTER = android.view.Gravity.BOTTOM| android.view.Gravity.CENTER_HORIZONTAL ; 
		 public  static final int BOTTOM_RIGHT = android.view.Gravity.BOTTOM| android.view.Gravity.RIGHT ;
	}
	
	
	private static AdsMogoLayout adsmogoView  = null;
	
	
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
		
		// appInfo is null if the package lookup failed, and this dereference would then throw.
		final String mogoID = appInfo.metaData.getString("MOGO_ID");
		
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// A repeat call reuses the view. It moves it to the new gravity and then goes
				// through setVisibility, which posts one more UI task.
				if(adsmogoView != null){
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
					adsmogoView.setLayoutParams(params);
					setVisibility(true);
				}else{
					
					// 创建广告View
					adsmogoView = new AdsMogoLayout(UnityPlayer.currentActivity,
							mogoID, 0);
					
					
					UnityPlayer.currentActivity.addContentView(adsmogoView,
							new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
									FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
				}
			}
			
		});
		
		
	}
	
	
	public static void setVisibility(final boolean visible){
		if (adsmogoView != null ) {
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (visible) {
							adsmogoView.setVisibility(View.VISIBLE);
						}else {
							adsmogoView.setVisibility(View.GONE);
						}
					}
				});
		}
	}
	
	
	/**
	 * Configures the default interstitial for the current activity. The init settings are applied
	 * before initDefaultInterstitial, and the activity and listener are set after the instance
	 * exists.
	 */
	public  void initInterstitialAd(final String mogoId, final AdsMogoInterstitialListener adsMogoInterstitialListener){
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			 @Override
			 public void run() {
			  
			  AdsMogoInterstitialManager.setDefaultInitManualRefresh(false);  
			  AdsMogoInterstitialManager.setDefaultInitAppKey(mogoId); 
			  AdsMogoInterstitialManager.setInitActivity(UnityPlayer.currentActivity);  
			  AdsMogoInterstitialManager.shareInstance().initDefaultInterstitial();
			  
			  
			
			  AdsMogoInterstitialManager.shareInstance().defaultInterstitial().changeCurrentActivity( UnityPlayer.currentActivity);  
			  AdsMogoInterstitialManager.shareInstance().defaultInterstitial().setAdsMogoInterstitialListener(adsMogoInterstitialListener);
			  
			 }  
			});
		
	}
	
	public void refreshAd(){
		
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			 @Override
			 public void run() {
		      // Does nothing when no default interstitial was set up.
		      if(AdsMogoInterstitialManager.shareInstance().containDefaultInterstitia()){  
		    	  AdsMogoInterstitialManager.shareInstance().defaultInterstitial().refreshAd();  
		      }  
			 }} );
	}
	
	public void showInterstitialAd(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			 @Override
			 public void run() {
		      if(AdsMogoInterstitialManager.shareInstance().containDefaultInterstitia()){  
		    	  		AdsMogoInterstitialManager.shareInstance().defaultInterstitial().interstitialShow(true);  
		    	  }  
			 }} );
	}
	
	public void cancelInterstitialAd(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			 @Override
			 public void run() {
			    if(AdsMogoInterstitialManager.shareInstance().containDefaultInterstitia()){
			   		AdsMogoInterstitialManager.shareInstance().defaultInterstitial().interstitialCancel();  
			     }  
			 }} );
	}
	
	/**
	 * This runs on the calling thread, unlike the other interstitial methods.
	 */
	public void removeInterstitial(){
		AdsMogoInterstitialManager.shareInstance().removeDefaultInterstitialInstance() ;
	}
	
}
