package com.jalnoren.bbmodule.plugin.loopme;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.utils.frameworkutils.ReflectFrameworkConstUtil;
import com.jalnoren.common.manager.BBAdVideoManager;
import com.loopme.LoopMeBanner;

/**
 * @des LoopMe视频广告(LoopmeBo)：加载后告知BBAdVideoManager，显示在视频广告框中，点击时告知BBAdVideoManager
 */
public class PluginLoopme extends Plugin {

	private LoopMeBanner mBanner;
	private RelativeLayout mRelativeLayout;
	private boolean isReady;

	@Override
	public void load() {
		// Connects the video ad manager to the host Activity when the plugin loads.
		BBAdVideoManager.getInstance().startUp(activity);
	}

	/**
	 * 加载广告，大小为视频广告框去掉边框(与admob相同)
	 */
	public void loadVideoAd() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reset before the new banner is made, so showAdVideo waits for this load to
				// succeed.
				isReady = false;
				mBanner = new LoopMeBanner(activity, ReflectFrameworkConstUtil.getStaticPropertyS_S("LOOPME_APPKEY_VIDEO"));
				// The banner is smaller than the ad frame by 11 width units and 14 height units,
				// leaving room for the frame's border.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						BBAdVideoManager.AD_FRAME_WIDTH - BBAdVideoManager.AD_FRAME_WIDTH_UNIT * 11,
						BBAdVideoManager.AD_FRAME_HEIGHT - BBAdVideoManager.AD_FRAME_HEIGHT_UNIT * 14);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				mBanner.setLayoutParams(params);
				mBanner.setListener(new LoopMeBanner.Listener() {
					@Override
					public void onLoopMeBannerLoadSuccess(LoopMeBanner banner) {
						// Only a successful load sets isReady. Until then showAdVideo does
						// nothing.
						isReady = true;
						BBAdVideoManager.getInstance().setLoopmeSuccess();
					}

					@Override
					public void onLoopMeBannerClicked(LoopMeBanner banner) {
						BBAdVideoManager.getInstance().clickAdVideo();
					}
				});
				mBanner.load();
			}
		});
	}

	/**
	 * 已加载时，在遮罩上居中显示广告并加上视频广告框
	 */
	public void showAdVideo() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Order matters: the mask is added first, then the banner above it, then the
				// manager adds the frame.
				if (mBanner != null && isReady) {
					mRelativeLayout = new RelativeLayout(activity);
					mRelativeLayout.addView(BBAdVideoManager.getInstance().loadMarkLayout());
					mRelativeLayout.addView(mBanner);
					BBAdVideoManager.getInstance().addVideoFrame(mRelativeLayout);
					activity.addContentView(mRelativeLayout, new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				}
			}
		});
	}

	/**
	 * 关闭并销毁广告，再显示前要重新加载
	 */
	public void removeAdVideo() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The banner is destroyed and cleared, so loadVideoAd must run again before the
				// next show.
				if (mBanner != null) {
					mBanner.destroy();
					mBanner = null;
				}
				if (mRelativeLayout != null) {
					((ViewGroup) mRelativeLayout.getParent()).removeView(mRelativeLayout);
					mRelativeLayout = null;
				}
			}
		});
	}
}
