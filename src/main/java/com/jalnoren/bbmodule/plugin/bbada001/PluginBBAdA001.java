/*
 * Connects a plugin's lifecycle to the shared BBAdManager to show Baidu banner ads. load
 * initialises the manager with the activity, this object as its callback and the Baidu channel,
 * then starts it. Later resume, pause and destroy calls go to the manager before the base class
 * handles them. As the callback, the class pairs each of two ad slots with a type constant and
 * builds that slot's view from constants read through ReflectFrameworkConstUtil.
 */
package com.jalnoren.bbmodule.plugin.bbada001;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.utils.frameworkutils.ReflectFrameworkConstUtil;
import com.jalnoren.common.manager.BBAdManager;
import com.baidu.appx.BDBannerAd;
import com.baidu.mobads.AdView;

/**
 * @Description: 广告
 */
public class PluginBBAdA001 extends Plugin implements BBAdManager.BBAdCallback {

	/**
	 * 是否第一次进入游戏
	 */
	private static boolean isFirstPlayGame = true;

	protected Activity activity;

	/**
	 * The no-argument constructor leaves activity null, so setActivity must run before load or any
	 * ad call.
	 */
	public PluginBBAdA001() {
	}

	public PluginBBAdA001(Activity activity) {
		setActivity(activity);
	}

	@Override
	public void load() {
		BBAdManager.getInstance().init(activity, this, BBAdManager.BBADChannel.BAIDU, 1000);
		BBAdManager.getInstance().startUp(activity);
	}

	@Override
	public void unload() {
	}

	@Override
	public void resumeLogic() {
		if (!isFirstPlayGame) {
			isFirstPlayGame = false;
		}
		BBAdManager.getInstance().onResume();
		super.resumeLogic();
	}

	@Override
	public void pauseLogic() {
		BBAdManager.getInstance().onPause();
		super.pauseLogic();
	}

	@Override
	public void destoryLogic() {
		BBAdManager.getInstance().onDestory();
		super.destoryLogic();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	// 广告条
	public void addAd(final Integer layout) {
		// Adding and removing the banner are posted to the UI thread, so the manager's view
		// changes run there whichever thread calls these methods.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				BBAdManager.getInstance().addAd(layout);
			}
		});
	}

	// 广告条
	public void removeAd() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				BBAdManager.getInstance().removeAd();
			}
		});
	}

	@Override
	public int getAdView01Type() {
		return BBAdManager.BBADType.BAIDUAPPX;
	}

	@Override
	public int getAdView02Type() {
		return BBAdManager.BBADType.BAIDUAD;
	}

	@Override
	public View buildAdView01() {
		String key = ReflectFrameworkConstUtil.getStaticPropertyS_S("BAIDUAPPX_APIKEY");
		String adid = ReflectFrameworkConstUtil.getStaticPropertyS_S("BAIDUAPPX_ADID");
		BDBannerAd banner = new BDBannerAd(activity, key, adid);
		banner.setAdSize(0);
		return banner;
	}

	@Override
	public View buildAdView02() {

		String spaceId = ReflectFrameworkConstUtil.getStaticPropertyS_S("BAIDUMOBAD_APP_SPACE_ID");
		String appId = ReflectFrameworkConstUtil.getStaticPropertyS_S("BAIDUMOBAD_APP_ID");
		// Unlike slot 01, this view gets its app id through the static AdView.setAppSid instead of
		// a constructor argument.
		AdView adView = new AdView(activity, spaceId);
		AdView.setAppSid(activity, appId);
		return adView;
	}
}
