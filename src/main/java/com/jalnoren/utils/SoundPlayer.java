package com.jalnoren.utils;

import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.jalnoren.app.App;

import java.util.HashSet;
import java.util.Set;

/**
 * 音效播放: raw资源首次播放时加载, 加载完即播放, 之后直接播放
 */
public class SoundPlayer implements SoundPool.OnLoadCompleteListener {

    private static SoundPlayer instance;

    private final SoundPool soundPool;
    private final SparseIntArray sampleIds = new SparseIntArray();
    private final Set<Integer> loaded = new HashSet<Integer>();

    private SoundPlayer() {
        // At most four sounds play at once; game usage.
        soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME).build()).build();
        soundPool.setOnLoadCompleteListener(this);
    }

    public static synchronized SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    public void play(int rawRes) {
        // A missing key reads as 0, meaning never requested.
        int sampleId = sampleIds.get(rawRes);
        if (sampleId == 0) {
            // The first call only loads; onLoadComplete plays it.
            sampleIds.put(rawRes, soundPool.load(App.get(), rawRes, 1));
        } else if (loaded.contains(sampleId)) {
            soundPool.play(sampleId, 1, 1, 1, 0, 1);
        }
    }

    @Override
    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
        // Status 0 is success; a failed sample never joins loaded, so later calls stay silent.
        if (status == 0) {
            loaded.add(sampleId);
            // Full volume both sides, priority 1, no loop, normal rate.
            pool.play(sampleId, 1, 1, 1, 0, 1);
        }
    }
}
