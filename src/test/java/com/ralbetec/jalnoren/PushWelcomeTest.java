package com.ralbetec.jalnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.jalnoren.bbmodule.plugin.notification.receiver.ClickService;
import com.jalnoren.bbmodule.system.jni.plugin.manager.NotificationBo;
import com.jalnoren.bbmodule.utils.common.BBApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/** The push-welcome notice: fetched from the stand-in server on resume, posted when the engine asks. */
@RunWith(RobolectricTestRunner.class)
public class PushWelcomeTest {

    /**
     * 24 × 60 × 60 = 86,400 is an int, and the last factor 1000L makes the product a long:
     * 86,400,000 ms.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private StubServer server;
    private ActivityController<PluginActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The proxy properties are cleared in tearDown, after the server has stopped.
        server = StubServer.startAsProxy();
    }

    @After
    public void tearDown() {
        // Only an activity that was built and is still alive is taken down; one a test already
        // destroyed is not driven through destroy again.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private int fetches() {
        // The list is shared with the server's request handling, so it is read under its lock.
        synchronized (server.requests) {
            // Counts every request naming get_push_welcome, so it is the number of fetches since
            // the server started.
            return (int) server.requests.stream().filter(r -> r.contains("get_push_welcome")).count();
        }
    }

    /** Waits for the server's answer to reach the main thread, and runs it there. */
    private void awaitAnswer(int fetches) throws InterruptedException {
        // Waits at most 500 × 10 ms = 5 s, until the server has had that many fetches and the main
        // looper has work queued.
        for (int i = 0; i < 500 && (fetches() < fetches || shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            Thread.sleep(10);
        }
        // The built-in ad system's answers may be what woke the looper: let the notice come too.
        Thread.sleep(200);
        // Runs everything queued on the main thread, the notice's answer included.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts the notice the engine asks for and gives it back. */
    private Notification post() {
        // The engine's request to post; the notice is then read back under id 100.
        NotificationBo.createNotification();
        NotificationManager manager = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(100);
    }

    /** A week and a day after the last notice, the game comes back. */
    private void aWeekLater(int fetches) throws InterruptedException {
        // 8 × DAY = 691,200,000 ms back, which is more than a week (604,800,000 ms), so the next
        // resume fetches again.
        BBApplication.getInstance().setKeyChain("notify_time", String.valueOf(System.currentTimeMillis() - 8 * DAY));
        controller.pause().resume();
        awaitAnswer(fetches);
    }

    @Test
    public void noticeIsFetchedOnResumeAndPostedWhenTheEngineAsks() throws Exception {
        // setup() runs create through resume, and that resume makes the first fetch.
        controller = Robolectric.buildActivity(PluginActivity.class).setup();
        awaitAnswer(1);
        Notification notice = post();
        assertEquals("New: Planet Puzzles", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Put the planets in order around the sun", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shadowOf(notice.contentIntent).isActivityIntent());
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(Uri.parse("http://www.jalnoren.example/planet-puzzles"), tap.getData());
        // Posting stores notify_time, and it must be the time of this post, within the last
        // minute.
        long notifyTime = Long.parseLong(BBApplication.getInstance().getKeyChain("notify_time"));
        assertTrue(System.currentTimeMillis() - notifyTime < 60000);
    }

    @Test
    public void noticeIsAskedWeeklyAndItsTapFollowsItsType() throws Exception {
        controller = Robolectric.buildActivity(PluginActivity.class).setup();
        awaitAnswer(1);
        post();
        // A resume right after a notice, with no week gone, must not fetch; 300 ms gives a wrong
        // fetch time to arrive.
        controller.pause().resume();
        Thread.sleep(300);
        assertEquals(1, fetches());

        aWeekLater(2);
        PendingIntent download = post().contentIntent;
        // A download notice taps through to ClickService with that app's url, key and name, not to
        // an activity.
        assertTrue(shadowOf(download).isServiceIntent());
        Intent tap = shadowOf(download).getSavedIntent();
        assertEquals(ClickService.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://download.jalnoren.example/star-painter.apk", tap.getStringExtra("url"));
        assertEquals("com.jalnoren.starpainter", tap.getStringExtra("appKey"));
        assertEquals("Star Painter", tap.getStringExtra("appName"));

        aWeekLater(3);
        // The third notice's tap has neither an action nor a component.
        tap = shadowOf(post().contentIntent).getSavedIntent();
        assertNull(tap.getAction());
        assertNull(tap.getComponent());

        // The fourth notice has no download_type.
        aWeekLater(4);
        // A notice without download_type must leave the game running.
        assertFalse(controller.get().isFinishing());

        // The fifth is another app's download: its tap carries that app, not the first one's.
        aWeekLater(5);
        tap = shadowOf(post().contentIntent).getSavedIntent();
        assertEquals("http://download.jalnoren.example/moon-painter.apk", tap.getStringExtra("url"));
        assertEquals("com.jalnoren.moonpainter", tap.getStringExtra("appKey"));
    }
}
