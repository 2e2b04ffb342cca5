package com.ralbetec.jalnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.jni.plugin.manager.LoopmeBo;
import com.jalnoren.bbmodule.system.jni.plugin.manager.SoundBo;
import com.jalnoren.bbmodule.system.jni.plugin.manager.TencentGDTBo;
import com.jalnoren.bbmodule.system.jni.plugin.manager.VideoBo;
import com.jalnoren.common.manager.BBAdVideoManager;
import com.jalnoren.common.wiget.BBAdVideoView;
import com.jalnoren.common.wiget.BBFullScreenVideoView;
import com.loopme.LoopMeBanner;
import com.qq.e.ads.banner.BannerView;
import com.ralbetec.framework.constant.Const;
import com.ralbetec.jalnoren.solar2.R;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sound, video, GDT and LoopMe plugins as the engine reaches them through SoundBo, VideoBo, TencentGDTBo and LoopmeBo. */
@RunWith(RobolectricTestRunner.class)
public class BBModuleMediaTest {

    private static final String DING = "sound/ding.ogg";
    private static final String INTRO = "video/intro.mp4";

    private ActivityController<PluginActivity> controller;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume. The idle then runs the UI
        // work the plugins posted while starting.
        controller = Robolectric.buildActivity(PluginActivity.class).setup();
        idle();
        // Messages sent during launch are dropped, so each test compares only the messages it
        // causes.
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        controller.get().finish();
        controller.pause().stop().destroy();
        // The video-ad manager is process-wide: the next test starts without a loaded LoopMe ad.
        ReflectionHelpers.setField(BBAdVideoManager.getInstance(), "loopmeSuccess", false);
        // This flag is static and one test sets it to portrait, so it is put back before the next
        // test.
        Const.SCREEN_PROTRAIT = false;
    }

    /**
     * The plugins post their view changes to the main looper. Nothing shows on screen until this
     * runs them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of that class on screen, or null. */
    private <T extends View> T shown(Class<T> type) {
        return Screens.find(controller.get(), type);
    }

    @Test
    public void soundPlaysAnAssetAndItsStreamIsDrivenById() {
        // The media device under Robolectric: every sound lasts 500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Shadows are collected in creation order: 0 from soundDuration, 1 the looping stream, 2
        // the one-shot stream, 3 and 4 the two streams started before stopAllSound.
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        // The 500 ms the media device reports comes back in seconds, as 0.5.
        assertEquals(0.5f, SoundBo.soundDuration(DING), 0f);
        int loop = SoundBo.playSound(DING, true);
        int once = SoundBo.playSound(DING, false);
        // -1 is the id for "no stream". Each playSound call gets its own player and id.
        assertNotEquals(-1, loop);
        assertNotEquals(loop, once);
        ShadowMediaPlayer loopPlayer = players.get(1);
        assertTrue(loopPlayer.isReallyPlaying());

        SoundBo.changeAudioVolume(loop, 0.3f);
        assertEquals(0.3f, loopPlayer.getLeftVolume(), 0f);
        SoundBo.pauseSound(loop);
        assertEquals(ShadowMediaPlayer.State.PAUSED, loopPlayer.getState());
        SoundBo.resumeSound(loop);
        // Two seconds pass. The 500 ms one-shot stream finishes and is released (END), while the
        // looping stream keeps playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
        assertTrue(loopPlayer.isReallyPlaying());

        SoundBo.stopSound(loop);
        // Stopping a stream releases its player rather than only stopping it.
        assertEquals(ShadowMediaPlayer.State.END, loopPlayer.getState());
        SoundBo.playSound(DING, true);
        SoundBo.playSound(DING, true);
        SoundBo.stopAllSound();
        assertEquals(ShadowMediaPlayer.State.END, players.get(3).getState());
        assertEquals(ShadowMediaPlayer.State.END, players.get(4).getState());
    }

    @Test
    public void movieIsPlayedFullScreenTheAskedTimesThenTellsTheEngine() {
        // The last argument is the play count. The first completion starts the movie again; only
        // the second removes it and sends MOVIE_DONE.
        VideoBo.playMovie("MOVIE_DONE", INTRO, true, true, "video/close.png", "video/close_down.png", 2);
        idle();
        BBFullScreenVideoView video = shown(BBFullScreenVideoView.class);
        ShadowVideoView shadow = shadowOf(video);
        // The video path names a real file on disk, not the asset itself.
        assertEquals(1817, new File(shadow.getVideoPath()).length());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertNotNull(ReflectionHelpers.getField(video, "mMediaController"));
        assertNotNull(shown(ImageView.class).getDrawable().getCurrent());
        // In landscape the movie covers the full height including the navigation bar. Its width
        // keeps the 960:540 ratio, computed in integers: a height of 1000 gives 1000 * 960 / 540 =
        // 1777.
        int height = controller.get().getResources().getDisplayMetrics().heightPixels
                + controller.get().getResources().getDimensionPixelSize(
                controller.get().getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
        assertEquals(height, video.getMeasuredHeight());
        assertEquals(height * 960 / 540, video.getMeasuredWidth());

        // The completion listener is called with a null player, so it must not use its argument.
        shadow.getOnCompletionListener().onCompletion(null);
        assertTrue(video.isAttachedToWindow());
        assertTrue(UnityPlayer.messages.isEmpty());
        shadow.getOnCompletionListener().onCompletion(null);
        assertNull(shown(BBFullScreenVideoView.class));
        // The one name passed is sent as both the receiver and the method, with no argument.
        assertEquals(Arrays.asList("MOVIE_DONE.MOVIE_DONE()"), UnityPlayer.messages);
    }

    @Test
    public void inAPortraitGameTheMovieFillsItsFrame() {
        // What Const.init reads from a portrait game's manifest.
        Const.SCREEN_PROTRAIT = true;
        // In portrait the movie takes its frame's size instead of the 960:540 size.
        VideoBo.playBoxMovie(INTRO);
        idle();
        BBFullScreenVideoView video = shown(BBFullScreenVideoView.class);
        View frame = (View) video.getParent();
        assertEquals(frame.getMeasuredWidth(), video.getMeasuredWidth());
        assertEquals(frame.getMeasuredHeight(), video.getMeasuredHeight());
    }

    @Test
    public void closeButtonTellsTheEngineButBoxMovieAndCloseMovieDoNot() {
        // prepareMovie copies the asset into the cache directory under the same relative path.
        VideoBo.prepareMovie(INTRO);
        assertTrue(new File(controller.get().getCacheDir(), INTRO).exists());
        VideoBo.playBoxMovie(INTRO);
        idle();
        assertNotNull(shown(BBFullScreenVideoView.class));
        // A box movie has no close button.
        assertNull(shown(ImageView.class));
        // Neither the box movie nor closeMovie sends a message; the list below holds only the
        // close button's message.
        VideoBo.closeMovie();
        idle();
        assertNull(shown(BBFullScreenVideoView.class));

        // An empty pressed-image path still gives a working close button.
        VideoBo.playMovie("MOVIE_CLOSED", INTRO, true, false, "video/close.png", "", 1);
        idle();
        // The click removes the movie and tells the engine at once, with no looper idle in
        // between.
        shown(ImageView.class).performClick();
        assertNull(shown(BBFullScreenVideoView.class));
        assertEquals(Arrays.asList("MOVIE_CLOSED.MOVIE_CLOSED()"), UnityPlayer.messages);
    }

    @Test
    public void gdtBannerShowsAtTheTopMarginAndHides() {
        TencentGDTBo.addAd(40);
        idle();
        BannerView banner = shown(BannerView.class);
        assertEquals("GDT gdt-banner-example", banner.getText().toString());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(40, params.topMargin);
        // removeAd only hides the banner. The next addAd shows the same view again with the new
        // margin.
        TencentGDTBo.removeAd();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        TencentGDTBo.addAd(80);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(80, ((FrameLayout.LayoutParams) banner.getLayoutParams()).topMargin);
        // getADLayoutParams only builds the parameters; the margin passed is used as it is.
        assertEquals(60, TencentGDTBo.getADLayoutParams(60).topMargin);
    }

    @Test
    public void loopmeAdLoadsIsShownInTheVideoAdFrameCountsItsClickAndClosesWithIt() {
        // The ad must be loaded before showAdVideo can put it on screen. tearDown clears the
        // loaded flag again.
        LoopmeBo.loadVideoAd();
        PlatformSystem.showAdVideo();
        idle();
        LoopMeBanner ad = shown(LoopMeBanner.class);
        assertEquals("LoopMe loopme-key-example", ad.getText().toString());
        ViewGroup overlay = (ViewGroup) ad.getParent();
        // The overlay holds the LoopMe ad together with the frame's video view, at child index 2.
        assertTrue(overlay.getChildAt(2) instanceof BBAdVideoView);
        // Cleared so that only the event from the click is compared.
        MobclickAgent.calls.clear();
        ad.performClick();
        assertEquals(Arrays.asList("onEvent(2cc1fc63a1814ae4ad5b6a8eee7f1df2,loopme)"), MobclickAgent.calls);

        // Closing the frame removes the ad and sends the global close callback with 0.
        overlay.findViewById(R.id.bb_bbad_frame_view_btn_close).performClick();
        idle();
        assertNull(shown(LoopMeBanner.class));
        assertEquals(Arrays.asList("CLOSE_AD_CALLBACK.GLOBAL_CLOSE_AD_CALLBACK(0)"), UnityPlayer.messages);
    }
}
