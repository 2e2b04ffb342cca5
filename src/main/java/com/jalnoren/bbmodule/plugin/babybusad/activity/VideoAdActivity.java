package com.jalnoren.bbmodule.plugin.babybusad.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnoren.bbmodule.plugin.babybusad.logic.BBADSystem;
import com.jalnoren.bbmodule.plugin.babybusad.widgets.BBAdView;

/**
 * 视频广告界面：BBADSystem带着广告的参数启动，界面是一个BBAdView
 */
public class VideoAdActivity extends Activity {

	/** 启动本界面的游戏界面 */
	public static Activity gameActivity;

	private BBAdView mBBAdView;

	public BBAdView getBBAdView() {
		return mBBAdView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBBAdView = new BBAdView(this);
		setContentView(mBBAdView);
		// Without extras the view keeps its defaults. A missing opentype reads as 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mBBAdView.setAdID(extras.getString("adid"));
			mBBAdView.setExprosureUrl(extras.getString("exprosureurl"));
			mBBAdView.setOpenUrl(extras.getString("openurl"));
			mBBAdView.setOpenType(extras.getInt("opentype"));
			mBBAdView.setUrl(extras.getString("detailurl"));
		}
		// The Activity is registered only after the view has its ad parameters.
		BBADSystem.getInstance().registerVideoAdActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBBAdView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mBBAdView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The view's playback and countdown stop before the Activity's own teardown.
		mBBAdView.onDestory();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mBBAdView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The view handles back first; super then finishes the Activity.
		mBBAdView.onBackPressed();
		super.onBackPressed();
	}
}
