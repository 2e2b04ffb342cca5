package com.jalnoren.plugin.youtube.act;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base of the video screens: lays out the screen through the hooks, hands the player's
 * initialisation on to onPlayerInitialized or retryInitPlayer, and places views in the 1500x1000
 * design space of App.getScreenInfo().
 */
public abstract class BBYouTubeAct extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout first, so initViews can find the views.
        setContentView(getLayoutId());
        // Views exist before they are sized and before listeners are bound.
        initViews();
        applyLayout();
        bindListeners();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void applyLayout();

    protected abstract void bindListeners();

    protected abstract void onPlayerInitialized(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored);

    protected abstract void retryInitPlayer();

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // Passes the player on as it is; keeping it is left to the subclass.
        onPlayerInitialized(provider, player, wasRestored);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Every failure, whatever its result, goes to retryInitPlayer.
        retryInitPlayer();
    }

    /** Size in design units; 0 keeps the layout's own. */
    protected void setViewSize(View view, float width, float height) {
        // The cast truncates: at scale 0.5, 101 design units become 50 pixels.
        float scale = App.getScreenInfo().getScale();
        ViewGroup.MarginLayoutParams params = params(view);
        // A width of 0 or less keeps the layout's own, so MATCH_PARENT and WRAP_CONTENT can't be
        // set here.
        if (width > 0) {
            params.width = (int) (width * scale);
        }
        if (height > 0) {
            params.height = (int) (height * scale);
        }
        view.setLayoutParams(params);
    }

    /** Size and margins in design units; a size of 0 keeps the layout's own. */
    protected void setViewLayout(View view, float width, float height, float left, float top, float right, float bottom) {
        setViewSize(view, width, height);
        float scale = App.getScreenInfo().getScale();
        // setViewSize has just installed MarginLayoutParams, so this cast holds.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Margins are always set, 0 included, unlike sizes.
        params.setMargins((int) (left * scale), (int) (top * scale), (int) (right * scale), (int) (bottom * scale));
        view.setLayoutParams(params);
    }

    private ViewGroup.MarginLayoutParams params(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams) params;
        }
        // Without params both sides wrap content; other params are copied, keeping their width and
        // height.
        return params == null ? new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new ViewGroup.MarginLayoutParams(params);
    }

    protected void setTextSize(TextView view, int size) {
        // Size is in sp and is not scaled to the design space.
        view.setTextSize(size);
    }

    protected void hideSystemBars() {
        // Sticky immersive mode: a swipe shows the bars briefly, then they hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
