package com.ralbetec.jalnoren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jalnoren.bbmodule.system.jni.plugin.manager.DownloadBo;
import com.jalnoren.bbmodule.utils.SharedPreUtil;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.StubServer;

/** APKs and resource packs, downloaded for the engine through DownloadBo. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private static final String PACK = "http://cdn.jalnoren.example/files/solar-pack.zip";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each pack is saved under the app's files dir; resource.zip and the temp file land here.
     */
    private final String savePath = new File(app.getFilesDir(), "pack").getPath();
    private StubServer server;
    private ActivityController<PluginActivity> controller;
    private byte[] pack;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startAsProxy();
        pack = Files.readAllBytes(Paths.get(StubServer.DATA_DIR, "files", "solar-pack.zip"));
        controller = Robolectric.buildActivity(PluginActivity.class).setup();
        // The activity's startup work is run before any download begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.get().finish();
        controller.pause().stop().destroy();
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Only the active network's type changes. Resource packs load on wifi and not on mobile.
     */
    private void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    private String progress() {
        return SharedPreUtil.getValue(app, "progress");
    }

    /** Runs the download's callbacks on the main thread until the file is there. */
    private void await(File file) throws InterruptedException {
        for (int i = 0; i < 500 && !file.exists(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs the progress callback posted after the file was written.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void apkDownloadStartsFromDownloadApkAndDownloadApp() {
        // downloadApk titles the entry with the given name, while downloadApp titles it with the
        // package.
        DownloadBo.downloadApk("http://download.jalnoren.example/files/star-painter.apk", "com.jalnoren.starpainter", "Star Painter");
        DownloadBo.downloadApp("com.jalnoren.planetpuzzles", "http://download.jalnoren.example/files/planet-puzzles.apk");
        Cursor cursor = ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        List<String> titles = new ArrayList<String>();
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)) + " " + cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)));
        }
        assertEquals(Arrays.asList("Star Painter http://download.jalnoren.example/files/star-painter.apk",
                "com.jalnoren.planetpuzzles http://download.jalnoren.example/files/planet-puzzles.apk"), titles);
    }

    @Test
    public void resourcePackArrivesOnWifiOnlyAsResourceZip() throws Exception {
        wifi(false);
        DownloadBo.downloadFromServer(PACK, savePath);
        Thread.sleep(200);
        // On mobile no request is made; the 200 ms gives one time to show up if it were sent.
        assertFalse(server.requests.toString().contains("solar-pack"));

        wifi(true);
        List<String> progress = new ArrayList<String>();
        // The value is reset so the listener records only this download's writes.
        SharedPreUtil.setValue(app, "progress", "");
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener((prefs, key) -> progress.add(progress()));
        DownloadBo.downloadFromServer(PACK, savePath);
        File zip = new File(savePath, "resource.zip");
        await(zip);
        assertArrayEquals(pack, FileUtils.readFileToByteArray(zip));
        // A finished download reports 95, not 100, both in the preference and from
        // getDownloadProcess.
        assertEquals(Arrays.asList("0", "95.0"), progress);
        assertEquals(95, DownloadBo.getDownloadProcess());
    }

    @Test
    public void pausedDownloadGoesOnFromWhereItWas() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        List<String> ranges = new ArrayList<String>();
        // Without a Range header, the handler declares the full length but writes only 200 bytes.
        // It then blocks, leaving the transfer open mid-stream.
        server.raw("/slow/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // This parses "bytes=N-". The 6 skips "bytes=", and N runs up to the '-'.
            int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
            exchange.sendResponseHeaders(range == null ? 200 : 206, pack.length - from);
            exchange.getResponseBody().write(pack, from, range == null ? 200 : pack.length - from);
            exchange.getResponseBody().flush();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        wifi(true);
        DownloadBo.downloadFromServer("http://cdn.jalnoren.example/slow/solar-pack.zip", savePath);
        for (int i = 0; i < 500 && DownloadBo.getDownloadProcess() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Integer division happens before the 0.95 scaling. For a 1000-byte pack, 100 * 200 / 1000
        // = 20, and 20 * 0.95 = 19.0 gives 19.
        assertEquals((int) (100 * 200 / pack.length * 0.95), DownloadBo.getDownloadProcess());
        // The server still holds back the rest: the pause does not wait for it.
        long pausing = System.nanoTime();
        DownloadBo.pauseDownload();
        // The pause has to return while the connection is still blocked in the handler.
        assertTrue(System.nanoTime() - pausing < TimeUnit.SECONDS.toNanos(1));
        release.countDown();
        Thread.sleep(200);
        // The 200 bytes received so far stay in the temp file for the resume.
        assertEquals(200, new File(savePath, "resouse.temp").length());

        // The game goes to the background and comes back.
        controller.pause().resume();
        File zip = new File(savePath, "resource.zip");
        await(zip);
        assertArrayEquals(pack, FileUtils.readFileToByteArray(zip));
        // The first request has no Range header; the second asks only for the missing bytes.
        assertEquals(Arrays.asList(null, "bytes=200-"), ranges);
    }

    @Test
    public void unzipUnpacksTheResourceZipIntoResource() throws Exception {
        FileUtils.writeByteArrayToFile(new File(savePath, "resource.zip"), pack);
        DownloadBo.unzip(savePath);
        assertEquals("Earth: the third planet from the sun.\n", FileUtils.readFileToString(new File(savePath, "resource/planets/earth.txt"), "UTF-8"));
        // Unpacking deletes the zip and marks unzip_Status "1".
        assertFalse(new File(savePath, "resource.zip").exists());
        assertEquals("1", SharedPreUtil.getValue(app, "unzip_Status"));
    }

    @Test
    public void downloadAddressComesFromTheManagerOrIsEmpty() {
        assertEquals("http://download.jalnoren.example/files/star-painter.apk", DownloadBo.getUrlFromServer("com.jalnoren.starpainter", 1));
        // With 2 as the second argument, the same package gives "", not null.
        assertEquals("", DownloadBo.getUrlFromServer("com.jalnoren.starpainter", 2));
    }
}
