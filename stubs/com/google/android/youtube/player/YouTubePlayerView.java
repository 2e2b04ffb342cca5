package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the YouTube Android Player API's player view (the API is not served): a dark red
 * view with the network's name that hands out one Player. The player keeps the cued playlist, its
 * index, whether it plays and where it is (each video lasts VIDEO_MILLIS of the clock); next() and
 * previous() are the player's own buttons, and a video that plays to its end moves on as the real
 * player does. Any key is accepted.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public static final int VIDEO_MILLIS = 60000;

    /** The player this view handed out, until it is released. */
    public Player player;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(120, 0, 0));
        TextView name = new TextView(context);
        name.setText("YouTube");
        name.setTextColor(Color.WHITE);
        name.setGravity(Gravity.CENTER);
        addView(name);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final boolean restored = player != null && !player.released;
        if (!restored) {
            player = new Player();
        }
        final Player given = player;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, given, restored);
            }
        });
    }

    public static class Player implements YouTubePlayer, Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());
        public final List<String> videos = new ArrayList<String>();
        public int index;
        public boolean fullscreen;
        public boolean released;
        private boolean playing;
        private int startMillis;
        private long playedSince;
        private OnFullscreenListener fullscreenListener;
        private PlaylistEventListener playlistListener;
        private PlaybackEventListener playbackListener;
        private PlayerStateChangeListener stateListener;

        private void alive() {
            if (released) {
                throw new IllegalStateException("This YouTubePlayer has been released");
            }
        }

        @Override
        public void cueVideos(List<String> videoIds, int startIndex, int timeMillis) {
            // The state listener gets no onLoading, onLoaded or onVideoStarted here; the real
            // player sends them.
            alive();
            stop();
            videos.clear();
            videos.addAll(videoIds);
            index = startIndex;
            startMillis = timeMillis;
        }

        @Override
        public void play() {
            alive();
            if (!playing && !videos.isEmpty()) {
                playing = true;
                playedSince = SystemClock.uptimeMillis();
                handler.postDelayed(this, VIDEO_MILLIS - startMillis);
                if (playbackListener != null) {
                    playbackListener.onPlaying();
                }
            }
        }

        @Override
        public void pause() {
            alive();
            if (playing) {
                stop();
                if (playbackListener != null) {
                    playbackListener.onPaused();
                }
            }
        }

        private void stop() {
            startMillis = getCurrentTimeMillis();
            playing = false;
            handler.removeCallbacks(this);
        }

        /** The video has played to its end: the listener is told, then the playlist moves on. */
        @Override
        public void run() {
            stop();
            int ended = index;
            if (stateListener != null) {
                stateListener.onVideoEnded();
            }
            if (index == ended && !playing && hasNext()) {
                next();
                play();
            }
        }

        @Override
        public boolean isPlaying() {
            alive();
            return playing;
        }

        @Override
        public boolean hasNext() {
            return index + 1 < videos.size();
        }

        @Override
        public boolean hasPrevious() {
            return index > 0;
        }

        @Override
        public void next() {
            move(1);
            if (playlistListener != null) {
                playlistListener.onNext();
            }
        }

        @Override
        public void previous() {
            move(-1);
            if (playlistListener != null) {
                playlistListener.onPrevious();
            }
        }

        private void move(int step) {
            alive();
            if (step > 0 ? !hasNext() : !hasPrevious()) {
                throw new java.util.NoSuchElementException();
            }
            boolean wasPlaying = playing;
            stop();
            index += step;
            startMillis = 0;
            if (wasPlaying) {
                play();
            }
        }

        @Override
        public int getCurrentTimeMillis() {
            alive();
            return playing ? startMillis + (int) (SystemClock.uptimeMillis() - playedSince) : startMillis;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            alive();
            if (this.fullscreen != fullscreen) {
                this.fullscreen = fullscreen;
                if (fullscreenListener != null) {
                    fullscreenListener.onFullscreen(fullscreen);
                }
            }
        }

        /**
         * Ignored here, as is the button setting below; the real player changes its fullscreen
         * handling by these.
         */
        @Override
        public void setFullscreenControlFlags(int flags) {
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlaylistEventListener(PlaylistEventListener listener) {
            playlistListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void release() {
            handler.removeCallbacks(this);
            playing = false;
            released = true;
        }
    }
}
