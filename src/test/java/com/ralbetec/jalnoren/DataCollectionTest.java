package com.ralbetec.jalnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.jalnoren.bbmodule.plugin.babybusdata.sqlite.BBDBOpenHelper;
import com.jalnoren.bbmodule.utils.SharedPreUtil;
import com.jalnoren.bbmodule.utils.common.BBApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Usage data (PluginJalnorenData): recorded through the game's lifecycle, queued and uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jalnoren.bbmodule.plugin.babybusdata") // its clock is Robolectric's
public class DataCollectionTest {

    /**
     * Tests that stop and restart the stub within one run reassign this field, so tearDown always
     * stops the current one.
     */
    private StubServer server;
    private ActivityController<PluginActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startAsProxy();
        // The device's clock shows today, on a whole second, so the seconds of play count the same
        // however the milliseconds fall.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() / 1000 * 1000);
        // A fixed ANDROID_ID lets the upload's "dsn" be asserted exactly.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void tearDown() {
        // The controller stays null if a test fails before building the activity, and a test may
        // already have destroyed it.
        if (controller != null && !controller.get().isDestroyed()) {
            // finish() comes first so the activity sees itself as finishing during the teardown
            // callbacks.
            controller.get().finish();
            controller.pause().stop().destroy();
        }
        server.stop();
        // These are cleared so the proxy set by startAsProxy does not reach the next test's
        // stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private String pref(String key) {
        return SharedPreUtil.getValue(controller.get(), key);
    }

    private String keychain(String key) {
        return BBApplication.getInstance().getKeyChain(key);
    }

    private int uploads() {
        // The server thread adds requests while the test reads them, so the stream has to hold the
        // list's lock.
        synchronized (server.requests) {
            return (int) server.requests.stream().filter(r -> r.contains("collectData")).count();
        }
    }

    /** Runs the main thread's work until the condition holds. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // The wait is bounded at 500 × 10 ms, about 5 s. Idling runs the results the upload posts
        // back to the main thread.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After a timeout this assertion fails, instead of the test going on with a condition that
        // does not hold.
        assertTrue(condition.getAsBoolean());
    }

    /** The game is in front for the given seconds, then goes to the background. */
    private void playFor(int seconds) {
        // The session length is read from Robolectric's clock, so this advance is the play time
        // the pause records.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        controller.pause();
    }

    private JSONObject lastUpload() throws Exception {
        synchronized (server.requests) {
            String post = server.requests.stream().filter(r -> r.contains("collectData")).reduce((a, b) -> b).get();
            // The JSON follows "data=" in the form body. The 5 skips that key and its '='.
            return new JSONObject(URLDecoder.decode(post.substring(post.indexOf("data=") + 5), "UTF-8"));
        }
    }

    /** The rows of a queued or uploaded section, {"data":[...]}. */
    private static JSONArray rows(Object section) throws Exception {
        return new JSONObject(section.toString()).getJSONArray("data");
    }

    @Test
    public void resumeRecordsTheLoginFetchesTheSwitchAndUploadsTheQueue() throws Exception {
        controller = Robolectric.buildActivity(PluginActivity.class).setup();
        // The first start uploads once with no session yet; the login row needs a pause followed
        // by a resume.
        await(() -> "1".equals(keychain("base_status")) && uploads() == 1);
        String reg = keychain("base_reg");
        assertEquals(reg, pref("bbdata_app_reg"));
        assertFalse(lastUpload().has("login"));

        // 31 s passes the 30-second threshold, so the pause queues a session. The resume then
        // uploads it.
        playFor(31);
        controller.resume();
        // An empty value means the queue was emptied after a successful upload.
        await(() -> "".equals(pref("bbdata_upload_login")));
        JSONObject upload = lastUpload();
        assertEquals("com.ralbetec.jalnoren.solar2", upload.getString("aid"));
        assertEquals("a1b2c3d4e5f60718", upload.getString("dsn"));
        JSONObject session = rows(upload.get("login")).getJSONObject(0);
        assertEquals(reg, session.getString("login"));
        assertEquals("31", session.getString("playt"));
        assertEquals(3, server.collect.kept.size());
        assertEquals("", pref("bbdata_upload_appinfo"));
        assertEquals("", pref("bbdata_upload_base"));
        assertEquals("1", keychain("base_first_uploaded"));
        SQLiteDatabase db = new BBDBOpenHelper(controller.get()).getReadableDatabase();
        // After the upload the local tables are emptied along with the queue.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "login"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "appinfo"));
        db.close();
        assertEquals(reg, keychain("base_reg"));
        assertEquals(reg, pref("bbdata_app_reg"));
    }

    @Test
    public void pauseAfterThirtySecondsQueuesTheSessionAndTheProfileChanges() throws Exception {
        controller = Robolectric.buildActivity(PluginActivity.class).setup();
        await(() -> uploads() == 1);
        // This device's profile was uploaded before; since the snapshot the parent named the child.
        BBApplication.getInstance().setKeyChain("base_first_uploaded", "1");
        // With both flags set, only fields that changed since the snapshot are queued as the
        // profile diff.
        BBApplication.getInstance().setKeyChain("base_diff_uploaded", "1");
        BBApplication.getInstance().setKeyChain("nickname", "Mia");
        SQLiteDatabase db = new BBDBOpenHelper(controller.get()).getWritableDatabase();
        for (String table : new String[]{"login", "appinfo"}) {
            // These rows are dated eight days back and are not queued: each queue checked below
            // holds exactly one row.
            db.execSQL("insert into " + table + "(aid, create_at) values(?, datetime('now','localtime','-8 days'))", new Object[]{"old"});
        }
        db.close();

        // 10 s is under the threshold, so nothing is written to the queue at all. The value stays
        // null, not "".
        playFor(10);
        assertNull(pref("bbdata_upload_login"));
        controller.resume();
        playFor(31);
        assertEquals(1, rows(pref("bbdata_upload_login")).length());
        JSONObject login = rows(pref("bbdata_upload_login")).getJSONObject(0);
        // login and logout are whole seconds, so playt is their difference. For example, 1000 and
        // 1031 give 31.
        assertEquals(Long.parseLong(login.getString("logout")) - Long.parseLong(login.getString("login")), login.getLong("playt"));
        assertTrue(login.getLong("playt") > 30);
        assertEquals(1, rows(pref("bbdata_upload_appinfo")).length());
        JSONObject appinfo = rows(pref("bbdata_upload_appinfo")).getJSONObject(0);
        assertEquals("A005", appinfo.getString("channel"));
        assertEquals(keychain("base_reg"), appinfo.getString("reg"));
        JSONObject base = rows(pref("bbdata_upload_base")).getJSONObject(0);
        assertEquals("Mia", base.getString("name"));
        assertEquals(login.getString("login"), base.getString("last"));
        // The sex was never set, so it does not appear in the diff.
        assertFalse(base.has("sex"));
    }

    @Test
    public void failedUploadKeepsTheQueueForTheNextResume() throws Exception {
        controller = Robolectric.buildActivity(PluginActivity.class).setup();
        await(() -> uploads() == 1);
        playFor(31);
        // With the server stopped, the upload on the next resume fails.
        server.stop();
        controller.resume();
        // This gives the failing attempt time to end before the queue is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(pref("bbdata_upload_login")).length());

        server = StubServer.startAsProxy();
        playFor(31);
        controller.resume();
        await(() -> "".equals(pref("bbdata_upload_login")));
        // The session kept from the failed upload and the new one leave together in one upload.
        assertEquals(2, rows(lastUpload().get("login")).length());
    }
}
