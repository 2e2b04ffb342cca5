package com.jalnoren.common.wiget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 视频控件：VideoView，并在视频准备好时记下视频的宽高(mVideoWidth、mVideoHeight)供子类测量时使用
 */
public class BBVideoView extends VideoView {

    protected int mVideoWidth;
    protected int mVideoHeight;

    public BBVideoView(Context context) {
        super(context);
        // Installs the wrapper at construction so the video size is recorded even if no listener
        // is ever set.
        setOnPreparedListener(null);
    }

    public BBVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(null);
    }

    public BBVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnPreparedListener(null);
    }

    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
        // Each call replaces the previous wrapper. Only the latest l is forwarded.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                // The size is stored first, so the layout pass it triggers sees it. Both values
                // are 0 until prepared.
                requestLayout();
                if (l != null) {
                    l.onPrepared(mp);
                }
            }
        });
    }
}
