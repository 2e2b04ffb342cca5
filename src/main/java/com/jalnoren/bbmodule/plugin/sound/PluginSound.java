package com.jalnoren.bbmodule.plugin.sound;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.SparseArray;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.utils.LogUtil;

/**
 * @des 声音播放：按名字播放assets中的声音，每个声音一个MediaPlayer，以编号返回给引擎(SoundBo)
 */
public class PluginSound extends Plugin {

	private final SparseArray<MediaPlayer> players = new SparseArray<MediaPlayer>();
	/**
	 * Ids start at 1 and only increase, so -1 is never a valid id.
	 */
	private int lastId;

	/**
	 * 播放声音，返回编号；声音不存在或无法播放时返回-1。不循环的声音播完即释放
	 */
	public synchronized Integer playSound(String name, Boolean loop) {
		MediaPlayer player = open(name);
		if (player == null) {
			return -1;
		}
		final int id = ++lastId;
		players.put(id, player);
		player.setLooping(loop);
		// A looping player never completes. A finished one-shot sound is released, and later calls
		// with its id do nothing.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopSound(id);
			}
		});
		player.start();
		return id;
	}

	/**
	 * 声音时长(秒)，声音不存在时为0
	 */
	public Float getSoundDuration(String name) {
		MediaPlayer player = open(name);
		if (player == null) {
			return 0f;
		}
		// Milliseconds become seconds, e.g. 2500 gives 2.5. This uses its own player, released
		// right after.
		float duration = player.getDuration() / 1000f;
		player.release();
		return duration;
	}

	public synchronized void changeAudioVolume(Integer id, Float volume) {
		MediaPlayer player = players.get(id);
		if (player != null) {
			player.setVolume(volume, volume);
		}
	}

	public synchronized void pauseSound(Integer id) {
		MediaPlayer player = players.get(id);
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	public synchronized void resumeSound(Integer id) {
		MediaPlayer player = players.get(id);
		if (player != null) {
			player.start();
		}
	}

	public synchronized void stopSound(Integer id) {
		MediaPlayer player = players.get(id);
		if (player != null) {
			// The id is removed before release, so a lookup never returns a released player.
			players.remove(id);
			player.stop();
			player.release();
		}
	}

	public synchronized void stopAllSound() {
		// Key 0 is read each time because stopSound shrinks the array. Stepping an index would
		// skip entries.
		while (players.size() > 0) {
			stopSound(players.keyAt(0));
		}
	}

	/**
	 * 打开assets中的声音并准备好，失败时返回null
	 */
	private MediaPlayer open(String name) {
		MediaPlayer player = new MediaPlayer();
		try {
			// openFd works only for assets stored uncompressed. Otherwise it throws, and open
			// returns null.
			AssetFileDescriptor afd = activity.getAssets().openFd(name);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// setDataSource has taken the descriptor, so afd can be closed before prepare.
			afd.close();
			player.prepare();
			return player;
		} catch (Exception e) {
			LogUtil.e("[Sound] " + name + ": " + e);
			player.release();
			return null;
		}
	}
}
