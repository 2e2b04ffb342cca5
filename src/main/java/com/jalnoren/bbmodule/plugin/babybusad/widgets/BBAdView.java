/*
 * Runs one full-screen video ad inside an Activity. A loading view reports when the ad is ready,
 * then a video view plays it while a progress view counts down. After that an HTML end page offers
 * replay and install, and a frame view offers close. The listeners registered in init move the
 * flow from step to step. They share totalTime, currentTime and the clicked, viewed and completed
 * flags, which each handleDataADfromType report carries. The host Activity must forward its
 * lifecycle and result calls, and the Context must be an Activity because closing calls finish on
 * it.
 */
package com.jalnoren.bbmodule.plugin.babybusad.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.bbmodule.plugin.babybusad.logic.BBADSystem;
import com.jalnoren.bbmodule.plugin.babybusad.logic.BBADUnitData;
import com.jalnoren.bbmodule.utils.BBDateUtil;
import com.jalnoren.bbmodule.utils.BBNetUtil;
import com.jalnoren.bbmodule.utils.BBResources;
import com.jalnoren.bbmodule.utils.ReflectUtil;
import com.jalnoren.bbmodule.utils.SDCardUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class BBAdView extends RelativeLayout{

	public static final String TAG = "com.jalnoren.bbmodule.plugin.baiduad2.widgets.BBAdView";
	
	private BBAdLoadingView mBBAdLoadingView;//加载界面
	private BBAdVideoView mBBAdVideoView;//视频视频界面
	private BBAdWebView mBBAdWebView;//html界面
	private BBAdProgressView mBBAdProgressView;//控制栏
	private BBAdFrameView mBBAdFrameView;//外框
	
	private String mUrl;
	
	/**
	 * Closes the host Activity with a fade when the end page's delayed message arrives. It is
	 * created during construction, so it runs on the looper of the thread that builds the view.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Activity act = (Activity) getContext();
			act.finish();
			act.overridePendingTransition(BBResources.getIdentifier(act, "fade_in", "anim"), BBResources.getIdentifier(act, "fade_out", "anim"));
		}
	};

	public BBAdView(Context context) {
		super(context);
		init(context, null, -1);
	}

	public BBAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, -1);
	}

	public BBAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	/**
	 * Ad length and playback position in milliseconds, copied from each countdown tick. The
	 * duration reports in onBackPressed and onClose are sent only while currentTime is above zero.
	 */
	private long totalTime;

	private long currentTime;

	private String adID;

	/**
	 * The click, view and completion flags go out with each handleDataADfromType report.
	 * initUploadData clears clicked and completed but leaves isViewed as it is.
	 */
	private boolean isClicked;

	private boolean isViewed;

	private boolean isCompleted;
	
	/**
	 * Holds JSON array text of exposure URLs, parsed in sendExprosureUrl. It is kept here with
	 * openurl and opentype so the end page can be given them after the video ends.
	 */
	private String exprosureurl;
	
	private String openurl;
	
	private int opentype;

	/**
	 * Resets the playback counters and the clicked and completed flags before the first play and
	 * again after each replay.
	 */
	private void initUploadData(){
		totalTime = 0;
		currentTime = 0;
		isCompleted = false;
		isClicked = false;
	}
	
	private void init(Context context, AttributeSet attrs, int defStyle) {
		
		initUploadData();
		
		// The layout and the child ids are resolved by name with getContext cast to Activity, so
		// building this view outside an Activity throws ClassCastException.
		LayoutInflater.from(context).inflate(BBResources.getIdentifier((Activity)getContext(), "bb_bbad_view", "layout"), this);
		
		mBBAdLoadingView = (BBAdLoadingView) findViewById(BBResources.getIdentifier((Activity)getContext(), "bb_bbad_loading_view", "id"));
		mBBAdVideoView = (BBAdVideoView) findViewById(BBResources.getIdentifier((Activity)getContext(), "bb_bbad_video_view", "id"));
		mBBAdWebView = (BBAdWebView) findViewById(BBResources.getIdentifier((Activity)getContext(), "bb_bbad_web_view", "id"));
		mBBAdProgressView = (BBAdProgressView) findViewById(BBResources.getIdentifier((Activity)getContext(), "bb_bbad_progress_view", "id"));
		mBBAdFrameView = (BBAdFrameView) findViewById(BBResources.getIdentifier((Activity)getContext(), "bb_bbad_frame_view", "id"));
		
		// The loading, video, web and progress views share one inset: three width units on the
		// left, right and top, and fourteen height units at the bottom. For example, units of 10
		// px give 30, 30, 30 and 140. The frame view keeps its XML params and is not inset.
		int marginLeft = PluginJalnorenAd.AD_FRAME_WIDTH_UNIT*3;
		int marginRight = marginLeft;
		int marginTop = marginLeft;
		int marginBottom = PluginJalnorenAd.AD_FRAME_HEIGHT_UNIT*14;
		LayoutParams paramsLoadingView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		paramsLoadingView.leftMargin = marginLeft;
		paramsLoadingView.rightMargin = marginRight;
		paramsLoadingView.topMargin = marginTop;
		paramsLoadingView.bottomMargin = marginBottom;
		mBBAdLoadingView.setLayoutParams(paramsLoadingView);
		LayoutParams paramsVideoView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		paramsVideoView.leftMargin = marginLeft;
		paramsVideoView.rightMargin = marginRight;
		paramsVideoView.topMargin = marginTop;
		paramsVideoView.bottomMargin = marginBottom;
		mBBAdVideoView.setLayoutParams(paramsVideoView);
		LayoutParams paramsWebView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		paramsWebView.leftMargin = marginLeft;
		paramsWebView.rightMargin = marginRight;
		paramsWebView.topMargin = marginTop;
		paramsWebView.bottomMargin = marginBottom;
		mBBAdWebView.setLayoutParams(paramsWebView);
		LayoutParams paramsProgressView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		paramsProgressView.leftMargin = marginLeft;
		paramsProgressView.rightMargin = marginRight;
		paramsProgressView.topMargin = marginTop;
		paramsProgressView.bottomMargin = marginBottom;
		mBBAdProgressView.setLayoutParams(paramsProgressView);
		
		mBBAdLoadingView.setOnAdLoadingSuccessListener(mOnAdLoadingSuccessListener);
		mBBAdLoadingView.setOnAdLoadingErrorListener(mOnAdLoadingErrorListener);
		mBBAdLoadingView.setOnAdVideodLoadingListener(mOnAdLoadingListener);
		mBBAdVideoView.setOnVideoPlaySuccessListener(mOnVideoPlaySuccessListener);
		mBBAdVideoView.setOnVideoPlayErrorListener(mOnVideoPlayErrorListener);
		mBBAdVideoView.setOnVideoCountDownListener(mOnVideoCountDownListener);
		mBBAdWebView.setOnAdPlayAgainListener(mOnAdPlayAgainListener);
		mBBAdWebView.setOnAdInstallAppListener(mOnAdInstallAppListener);
		mBBAdFrameView.setOnAdCloseListener(mOnAdCloseListener);

		// At start the frame is shown and the video, web and progress views are hidden. The
		// loading view keeps its XML visibility, and the others appear later from the listeners.
		mBBAdFrameView.show();
		mBBAdVideoView.hide();
		mBBAdWebView.hide();
		mBBAdProgressView.hide();
	}

	/**
	 * A View receives no Activity lifecycle calls, so the host must call onResume, onPause,
	 * onDestory and onActivityResult to pass them to the video and web views.
	 */
	public void onResume(){
		mBBAdVideoView.onResume();
		mBBAdWebView.onResume();
	}
	
	public void onPause(){
		// AdType.VIDEO is the type used for every BBADSystem call in this view.
		BBADSystem.getInstance().pauseAD(BBADSystem.AdType.VIDEO);
		mBBAdVideoView.onPause();
		mBBAdWebView.onPause();
	}
	
	/**
	 * Stops the VIDEO ad in BBADSystem before the children are told to release their state.
	 */
	public void onDestory(){
		BBADSystem.getInstance().stopAD(BBADSystem.AdType.VIDEO);
		mBBAdVideoView.onDestory();
		mBBAdWebView.onDestory();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		mBBAdVideoView.onActivityResult(requestCode, resultCode, data);
		mBBAdWebView.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Reports the watched time in seconds under the plain ad id, so 7500 ms gives 7.5, then posts
	 * the exposure URLs. Both steps share one try, so a failing reflected report skips the posts.
	 */
	public void onBackPressed(){
		isClicked = false;
		if (currentTime > 0) {
			try {
				ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "sendDurationUMeng", new Object[]{ "f106ed35bae946b7b2eb6c93b8df84c5", adID, currentTime / 1000.0f });
				sendExprosureUrl();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Stores the id for reports and passes it to each child that exists. All three children are
	 * looked up in init, so after construction a null here means a lookup found nothing.
	 */
	public void setAdID(String adID){
		this.adID = adID;
		if(null != mBBAdLoadingView){
			mBBAdLoadingView.setAdId(adID);
		}
		if(null != mBBAdVideoView){
			mBBAdVideoView.setAdID(adID);
		}
		if(null != mBBAdWebView){
			mBBAdWebView.setAdID(adID);
		}
	}
	
	public void setUrl(String url){
		mUrl = url;
		if(null != mBBAdLoadingView){
			mBBAdLoadingView.setUrl(mUrl);
		}
	}
	
	/**
	 * These setters forward to the video view at once, while the end page gets the stored copies
	 * only when the video ends.
	 */
	public void setExprosureUrl(String exprosureUrl){
		this.exprosureurl = exprosureUrl;
		if(null != mBBAdVideoView){
			mBBAdVideoView.setExprosureUrl(exprosureurl);
		}
	}
	
	public void setOpenUrl(String openUrl){
		this.openurl = openUrl;
		if(null != mBBAdVideoView){
			mBBAdVideoView.setOpenUrl(openurl);
		}
	}
	
	public void setOpenType(int opentype){
		this.opentype = opentype;
		if(null != mBBAdVideoView){
			mBBAdVideoView.setOpenType(opentype);
		}
	}

	/**
	 * Receives the ad's folder name and timestamp, which together name the directory that holds
	 * mov.mp4 and html/index.html.
	 */
	IBBAd.OnAdLoadingSuccessListener mOnAdLoadingSuccessListener = new IBBAd.OnAdLoadingSuccessListener() {

		@Override
		public void onSuccess(String adIdFolder, String timestamp) {
			
			String key = "41398a3c7dc349daa38fd71e14164339";
			// A non-empty folder name is logged as an event with every "a_" removed, so "a_42"
			// becomes "42". A failure in the reflected call is printed and does not stop playback.
			if (!"".equals(adIdFolder)) {
				String adId = adIdFolder.replace("a_", "");// 获取广告ID
				try {
					ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "sendEventUMeng", new Object[]{ key, adId });
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
			
			mBBAdLoadingView.hide();
			mBBAdProgressView.show();
			mBBAdVideoView.show();
			mBBAdVideoView.setAdIdFolderAndStamp(adIdFolder, timestamp);
			// The video path is SD root + AD_FOLDER_VIDEO + folder + "/" + timestamp + "/mov.mp4".
			// The end page later uses the same folder and timestamp without the SD root.
			mBBAdVideoView.setVideoPath(SDCardUtil.getSDPATH()+ PluginJalnorenAd.AD_FOLDER_VIDEO+ adIdFolder+ "/"+ timestamp+"/mov.mp4");
			mBBAdVideoView.videoStart();
		}
	};
	
	IBBAd.OnAdLoadingErrorListener mOnAdLoadingErrorListener = new IBBAd.OnAdLoadingErrorListener() {

		@Override
		public void onError() {
			
		}
	};
	
	IBBAd.OnVideoPlaySuccessListener mOnVideoPlaySuccessListener = new IBBAd.OnVideoPlaySuccessListener() {

		@Override
		public void onSuccess(String adIdFolder, String timestamp) {
			
			// Set before the switch so that any later close, replay or install report carries
			// isCompleted true.
			isCompleted = true;
			mBBAdVideoView.hide();
			mBBAdProgressView.hide();
			mBBAdWebView.show();
			mBBAdWebView.setAdID(adID);
			mBBAdWebView.setOpenUrl(openurl);
			mBBAdWebView.setExprosureUrl(exprosureurl);
			mBBAdWebView.setOpenType(opentype);
			mBBAdWebView.setUrl(PluginJalnorenAd.AD_FOLDER_VIDEO+adIdFolder + "/" + timestamp + "/html/index.html");
			// The HTML end page stays on screen for 2000 ms, then mHandler closes the Activity.
			// A replay begun before then cancels the message.
			mHandler.sendMessageDelayed(new Message(), 2000);
		}
	};
	
	IBBAd.OnVideoPlayErrorListener mOnVideoPlayErrorListener = new IBBAd.OnVideoPlayErrorListener() {

		@Override
		public void onError() {
			
		}
	};
	
	IBBAd.OnVideoCountDownListener mOnVideoCountDownListener = new IBBAd.OnVideoCountDownListener() {

		@Override
		public void countDown(long total, long current) {
			
			totalTime = total;
			currentTime = current;
			// The seconds left are shown after integer division truncates them. For example, total
			// 15000 and current 3400 give 11600 / 1000 = 11.
			int lesstime = (int)((totalTime - currentTime)/1000);
			mBBAdProgressView.updateVideoCountDown(lesstime);
		}
	};
	
	IBBAd.OnAdCompletionListener mOnAdCompletionListener = new IBBAd.OnAdCompletionListener() {

		@Override
		public void onCompletion() {
			
		}
	};
	
	IBBAd.OnAdCloseListener mOnAdCloseListener = new IBBAd.OnAdCloseListener() {

		@Override
		public void onClose() {

			// Close counts as a view, not a click. The duration goes out under the ad id joined to
			// the current date with "_". BBADSystem then gets the totals with 0 as the fourth
			// argument, where install passes the current time, and the Activity finishes with a
			// fade.
			isClicked = false;
			isViewed = true;
			if (currentTime > 0) {
				try {
					String time = BBDateUtil.getCurDate();
					ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "sendDurationUMeng", new Object[]{ "f106ed35bae946b7b2eb6c93b8df84c5", adID+"_"+time, currentTime / 1000.0f });
					sendExprosureUrl();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			BBADSystem.getInstance().handleDataADfromType(BBADSystem.AdType.VIDEO, totalTime, currentTime, 0, isCompleted, isClicked, isViewed);
			Activity act = (Activity) getContext();
			act.finish();
			act.overridePendingTransition(BBResources.getIdentifier(act, "fade_in", "anim"), BBResources.getIdentifier(act, "fade_out", "anim"));
		}
	};
	
	MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
		
		@Override
		public void onPrepared(MediaPlayer mp) {
			
		}
	};
	

	IBBAd.OnAdPlayAgainListener mOnAdPlayAgainListener = new IBBAd.OnAdPlayAgainListener() {

		@Override
		public void onPlay() {
			
			// Replay works only on WiFi. Otherwise a toast asks for WiFi and no state changes.
			if (BBNetUtil.getInstance().isWiFiActive(getContext())) {
				
				// The web view is hidden through a queued message, so the hide runs after this
				// callback returns.
				mBBWebViewHideHandler.sendEmptyMessage(0);
				
				isClicked = false;
				isViewed = true;
				// The finished play is reported before the next ad is requested and started.
				// initUploadData then clears the counters so the new play starts from zero.
				BBADSystem.getInstance().handleDataADfromType(BBADSystem.AdType.VIDEO, totalTime, currentTime, 0, isCompleted, isClicked, isViewed);
				
				BBADSystem.getInstance().requestAdListing(BBADSystem.AdType.VIDEO);
				BBADUnitData data = BBADSystem.getInstance().getNextADDataVideo();
				BBADSystem.getInstance().playNextADDataVideo(data);
				// The end page's pending close is cancelled once the replay has begun; the replayed
				// video's end sends it again.
				mHandler.removeCallbacksAndMessages(null);
				
				initUploadData();
			} else {
				Toast.makeText( getContext(), BBResources.getIdentifier((Activity) getContext(), "bb_please_turn_on_wifi", "string"), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	IBBAd.OnAdInstallAppListener mOnAdInstallAppListener = new IBBAd.OnAdInstallAppListener() {

		@Override
		public void onInstall() {
			
			// Install reports a click stamped with the current time and opens the current unit's
			// link through a reflected PluginWebView. With no current unit, only isClicked
			// changes.
			isClicked = true;
			BBADUnitData data = BBADSystem.getInstance().getUnitDataCurrent( );
			if(null!=data){
				String url = data.getOpenUrl();
				String appKey = data.getAppKey();
				String appName = data.getAppName();
				String umKey = data.getUmKey();
				int openType = data.getOpenType();
				
				isClicked = true;
				isViewed = false;
				BBADSystem.getInstance().handleDataADfromType(BBADSystem.AdType.VIDEO, totalTime, currentTime, System.currentTimeMillis(), isCompleted, isClicked, isViewed);

				try {
					Object owner = ReflectUtil.newInstance( "com.jalnoren.bbmodule.plugin.webview.PluginWebView");
					ReflectUtil.invokeMethod( owner, "openLink", new Object[]{url, appKey, appName, umKey, openType} );
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	IBBAd.OnAdLoadingListener mOnAdLoadingListener = new IBBAd.OnAdLoadingListener() {

		@Override
		public void loading(int progress) {
			
			// Each progress tick shows the loading and progress views again, so they are visible
			// even if something hid them earlier.
			mBBAdLoadingView.show();
			mBBAdProgressView.show();
			mBBAdProgressView.updateLoadingProgress(progress);

		}
	};
	
	/**
	 * Hides the end page when its message is handled. The replay listener sends that message.
	 */
	private Handler mBBWebViewHideHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			mBBAdWebView.hide();
		}
	};
	
	/**
	 * exprosureurl must be JSON array text; malformed text throws JSONException to the caller,
	 * whose catch prints it. Each non-empty entry gets its own POST through BBNetUtil, and both
	 * callbacks ignore the outcome.
	 */
	private void sendExprosureUrl() throws JSONException {
		if (null == exprosureurl || "".equals(exprosureurl)) {
			return;
		}
		
		JSONArray urlsJsonArray = new JSONArray(exprosureurl);
		
		for (int i = 0; i < urlsJsonArray.length(); i++) {
			String urlStr = urlsJsonArray.getString(i);
			if (urlStr == null || "".equals(urlStr)) {
				continue;
			}
			
			BBNetUtil.getInstance().volleyPost(getContext(), urlStr, null, new Response.Listener<String>() {
				
				@Override
				public void onResponse(String response) {

				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});
		}
	}
}
