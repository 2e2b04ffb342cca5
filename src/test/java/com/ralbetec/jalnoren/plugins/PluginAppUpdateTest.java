package com.ralbetec.jalnoren.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.jalnoren.listeners.AppUpdateListener;
import com.jalnoren.plugin.baiduupdatefor3d.PluginBaiduUpdateFor3D;
import com.jalnoren.plugin.qihooupdate.PluginQihooUpdate;
import com.jalnoren.plugins.PluginEventDispatcher;
import com.ralbetec.jalnoren.PluginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PluginAppUpdateTest {

    /**
     * Fields start in declaration order, so the stub server is already listening when the activity
     * below is built and when every update check runs.
     */
    private final StubServer server = start();
    private final ActivityController<PluginActivity> controller = Robolectric.buildActivity(PluginActivity.class).setup();
    private final List<String> urls = new ArrayList<String>();
    private final AppUpdateListener listener = new AppUpdateListener() {
        public void onCheckComplete(String downloadUrl) {
            urls.add(downloadUrl);
        }
    };

    /**
     * Field initializers cannot throw IOException, because the implicit constructor declares
     * nothing. The failure is rethrown unchecked so the test errors out instead of running without
     * a server.
     */
    private static StubServer start() {
        try {
            return StubServer.startAsProxy();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    @After
    public void tearDown() {
        // Finish first, then take the activity through pause, stop and destroy so nothing outlives
        // the test.
        controller.get().finish();
        controller.pause().stop().destroy();
        server.stop();
    }

    /** Runs the main looper while the update check's answer comes back from the server. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times at 10 ms, about 5 s. It never fails by itself; the assertion
        // after it does. Idling the main looper runs the posted callbacks that dismiss the spinner
        // and call the listener.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void selfUpdateChecksThisAppWithSpinnerAndToastWhenAsked() throws Exception {
        String check = "GET http://update.appstore.example/appstore/newest?pkg=com.ralbetec.jalnoren.solar2";
        PluginAppUpdate.selfUpdate(true);
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        await(() -> !spinner.isShowing());
        assertFalse(spinner.isShowing());
        assertTrue(server.requests.contains(check));
        assertEquals("检查更新完成", ShadowToast.getTextOfLatestToast());

        // With false no spinner is shown, but the check is still sent, so the same request appears
        // a second time.
        PluginAppUpdate.selfUpdate(false);
        assertFalse(spinner.isShowing());
        await(() -> Collections.frequency(server.requests, check) == 2);
        assertEquals(2, Collections.frequency(server.requests, check));
    }

    @Test
    public void updateInfoGivesTheDownloadUrlOnlyWhenTheStoreHasANewerVersion() throws Exception {
        PackageInfo moon = new PackageInfo();
        moon.packageName = "com.ralbetec.jalnoren.moon";
        moon.versionCode = 1100;
        shadowOf(controller.get().getPackageManager()).installPackage(moon);
        ((PluginQihooUpdate) PluginEventDispatcher.get().plugins.get(PluginQihooUpdate.class.getName()))
                .getUpdateInfo(moon.packageName, moon.versionCode, listener);
        await(() -> urls.size() == 1);

        moon.versionCode = 1200;
        shadowOf(controller.get().getPackageManager()).installPackage(moon);
        ((PluginBaiduUpdateFor3D) PluginEventDispatcher.get().plugins.get(PluginBaiduUpdateFor3D.class.getName()))
                .getUpdateInfo(moon.packageName, moon.versionCode, listener);
        await(() -> urls.size() == 2);
        // When the store has nothing newer, the listener is still called, with null.
        assertEquals(Arrays.asList("http://download.appstore.example/apk/com.ralbetec.jalnoren.moon-1200.apk", null), urls);
    }
}
