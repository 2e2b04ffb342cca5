/*
 * Plays a list of YouTube videos in an Android activity, with a thumbnail list beside the player,
 * custom back, play and fullscreen buttons, and a recommendation tile shown while playback is
 * paused. onResume initializes the player view, and onPlayerInitialized installs the player
 * listeners and asks the VideoPresenter to load videos. The VideoView callbacks showContent and
 * showError then switch between content and error screens, and playCurrentVideo cues the whole
 * list starting at currentIndex. currentIndex is shared by the adapter, the title and the
 * switching logic, and savedPosition carries a resume point across instance-state save and
 * restore. Three Handler subclasses run timed work on the main thread: re-hiding system bars,
 * hiding a touch mask and pulsing the recommendation tile.
 */
package com.jalnoren.plugin.youtube.act;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.umeng.BBUmengAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.app.ScreenInfo;
import com.jalnoren.plugin.youtube.R;
import com.jalnoren.plugin.youtube.dl.YouTuBeBean;
import com.jalnoren.plugin.youtube.listener.VideoView;
import com.jalnoren.plugin.youtube.player.VideoPresenter;
import com.jalnoren.plugin.AppUtils;
import com.jalnoren.plugin.DeviceUtils;
import com.jalnoren.plugin.LogUtils;
import com.jalnoren.utils.MarketUtils;
import com.jalnoren.plugin.NetworkUtils;
import com.jalnoren.utils.SoundPlayer;
import com.jalnoren.util.ToastUtil;
import com.jalnoren.utils.screen.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ralbetec.jalnoren.plugins.PluginPlatformSystem;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayAct extends BBYouTubeAct implements View.OnClickListener, View.OnTouchListener, VideoView {
    /**
     * Set in onPlayerInitialized and set back to null whenever it is released, in
     * onSaveInstanceState and onDestroy; the button handlers check it for null before use.
     */
    private YouTubePlayer youTubePlayer;

    /**
     * Looked up lazily by getRecommendLayout, which is also the only place recommendAppLayout is
     * assigned.
     */
    private RelativeLayout recommendLayout;
    private RelativeLayout recommendAppLayout;

    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;
    private YouTubePlayerView playerView;

    private VideoPresenter videoController;

    // 控件区
    private ImageView backButton;
    private ImageView playButton;
    private ImageView fullScreenButton;
    /**
     * Overlay made visible by MaskHideHandler for one second and by onStop; it is registered with
     * onClick, which has no branch for it and does nothing.
     */
    private View maskView;
    private TextView titleView;
    private RecyclerView videoList;
    private ImageView loadingView;
    private RelativeLayout errorLayout;


    private VideoAdapter videoAdapter;
    /**
     * Index into videoController.getVideos() of the selected video; it is saved and restored with
     * instance state and highlighted in the list.
     */
    private int currentIndex = 0;

    private ControlsHideHandler controlsHider;
    private MaskHideHandler maskHider;

    /**
     * Set by onAdStarted and cleared again on every onVideoStarted.
     */
    private boolean adStarted = false;
    /**
     * Time in milliseconds of the previous playlist previous/next event; the initial -1 makes the
     * first switch always count as more than 2000 ms apart.
     */
    private long lastSwitchTime = -1;

    /**
     * Position in milliseconds to cue from; playCurrentVideo zeroes it right after passing it to
     * cueVideos, so a saved position is applied only once.
     */
    private int savedPosition = 0;

    /**
     * Builds the recommendation views once: finds both, sizes them in design units and installs
     * the tap handler, so the page-view event is sent only the first time the tile is needed.
     */
    private RelativeLayout getRecommendLayout() {
        if (recommendLayout == null) {
            trackPageView();
            recommendLayout = findViewById(R.id.rl_video_recommend);
            recommendAppLayout = findViewById(R.id.rl_video_recommend_app);
            setViewSize(recommendLayout, 245, 183);
            setViewLayout(recommendAppLayout, 164, 164, 22, 9, 0, 0);
            recommendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackRecommendClick();
                    openCartoonApp();
                }
            });
        }
        return recommendLayout;
    }

    private void trackRecommendClick() {
        // Reports a tap on the tile, with the target package as the event value.
        BBUmengAnalytics.get().sendEvent("0C5E747773C58CBB2948AC5FEBD12C56", cartoonPackage);
    }


    private void trackPageView() {
        BBUmengAnalytics.get().sendEvent("1026475C47F4402CF5E4CE4EB9767A03", cartoonPackage);
    }

    private ScaleHandler scaleHandler;

    /**
     * Created on first use, so onDestroy only stops it if a pause ever started the pulse.
     */
    private ScaleHandler getScaleHandler() {
        if (scaleHandler == null) {
            scaleHandler = new ScaleHandler();
        }
        return scaleHandler;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.d("onSaveInstanceState");
        // The position is read before release, and the field is nulled so later code sees no
        // player and calls initPlayer again.
        if (youTubePlayer != null) {
            savedPosition = youTubePlayer.getCurrentTimeMillis();
            youTubePlayer.release();
        }
        youTubePlayer = null;
        outState.putInt("savedPosition", savedPosition);
        outState.putInt("currentIndex", currentIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * Playback resumes on the video and at the position captured in onSaveInstanceState. If that
     * position was already used, it has been reset to 0.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        savedPosition = savedInstanceState.getInt("savedPosition");
        currentIndex = savedInstanceState.getInt("currentIndex");
        LogUtils.d("onRestoreInstanceState");
        // playCurrentVideo returns early while the video list is still empty, in which case
        // showContent applies savedPosition once loading finishes.
        playCurrentVideo(savedPosition);
    }

    @Override
    protected void onDestroy() {
        if (youTubePlayer != null) {
            youTubePlayer.release();
        }
        youTubePlayer = null;
        // Stops the repeating pulse so no delayed runnable animates views after the activity is
        // gone.
        if (scaleHandler != null) {
            scaleHandler.stop();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        LogUtils.d("getLayoutId" + System.currentTimeMillis());
        return R.layout.act_youtube_play;
    }

    private void initPlayer() {
        // Initialization is asynchronous; the player is usable only after onPlayerInitialized
        // stores it. Called from onResume, retryInitPlayer and playCurrentVideo when no player
        // exists.
        playerView.initialize("YOUR_YOUTUBE_API_KEY", this);

    }


    @Override
    protected void initViews() {
        // The presenter is given this activity as its VideoView.
        videoController = new VideoPresenter(this);
        controlsHider = new ControlsHideHandler();
        maskHider = new MaskHideHandler();
        playerView = findViewById(R.id.player);

        backButton = findViewById(R.id.iv_back);
        playButton = findViewById(R.id.iv_play);
        fullScreenButton = findViewById(R.id.iv_full_screen);
        maskView = findViewById(R.id.v_full);
        titleView = findViewById(R.id.tv_title);
        videoList = findViewById(R.id.rv);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        videoList.setLayoutManager(linearLayoutManager);
        videoAdapter = new VideoAdapter();
        videoList.setAdapter(videoAdapter);
        // The drawable of iv_loading is cast to AnimationDrawable and started here; later states
        // only hide the view, so the layout must supply an animation-list drawable or the cast
        // throws.
        loadingView = findViewById(R.id.iv_loading);
        ((AnimationDrawable) loadingView.getDrawable()).start();
        errorLayout = findViewById(R.id.rl_error);
    }


    @Override
    protected void applyLayout() {
        // All sizes are in design units that grow with the extra screen height and width beyond
        // the design size.
        int extraHeight = App.getScreenInfo().getExtraHeight();
        final ImageView iv_bg_list = findViewById(R.id.iv_bg_list);
        setViewSize(iv_bg_list, 420 + App.getScreenInfo().getExtraWidth() / 2, 0);
        float playWidth = extraHeight * 0.6f + 736;
        // The player box is 16:9: with extraHeight 0, playWidth is 736 and playHeight is about
        // 1308.4, the longer side.
        float playHeight = playWidth * 1.7777777f;
        // Half of the space left beside the box, plus a quarter of the extra width, so the box
        // sits centred and shifted with wide screens.
        float playMargin = (ScreenInfo.DESIGN_WIDTH - playHeight) * 0.5f + App.getScreenInfo().getExtraWidth() / 4;


        showNormalLayout();

        float recommendScale = 0.5f;
        setViewLayout(videoList, 0, 0, 0, extraHeight * recommendScale + 80, App.getScreenInfo().getExtraWidth() / 8, extraHeight * recommendScale + 80);

        // Buttons grow with extra height: at extraHeight 0 they are 136 with margin 10; at 100
        // they are 156 with margin 35, and the fullscreen button below is 100.
        int buttonSize = (int) (extraHeight * 0.2 + 136);
        float margin = (float) (extraHeight * 0.25 + 10);
        setViewLayout(backButton, buttonSize, buttonSize, margin + playMargin, margin, 0, 0);
        setViewLayout(playButton, buttonSize, buttonSize, margin + playMargin, 0, 0, margin);
        ScreenUtils.init(App.get());
        int fullSize = (int) (extraHeight * 0.10 + 90);
        setViewLayout(fullScreenButton, fullSize, fullSize, 0, 0, margin + playMargin, (float) (extraHeight * 0.35 + 30));
        // The title spans the design width minus the back-button block and a 40-unit left margin.
        setViewLayout(titleView, ScreenInfo.DESIGN_WIDTH - (buttonSize + margin + playMargin) - 40, 0, 40, extraHeight * 0.40f + 45, 0, 0);
        setTextSize(titleView, 16);

    }

    /**
     * Called from the fullscreen listener; with FULLSCREEN_FLAG_CUSTOM_LAYOUT the activity resizes
     * the player container itself, here to the whole screen, and the back button is hidden.
     */
    private void showFullScreenLayout() {
        setViewSize(findViewById(R.id.rl_play), App.getScreenInfo().getScreenWidth() + 1, App.getScreenInfo().getScreenHeight() + 1);
        backButton.setVisibility(View.GONE);
    }

    /**
     * Repeats the geometry of applyLayout so leaving fullscreen restores the original box; both
     * formulas must stay in step.
     */
    private void showNormalLayout() {
        int extraHeight = App.getScreenInfo().getExtraHeight();
        float playWidth = extraHeight * 0.6f + 736;
        float playHeight = playWidth * 1.7777777f;
        float playMargin = (ScreenInfo.DESIGN_WIDTH - playHeight) * 0.5f + App.getScreenInfo().getExtraWidth() / 4;
        setViewLayout(findViewById(R.id.rl_play), playHeight, playWidth, playMargin, extraHeight * 0.7f + 172, 0, 0);
        backButton.setVisibility(View.VISIBLE);
    }

    private static final String cartoonPackage = "com.ralbetec.jalnoren.cartoon";

    /**
     * Launches the package if installed, otherwise opens its market listing with a source tag.
     */
    private void openCartoonApp() {
        if (DeviceUtils.isAppInstalled(cartoonPackage)) {
            PluginPlatformSystem.launchApp(cartoonPackage, false);
        } else {
            MarketUtils.openMarket(cartoonPackage, "900_产品内MV推荐");
        }
    }

    @Override
    protected void bindListeners() {
        playButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        maskView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            SoundPlayer.getInstance().play(R.raw.click);
            BBUmengAnalytics.get().sendEvent("6c9c184cfc0f47979441a25a81a27913");
            finish();
        } else if (v == errorLayout) {
            // Asks the presenter to load the videos again.
            videoController.refresh();
        } else if (v == playButton) {
            LogUtils.d("mIvPlay click");
            if (youTubePlayer != null) {
                if (youTubePlayer.isPlaying()) {
                    LogUtils.d("mIvPlay pause");
                    youTubePlayer.pause();
                } else {
                    LogUtils.d("mIvPlay play");
                    youTubePlayer.play();
                }
            }
        } else if (v == fullScreenButton) {
            // Fullscreen is refused while the error or loading view is showing.
            if (errorLayout.getVisibility() == View.VISIBLE ||
                    loadingView.getVisibility() == View.VISIBLE) {
                return;
            }
            if (youTubePlayer != null) {
                youTubePlayer.setFullscreen(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("onResume");
        // The player is initialized on every resume, because onSaveInstanceState may have released
        // it. The system-bar hider restarts at once, and page timing begins, ended in onPause with
        // the same title string.
        initPlayer();
        controlsHider.start();
        UMGameAgent.onPageStart(getPlayTimeTitle());
    }

    @Override
    protected void onPause() {
        LogUtils.d("onPause");
        controlsHider.stop();
        UMGameAgent.onPageEnd(getPlayTimeTitle());
        super.onPause();
    }

    /**
     * Includes the language name, so play time is reported per language; onPageStart and onPageEnd
     * must receive identical strings.
     */
    private String getPlayTimeTitle() {
        return "MV（" + AppUtils.getLanguageName() + "语言）播放时长";
    }

    private int initRetryCount = 0;

    @Override
    protected void retryInitPlayer() {
        // Allows three retries: the counter reaches 1, 2 and 3 with a retry each time, and the
        // fourth failure does nothing. onPlayerInitialized resets it, so each new run of failures
        // gets three more.
        if (++initRetryCount <= 3) {
            initPlayer();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // resumed is true between onStart and onStop and gates the toast and sound in
        // showNoNetwork.
        maskHider.show();
        resumed = true;
    }

    @Override
    protected void onStop() {
        resumed = false;
        // Left visible with no hide scheduled; the next onStart or player initialization calls
        // maskHider.show, which hides it one second later.
        maskView.setVisibility(View.VISIBLE);
        super.onStop();
    }

    @Override
    protected void onPlayerInitialized(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored) {
        LogUtils.d("initYouTubePlayer");
        // A successful start restores the full retry budget.
        initRetryCount = 0;
        maskHider.show();

        // 保存Player实例
        youTubePlayer = player;

        // 设置全屏控制
        player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        // The player only reports fullscreen changes through the listener below, which does the
        // resizing.
        player.setShowFullscreenButton(true);

        // Listeners are installed and videos requested only when wasRestored is false; a restored
        // player skips both.
        if (!wasRestored) {

            player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                @Override
                public void onFullscreen(boolean fullscreen) {
                    LogUtils.d("onFullscreen:" + fullscreen);
                    if (fullscreen) {
                        showFullScreenLayout();
                    } else {
                        //退出全屏了
                        showNormalLayout();
                    }
                }
            });
            // Previous/next from the player's own playlist controls move currentIndex through
            // switchVideo.
            player.setPlaylistEventListener(new YouTubePlayer.PlaylistEventListener() {
                @Override
                public void onPrevious() {
                    switchVideo(-1);
                    BBUmengAnalytics.get().sendEvent("f609b521d0134cce998e109c00aabf0d");
                }

                @Override
                public void onNext() {
                    switchVideo(1);
                    BBUmengAnalytics.get().sendEvent("3c269c24db204fc6a3ff9e6bc183cc9c");
                }

                @Override
                public void onPlaylistEnded() {
                }
            });
            player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                @Override
                public void onPlaying() {
                    onVideoPlaying();
                    BBUmengAnalytics.get().sendEvent("1e11ecba25a846e4b637e7e8491be555");
                    playButton.setImageResource(R.mipmap.iv_ytb_pause);

                }

                @Override
                public void onPaused() {
                    onVideoPaused();
                    // Pausing leaves fullscreen, so the fullscreen listener restores the normal
                    // layout with the list and tile visible; the play button then shows the play
                    // icon.
                    youTubePlayer.setFullscreen(false);
                    BBUmengAnalytics.get().sendEvent("b2b0431302c543ad9d46daa14f870475");
                    playButton.setImageResource(R.mipmap.iv_ytb_play);
                }

                @Override
                public void onStopped() {
                }

                @Override
                public void onBuffering(boolean buffering) {
                }

                @Override
                public void onSeekTo(int newPositionMillis) {
                }
            });

            player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void onLoading() {
                    LogUtils.d("onLoading");
                }

                @Override
                public void onLoaded(String videoId) {
                    LogUtils.d("onLoaded");
                }

                @Override
                public void onAdStarted() {
                    LogUtils.d("onAdStarted");
                    // Lets onVideoStarted tell a start that followed an ad from one that did not.
                    adStarted = true;
                }

                @Override
                public void onVideoStarted() {
                    LogUtils.d("onVideoStarted");
                    if (!adStarted) {
                    }
                    adStarted = false;
                }

                @Override
                public void onVideoEnded() {
                    // Acts only at the last cued video; earlier endings are left to the player's
                    // own playlist.
                    playNextOnEnd();

                }

                @Override
                public void onError(YouTubePlayer.ErrorReason errorReason) {
                    LogUtils.d("onError");
                    showNoNetwork();
                    onVideoPaused();
                    // Any exception from leaving fullscreen is caught and logged, so the error
                    // handler still completes.
                    if (youTubePlayer != null) {
                        try {
                            youTubePlayer.setFullscreen(false);
                        } catch (Exception e) {
                            LogUtils.d("player dead");
                        }
                    }
                }
            });


            // Results come back through showContent or showError.
            videoController.loadVideos();
        }
    }

    /**
     * dir is -1 or +1. The upper check compares with == size, so it keeps the index in range only
     * for single steps: with 5 videos at index 4, onNext gives 5, which is set back to 4.
     */
    private void switchVideo(int dir) {
        currentIndex += dir;
        if (currentIndex < 0) {
            currentIndex = 0;
        } else if (currentIndex == videoController.getVideos().size()) {
            currentIndex--;
        }
        long curTime = System.currentTimeMillis();
        // A second switch within 2000 ms of the previous one re-cues the list at currentIndex from
        // 0 and shows the paused state. Otherwise only the list highlight and title are refreshed.
        if (curTime - lastSwitchTime < 2000) {
            lastSwitchTime = curTime;
            selectVideo(currentIndex);
            onVideoPaused();
            updateTitle();
            return;
        }
        lastSwitchTime = curTime;
        videoAdapter.notifyDataSetChanged();
        updateTitle();
    }

    /**
     * time is the start position in milliseconds. Without a network the error screen is shown and
     * nothing is cued; the mask is shown before the empty-list check.
     */
    private void playCurrentVideo(int time) {
        if (!NetworkUtils.isConnected()) {
            showError();
            return;
        }
        maskHider.show();
        if (videoController.getVideos() == null || videoController.getVideos().size() == 0) {
            return;
        }
        playerView.setVisibility(View.VISIBLE);
        List<String> videoIds = new ArrayList<>();
        for (YouTuBeBean.VideoItem item : videoController.getVideos()) {
            videoIds.add(item.getVideoId());
        }

        // &#39; is the HTML escape for an apostrophe, so titles show plain quotes.
        String title = videoController.getVideos().get(currentIndex).getTitle().replaceAll("&#39;", "'");
        titleView.setText(title);

        if (youTubePlayer != null) {
            // cueVideos loads the whole list at currentIndex without starting playback, which is
            // why the play icon is set below; with no player yet, initialization is requested
            // instead.
            youTubePlayer.cueVideos(videoIds, currentIndex, time);
            savedPosition = 0;
        } else {
            initPlayer();
        }
        playButton.setImageResource(R.mipmap.iv_ytb_play);
    }

    private boolean resumed = false;

    /**
     * Playing hides the recommendation tile and stops its pulse; onVideoPaused reverses both.
     */
    private void onVideoPlaying() {
        getRecommendLayout().setVisibility(View.GONE);
        getScaleHandler().stop();
    }

    private void onVideoPaused() {
        // The list is slid in only if it is hidden and has items. The animation from
        // getHideAnimation moves from one own width to the right back to zero.
        if (videoList.getVisibility() == View.GONE && videoController.getVideos() != null && videoController.getVideos().size() > 0) {
            videoList.setVisibility(View.VISIBLE);
            videoList.startAnimation(getHideAnimation());
        }
        getRecommendLayout().setVisibility(View.VISIBLE);
        getScaleHandler().start();
    }

    public TranslateAnimation getShowAnimation() {
        if (showAnimation == null) {
            // Moves the view from its place to one own width to the right over one second.
            showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            showAnimation.setDuration(1000);
        }
        return showAnimation;
    }

    public TranslateAnimation getHideAnimation() {
        if (hideAnimation == null) {
            hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            hideAnimation.setDuration(1000);
        }
        return hideAnimation;
    }

    @Override
    public void showContent() {
        // The list is refreshed and the first video cued at savedPosition. The paused UI follows,
        // since cueing does not start playback.
        videoAdapter.notifyDataSetChanged();
        loadingView.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);
        playCurrentVideo(savedPosition);
        updateTitle();
        onVideoPaused();

    }

    @Override
    public void showError() {
        playerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        showNoNetwork();
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNoNetwork() {
        // Silent unless between onStart and onStop; the toast is always shown, but the sound is
        // skipped for the ja and ko language codes.
        if (resumed) {
            ToastUtil.showToast(AppUtils.getString(R.string.no_wifi));
            String language = AppUtils.getLanguageCode();
            switch (language) {
                case "ja":
                case "ko":
                    break;
                default:
                    SoundPlayer.getInstance().play(R.raw.nowifi);
                    break;
            }
        }
    }

    private void updateTitle() {
        // Any exception, such as while the list is still null, is logged and the title left
        // unchanged; the list scrolls to keep the current item visible.
        try {
            String title = videoController.getVideos().get(currentIndex).getTitle().replaceAll("&#39;", "'");
            titleView.setText(title);
            videoList.scrollToPosition(currentIndex);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private void playNextOnEnd() {
        // Wraps to the start: with 3 videos, ending index 2 gives 3, which is not below 3, so
        // index 0 is cued from position 0.
        if (!youTubePlayer.hasNext()) {
            ++currentIndex;
            if (currentIndex >= videoController.getVideos().size()) {
                currentIndex = 0;
            }
            selectVideo(currentIndex);
            updateTitle();
            onVideoPaused();
        }
    }

    /**
     * Cues from position 0 and rebinds the list, which moves the highlight to position.
     */
    private void selectVideo(int position) {
        currentIndex = position;
        playCurrentVideo(0);
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Shrinks the touched view to 80% on press and restores it on release; returning false lets
     * the click listener still fire.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setScaleX(0.8f);
                v.setScaleY(0.8f);
                break;
            case MotionEvent.ACTION_UP:
                v.setScaleX(1f);
                v.setScaleY(1f);
                break;
        }
        return false;
    }


    private VideoViewHolder createItemView(ViewGroup parent, int viewType) {
        // Inflated without a parent using the application context; all sizing happens in
        // VideoViewHolder.
        View view = android.view.View.inflate(App.get(), R.layout.item_video_play, null);
        return new VideoViewHolder(view);
    }

    private void bindItem(VideoViewHolder holder, final int position) {
        YouTuBeBean.VideoItem item = videoController.getVideos().get(position);
        Glide.with(App.get()).load(item.getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_default_rect).into(holder.iconView);

        String title = item.getTitle().replaceAll("&#39;", "'");
        holder.titleView.setText(title);
        // The current item gets a dark text colour and the selected state; all others get white
        // text.
        holder.titleView.setTextColor(currentIndex == position ? Color.argb(255, 51, 31, 0) : Color.WHITE);
        holder.rootView.setSelected(currentIndex == position);
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the thumbnail of the video already selected does nothing, and without a
                // network only the no-network feedback is given.
                if (currentIndex == position) {
                    return;
                }
                if (!NetworkUtils.isAvailable()) {
                    showNoNetwork();
                } else {
                    SoundPlayer.getInstance().play(R.raw.click);
                    selectVideo(position);
                }
            }
        });
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public View rootView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv);
            // Item, thumbnail and title sizes are fixed design units set once per holder.
            setViewLayout(itemView, 320, 256, 0, 20, 0, 30);
            setViewLayout(iconView, 260, 146, 0, 32, 0, 0);
            setViewLayout(titleView, 260, 0, 0, 8, 0, 0);
            setViewLayout(titleView, 260, 0, 0, 8, 0, 0);
            setTextSize(titleView, 8);
        }
    }

    private class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {
        @Override
        public YouTubePlayAct.VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            // Reports no items while the presenter has no list yet.
            return videoController.getVideos() == null ? 0 : videoController.getVideos().size();
        }
    }

    /**
     * Re-hides the system bars every 5 seconds while the activity is resumed. run posts itself
     * before hiding, so the loop continues until stop, and start clears pending posts first so two
     * loops never run.
     */
    private class ControlsHideHandler extends Handler implements Runnable {
        public void stop() {
            removeCallbacksAndMessages(null);
        }

        public void start() {
            removeCallbacksAndMessages(null);
            post(this);
        }


        @Override
        public void run() {
            postDelayed(this, 5000);
            hideSystemBars();
        }
    }

    /**
     * Each show makes the mask visible and restarts its one-second timer, so repeated calls extend
     * how long it stays up.
     */
    private class MaskHideHandler extends Handler implements Runnable {
        public void show() {
            removeCallbacksAndMessages(null);
            maskView.setVisibility(View.VISIBLE);
            postDelayed(this, 1000);
        }

        @Override
        public void run() {
            maskView.setVisibility(View.GONE);
        }
    }


    /**
     * Pulses the recommendation tile while playback is paused: every 10 seconds it scales to 105%
     * around its bottom centre for 100 ms, played three times because repeatCount is 2.
     */
    private class ScaleHandler extends Handler implements Runnable {

        public void stop() {
            removeCallbacksAndMessages(null);
        }

        public void start() {
            removeCallbacksAndMessages(null);
            if (scaleAnim == null) {
                scaleAnim = new ScaleAnimation(1f, 1.05f, 1f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
                scaleAnim.setDuration(100);
                scaleAnim.setRepeatCount(2);
            }
            // Makes sure recommendAppLayout has been looked up before run animates it.
            getRecommendLayout();
            post(this);
        }

        ScaleAnimation scaleAnim;

        @Override
        public void run() {
            postDelayed(this, 10000);
            recommendAppLayout.startAnimation(scaleAnim);
        }
    }
}
