package com.ralbetec.jalnoren;

import static com.ralbetec.jalnoren.BuiltInAdTest.await;
import static com.ralbetec.jalnoren.BuiltInAdTest.call;
import static com.ralbetec.jalnoren.BuiltInAdTest.sd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalnoren.bbmodule.plugin.babybusad.activity.VideoAdActivity;
import com.jalnoren.bbmodule.system.jni.plugin.manager.BBAdSystemBo;
import com.ralbetec.jalnoren.solar2.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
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

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The built-in ad system's video ad screen, played through BBAdSystemBo while the game runs. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {

    /**
     * Reuses BuiltInAdTest's setup, launch and teardown; its static await, call and sd are
     * imported above.
     */
    final BuiltInAdTest game = new BuiltInAdTest();
    ActivityController<VideoAdActivity> ad;
    final List<String> texts = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        game.setUp();
        game.launch();
        // Type 8 is requested and held before any test starts, so play() finds an ad ready.
        BBAdSystemBo.requsetADByType(8);
        await(() -> BBAdSystemBo.hasAd(8));
    }

    @After
    public void tearDown() {
        // ad stays null in a test that never reached play().
        if (ad != null && !ad.get().isDestroyed()) {
            ad.pause().stop().destroy();
        }
        game.tearDown();
    }

    /** playADSystem(8) opens the video screen; its pack is loaded and the video plays 1 s of 3. */
    VideoView play() {
        BBAdSystemBo.playADSystem(8);
        // playADSystem only asks for the activity; Robolectric records the intent and the test
        // builds the screen from that same intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoAdActivity.class.getName(), intent.getComponent().getClassName());
        // Only create() here, so the watcher is attached before start and resume write to the
        // progress text; otherwise "Loading 100%" could be missed.
        ad = Robolectric.buildActivity(VideoAdActivity.class, intent).create();
        ((TextView) ad.get().findViewById(R.id.bb_bbad_progress_view_textview)).addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        ad.start().postCreate(null).resume().visible();
        VideoView video = (VideoView) ((ViewGroup) ad.get().findViewById(R.id.bb_bbad_video_view)).getChildAt(0);
        // The video has no real media, so the test gives it 3000 ms; seeking to 1000 ms leaves 3 −
        // 1 = 2 s, hence "The game starts in 2s".
        shadowOf(video).setDuration(3000);
        // The path is set only once the pack is loaded.
        await(() -> shadowOf(video).getVideoPath() != null);
        video.seekTo(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return video;
    }

    WebView endPage(VideoView video) {
        // Called as a player reports the end of the video; the listener is passed null for the
        // player.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        return (WebView) ((ViewGroup) ad.get().findViewById(R.id.bb_bbad_web_view)).getChildAt(0);
    }

    static JSONObject lastRecord() throws Exception {
        // b_a holds one Base64 record per line, and the last line is the newest.
        List<String> lines = Files.readAllLines(sd("com.ralbetec.jalnoren/b_a").toPath());
        // Flag 0 is Base64.DEFAULT.
        return new JSONObject(new String(Base64.decode(lines.get(lines.size() - 1), 0)).replace("+", "_"));
    }

    @Test
    public void packIsLoadedThenTheVideoCountsDownAndTheEndPageShows() {
        VideoView video = play();
        String folder = "jalnoren/ads/video/a_801/ad_video_801/";
        assertEquals(sd(folder + "mov.mp4").getPath(), shadowOf(video).getVideoPath());
        assertTrue(sd(folder + "mov.mp4").length() > 0);
        // texts keeps every change of the progress text: loading must have reached 100%, and the
        // last change is the countdown.
        assertTrue(texts.contains("Loading 100%"));
        assertEquals("The game starts in 2s", texts.get(texts.size() - 1));
        WebView page = endPage(video);
        assertEquals(View.VISIBLE, ((View) page.getParent()).getVisibility());
        assertEquals(View.GONE, ((View) video.getParent()).getVisibility());
        assertEquals("file://" + sd(folder + "html/index.html").getPath(), shadowOf(page).getLastLoadedUrl());
        assertTrue(sd(folder + "html/index.html").exists());
    }

    @Test
    public void endPageInstallOpensTheLinkAndRecordsTheClickAndReplayNeedsWifi() throws Exception {
        VideoView video = play();
        WebView page = endPage(video);
        Object bridge = shadowOf(page).getJavascriptInterface("bbad");
        call(bridge, "install");
        shadowOf(Looper.getMainLooper()).idle();
        // Install starts an activity whose link names the advertised app.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().contains("com.jalnoren.galaxy"));
        JSONObject click = lastRecord();
        assertEquals("801", click.getString("ad_id"));
        assertEquals("8", click.getString("ad_type"));
        // A click after the video has ended records both is_click and is_completed.
        assertEquals("1", click.getString("is_click"));
        assertEquals("1", click.getString("is_completed"));

        // The active network is not yet Wi-Fi, so playAgain only toasts and the end page stays.
        call(bridge, "playAgain");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please turn on Wi-Fi to watch again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, ((View) page.getParent()).getVisibility());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Stopped first, so isPlaying() afterwards shows that the replay started it again.
        video.stopPlayback();
        call(bridge, "playAgain");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ((View) page.getParent()).getVisibility());
        assertEquals(View.VISIBLE, ((View) video.getParent()).getVisibility());
        assertTrue(video.isPlaying());
    }

    @Test
    public void closeOrBackRecordsTheTimeShownPingsExposureAndTheNextAdCanPlay() throws Exception {
        play();
        ad.get().findViewById(R.id.bb_bbad_frame_view_btn_close).performClick();
        // Close records an event whose value starts with the ad id 801 and an underscore, with
        // count 1.
        assertTrue(MobclickAgent.calls.stream().anyMatch(c -> c.startsWith("onEventValue(f106ed35bae946b7b2eb6c93b8df84c5,{value=801_") && c.endsWith(",1)")));
        await(() -> game.count("exposure?ad_id=801") == 1);
        JSONObject shown = lastRecord();
        assertEquals("8", shown.getString("ad_type"));
        // The one second that play() let the video run.
        assertEquals("1", shown.getString("elapsedtime"));
        assertEquals("1", shown.getString("is_view"));
        assertTrue(ad.get().isFinishing());
        // The first screen is destroyed before the second play(), so the next started activity is
        // the new one.
        ad.pause().stop().destroy();

        play();
        ad.get().onBackPressed();
        // Back records the value as the bare ad id, unlike close.
        assertTrue(MobclickAgent.calls.contains("onEventValue(f106ed35bae946b7b2eb6c93b8df84c5,{value=801},1)"));
        // Each exposure is pinged on its own: two plays of ad 801 make two requests.
        await(() -> game.count("exposure?ad_id=801") == 2);
        assertTrue(ad.get().isFinishing());
    }
}
