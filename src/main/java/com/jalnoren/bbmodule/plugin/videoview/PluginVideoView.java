package com.jalnoren.bbmodule.plugin.videoview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.common.wiget.BBFullScreenVideoView;
import com.jalnoren.utils.LogUtil;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * @des 全屏播放assets中的视频(VideoBo)：可带关闭按钮和播放控制条，按次数播放，播完或关闭时通知引擎
 */
public class PluginVideoView extends Plugin {

	private FrameLayout movieLayout;
	/**
	 * Counts finished plays of the current movie. playMovie resets it to 0.
	 */
	private int playedCount;

	/**
	 * 预先把视频从assets取出到缓存目录(VideoView只能播放文件)
	 */
	public void prepareMovie(String name) {
		// Copies on the calling thread. Later plays reuse the cached file.
		movieFile(name);
	}

	/**
	 * @param callBack    播完或点关闭后发给引擎的通知名，空则不通知
	 * @param closeButton 是否显示关闭按钮，图片为assets中的closeImg，按下时为changeImg
	 * @param controls    是否显示播放控制条
	 * @param playCount   播放次数
	 */
	public void playMovie(final String callBack, String videoName, final Boolean closeButton, final Boolean controls,
						  final String closeImg, final String changeImg, final Integer playCount) {
		// The copy happens before the UI work. A missing asset returns without showing anything or
		// notifying.
		final String path = movieFile(videoName);
		if (path == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any earlier movie is removed first, without notifying the engine, so only one
				// layout exists.
				removeMovie();
				movieLayout = new FrameLayout(activity);
				movieLayout.setBackgroundColor(Color.BLACK);
				// Clickable so touches do not reach the views underneath.
				movieLayout.setClickable(true);
				final BBFullScreenVideoView videoView = new BBFullScreenVideoView(activity);
				// videoView must stay child 0 because removeMovie reads getChildAt(0). The close
				// button goes after it.
				movieLayout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
				if (controls) {
					videoView.setMediaController(new MediaController(activity));
				}
				if (closeButton) {
					ImageView close = new ImageView(activity);
					close.setImageDrawable(buttonImage(closeImg, changeImg));
					close.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finishMovie(callBack);
						}
					});
					movieLayout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
				}
				playedCount = 0;
				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// playCount 3 plays three times. A value of 1 or less finishes after the
						// first play.
						if (++playedCount < playCount) {
							videoView.start();
						} else {
							finishMovie(callBack);
						}
					}
				});
				activity.addContentView(movieLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				// The path is set after the layout is attached, then playback starts.
				videoView.setVideoPath(path);
				videoView.start();
			}
		});
	}

	/**
	 * 盒子视频：播放一次，不带按钮，不通知引擎
	 */
	public void playBoxMovie(String name) {
		// A null callBack means finishMovie posts nothing.
		playMovie(null, name, false, false, null, null, 1);
	}

	/**
	 * 引擎关闭视频，不再通知引擎
	 */
	public void closeMovie() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				removeMovie();
			}
		});
	}

	private void finishMovie(String callBack) {
		// Runs on the UI thread from the view listeners. The movie is removed before the engine is
		// told.
		removeMovie();
		if (callBack != null && !"".equals(callBack)) {
			PlatformSystem.postNotification(callBack);
		}
	}

	private void removeMovie() {
		if (movieLayout != null) {
			((BBFullScreenVideoView) movieLayout.getChildAt(0)).stopPlayback();
			((ViewGroup) movieLayout.getParent()).removeView(movieLayout);
			movieLayout = null;
		}
	}

	private Drawable buttonImage(String image, String pressedImage) {
		StateListDrawable drawable = new StateListDrawable();
		try {
			if (pressedImage != null && !"".equals(pressedImage)) {
				// The pressed state is added first. StateListDrawable uses the first match, and
				// the empty state set matches everything.
				drawable.addState(new int[]{android.R.attr.state_pressed},
						Drawable.createFromStream(activity.getAssets().open(pressedImage), pressedImage));
			}
			drawable.addState(new int[]{}, Drawable.createFromStream(activity.getAssets().open(image), image));
		} catch (Exception e) {
			LogUtil.e("[PluginVideoView] " + image + ": " + e);
		}
		return drawable;
	}

	/**
	 * assets中的视频在缓存目录中的文件路径，取不到时为null
	 */
	private String movieFile(String name) {
		File file = new File(activity.getCacheDir(), name);
		try {
			// An existing cache file is reused as is, even if the asset with that name has
			// changed.
			if (!file.exists()) {
				FileUtils.copyInputStreamToFile(activity.getAssets().open(name), file);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			LogUtil.e("[PluginVideoView] " + name + ": " + e);
			return null;
		}
	}
}
