package com.ralbetec.jalnoren.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;
import com.jalnoren.plugin.youtube.R;
import com.jalnoren.plugin.youtube.act.YouTubePlayAct;
import com.jalnoren.plugin.youtube.dl.YouTuBeBean;
import com.jalnoren.plugin.youtube.model.VideoRepository;
import com.jalnoren.utils.SoundPlayer;
import com.ralbetec.jalnoren.PluginActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The music-video screen, opened from the running game, its list from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class YouTubePlayActTest {

    private static final String SUN = "The Sun's Song";

    private StubServer server;
    private ActivityController<PluginActivity> game;
    private ActivityController<YouTubePlayAct> video;

    @Before
    public void setUp() throws Exception {
        // Started before the game so the screen's requests reach this server. tearDown clears the
        // proxy properties so later tests don't use a stopped server.
        server = StubServer.startAsProxy();
        // open() starts the screen from UnityPlayer.currentActivity and reads the started intent
        // from this activity, so the game must be set up first.
        game = Robolectric.buildActivity(PluginActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The screen is closed before the game that started it.
        close();
        game.get().finish();
        game.pause().stop().destroy();
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The game opens the screen from its activity with an explicit intent, as its scripts do. */
    private void open() {
        // Robolectric only records the start, so the screen is built from the recorded intent to
        // get the game's explicit intent.
        UnityPlayer.currentActivity.startActivity(new Intent(UnityPlayer.currentActivity, YouTubePlayAct.class));
        video = Robolectric.buildActivity(YouTubePlayAct.class, shadowOf(game.get()).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void close() {
        if (video != null && !video.get().isDestroyed()) {
            video.get().finish();
            video.pause().stop().destroy();
        }
    }

    /**
     * Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each time so
     * results posted from other threads are delivered. Fails if the condition is still false at
     * the end.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private <T extends View> T view(int id) {
        return video.get().findViewById(id);
    }

    private YouTubePlayerView.Player player() {
        return this.<YouTubePlayerView>view(R.id.player).player;
    }

    private String title() {
        return this.<TextView>view(R.id.tv_title).getText().toString();
    }

    private void awaitCued() throws InterruptedException {
        await(() -> player() != null && !player().videos.isEmpty());
    }

    /**
     * Advances the main looper's clock without waiting in real time.
     */
    private void clock(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Whether a pulse starts on the view within the next ten seconds. */
    private boolean pulses(View view) {
        // Earlier animations are dropped, so only a pulse started in the next ten seconds counts.
        shadowOf(view).clearAnimations();
        clock(10);
        return !shadowOf(view).getAnimations().isEmpty();
    }

    @Test
    public void listLoadsIsCuedAndThePlayerControlsWork() throws Exception {
        open();
        awaitCued();
        assertEquals(Arrays.asList("vSun01", "vMoon02", "vEarth03"), player().videos);
        assertEquals(SUN, title());
        ViewGroup items = (ViewGroup) this.<ViewGroup>view(R.id.rv).getChildAt(0);
        assertEquals(3, items.getChildCount());
        assertEquals("Goodnight Moon", ((TextView) items.getChildAt(1).findViewById(R.id.tv)).getText().toString());
        assertTrue(items.getChildAt(0).isSelected());
        ImageView thumbnail = items.getChildAt(0).findViewById(R.id.iv_icon);
        // The thumbnail leaves the default placeholder only once its image has loaded.
        await(() -> shadowOf(thumbnail.getDrawable()).getCreatedFromResId() != R.mipmap.ic_default_rect);

        ImageView play = view(R.id.iv_play);
        play.performClick();
        assertTrue(player().isPlaying());
        assertEquals(R.mipmap.iv_ytb_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        view(R.id.iv_full_screen).performClick();
        assertTrue(player().fullscreen);
        assertEquals(View.GONE, view(R.id.iv_back).getVisibility());
        // Pausing also leaves full screen and brings the back button back.
        play.performClick();
        assertFalse(player().isPlaying());
        assertFalse(player().fullscreen);
        assertEquals(View.VISIBLE, view(R.id.iv_back).getVisibility());

        player().next();
        assertEquals("Goodnight Moon", title());
        clock(3);
        player().next();
        assertEquals("Spin, Earth, Spin", title());
        assertTrue(((ViewGroup) this.<ViewGroup>view(R.id.rv).getChildAt(0)).getChildAt(2).isSelected());
        clock(3);
        player().previous();
        assertEquals("Goodnight Moon", title());
        clock(3);
        player().next();
        // The last video plays to its end: the list starts again from the first.
        play.performClick();
        // Plays the last video for its full length, so it reaches its end.
        clock(YouTubePlayerView.VIDEO_MILLIS / 1000);
        assertEquals(0, player().index);
        assertEquals(SUN, title());
    }

    @Test
    public void savedListShowsAtOnceThenTheFreshOneReplacesIt() throws Exception {
        // A saved list with one video and an empty image address, present before the screen opens.
        new VideoRepository().saveVideos(new Gson().fromJson(
                "{\"status\":\"1\",\"data\":[{\"videoId\":\"vOld\",\"title\":\"Old Song\",\"imageUrl\":\"\"}]}", YouTuBeBean.class));
        open();
        assertEquals(Arrays.asList("vOld"), player().videos);
        assertEquals("Old Song", title());
        // Even after the fresh list has been requested and answered, the open screen keeps the
        // saved list. The fresh list shows only on the next open.
        await(() -> server.requests.stream().anyMatch(r -> r.contains("video_list?lang=en")));
        clock(1);
        assertEquals("Old Song", title());

        this.<View>view(R.id.iv_back).performClick();
        assertTrue(video.get().isFinishing());
        close();
        open();
        assertEquals(Arrays.asList("vSun01", "vMoon02", "vEarth03"), player().videos);
        assertEquals(SUN, title());
    }

    @Test
    public void offlineShowsNoNetworkAndRetryLoadsWhenItIsBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, and the server is stopped too, so no request can succeed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.stop();
        open();
        View error = view(R.id.rl_error);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.player).getVisibility());
        assertEquals(video.get().getString(R.string.no_wifi), ShadowToast.getTextOfLatestToast());
        SoundPool sounds = ReflectionHelpers.getField(SoundPlayer.getInstance(), "soundPool");
        // The no-network sound plays only once its load completes, and Robolectric reports that
        // only when told.
        shadowOf(sounds).notifyResourceLoaded(R.raw.nowifi, true);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.nowifi));

        error.performClick();
        // A retry while still offline shows a second toast and keeps the error view.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, error.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A new server sets the proxy again for the retry.
        server = StubServer.startAsProxy();
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        awaitCued();
        assertEquals(SUN, title());
        assertEquals(View.VISIBLE, view(R.id.player).getVisibility());
        assertEquals(View.GONE, view(R.id.iv_loading).getVisibility());
    }

    @Test
    public void retryWithASavedListWaitsForTheFreshList() throws Exception {
        new VideoRepository().saveVideos(new Gson().fromJson(
                "{\"status\":\"1\",\"data\":[{\"videoId\":\"vOld\",\"title\":\"Old Song\",\"imageUrl\":\"\"}]}", YouTuBeBean.class));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.stop();
        open();
        View error = view(R.id.rl_error);
        await(() -> error.getVisibility() == View.VISIBLE);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = StubServer.startAsProxy();
        error.performClick();
        // With a saved list, a retry shows the loading view until the fresh list arrives, and then
        // the fresh list replaces the saved one.
        View loading = view(R.id.iv_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        await(() -> loading.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("vSun01", "vMoon02", "vEarth03"), player().videos);
        assertEquals(SUN, title());
    }

    @Test
    public void recommendBadgePulsesWhilePausedAndOpensTheAppOrItsMarket() throws Exception {
        open();
        awaitCued();
        View badge = view(R.id.rl_video_recommend);
        View app = view(R.id.rl_video_recommend_app);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertTrue(pulses(app));

        view(R.id.iv_play).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        assertFalse(pulses(app));
        view(R.id.iv_play).performClick();
        assertEquals(View.VISIBLE, badge.getVisibility());

        badge.performClick();
        // The app is not installed, so the badge opens its market page with a referrer.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(market.getDataString().startsWith("market://details?id=com.ralbetec.jalnoren.cartoon&referrer="));

        ComponentName cartoon = new ComponentName("com.ralbetec.jalnoren.cartoon", "com.ralbetec.jalnoren.cartoon.Main");
        // With a launcher activity registered, the package manager resolves a launch intent for
        // the app, so the badge opens it instead of the market.
        shadowOf(game.get().getPackageManager()).addActivityIfNotPresent(cartoon);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.get().getPackageManager()).addIntentFilterForActivity(cartoon, launcher);
        badge.performClick();
        assertEquals(cartoon, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());

        // Leaving the screen while paused ends the pulse.
        close();
        // The last play click above paused the video, so the pulse would go on if closing did not
        // stop it.
        assertFalse(pulses(app));
    }

    @Test
    public void playingVideoAndPositionSurviveRecreation() throws Exception {
        open();
        awaitCued();
        player().next();
        clock(3);
        player().next();
        view(R.id.iv_play).performClick();
        clock(5);
        video.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Five seconds were played before recreation, and up to 500 ms of slack is allowed.
        assertTrue(player().getCurrentTimeMillis() >= 5000 && player().getCurrentTimeMillis() < 5500);
        assertEquals(Arrays.asList("vSun01", "vMoon02", "vEarth03"), player().videos);
        assertEquals(2, player().index);
        assertEquals("Spin, Earth, Spin", title());
    }
}
