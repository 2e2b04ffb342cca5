package com.ralbetec.jalnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.jalnoren.app.App;
import com.jalnoren.plugin.beacon.PluginBeacon;
import com.jalnoren.plugins.PluginEventDispatcher;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {

    private ActivityController<PluginActivity> controller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Plugins are read from metadata when the activity is created, so this entry must be in
        // place before launch.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("plugin_recording", RecordingPlugin.class.getName());
        // Both lists are static and shared across tests, so each test starts with them empty.
        RecordingPlugin.events.clear();
        MobclickAgent.calls.clear();
    }

    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    private PluginActivity launch() {
        controller = Robolectric.buildActivity(PluginActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private UnityPlayer engine(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The engine must be the content view's only child and fill its width.
        return content.getChildCount() == 1 && content.getChildAt(0) instanceof UnityPlayer ? (UnityPlayer) content.getChildAt(0) : null;
    }

    @Test
    public void startShowsTheEngineAndTakesPluginsThroughTheLifecycle() {
        PluginActivity activity = launch();
        UnityPlayer engine = engine(activity);
        assertTrue(engine != null && engine.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(PluginEventDispatcher.get().plugins.get(PluginBeacon.class.getName()) instanceof PluginBeacon);
        assertSame(activity, RecordingPlugin.last.activity());
        assertEquals(Arrays.asList("create", "start", "resume"), RecordingPlugin.events);

        activity.finish();
        controller.pause().stop().destroy();
        // finish reaches the plugins before pause, stop and destroy, in the order the activity
        // received them.
        assertEquals(Arrays.asList("create", "start", "resume", "finish", "pause", "stop", "destroy"), RecordingPlugin.events);
        // The engine is left paused after the activity is destroyed.
        assertTrue(engine.paused);
    }

    @Test
    public void interruptionsPauseAndResumePluginsAndEngine() {
        PluginActivity activity = launch();
        UnityPlayer engine = engine(activity);
        // The startup events are cleared so that only the interruptions are counted.
        RecordingPlugin.events.clear();

        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("pause"), RecordingPlugin.events);
        assertTrue(engine.paused);
        // The window regains focus before the unlock broadcast; the resume below is checked only
        // in that state.
        controller.windowFocusChanged(true);
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("pause", "resume"), RecordingPlugin.events);
        assertFalse(engine.paused);

        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last event is checked, because a call-state change may dispatch more than one.
        assertEquals("pause", RecordingPlugin.events.get(RecordingPlugin.events.size() - 1));
        assertTrue(engine.paused);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("resume", RecordingPlugin.events.get(RecordingPlugin.events.size() - 1));
        assertFalse(engine.paused);
    }

    @Test
    public void storagePermissionResultIsReported() {
        PluginActivity activity = launch();
        // The permission is requested after a delay, which 2 s of main-thread time covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The result is matched on this code, so onRequestPermissionsResult must be given the same
        // code.
        assertEquals(8453, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        activity.onRequestPermissionsResult(8453, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(8453, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Granted is reported as "是" and denied as "否" under the same event id.
        assertTrue(MobclickAgent.calls.contains("onEvent(b90b858468b548539acc0079a9f7f269,是)"));
        assertTrue(MobclickAgent.calls.contains("onEvent(b90b858468b548539acc0079a9f7f269,否)"));
    }

    @Test
    public void uninstallResultReportsWhetherThePackageIsGone() {
        PluginActivity activity = launch();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(activity.getPackageManager()).installPackage(other);
        // This tells the activity which package to look for when the uninstall result comes back.
        App.get().uninstallPackage = other.packageName;
        Intent uninstall = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + other.packageName));

        activity.startActivityForResult(uninstall, 8402);
        shadowOf(activity).receiveResult(uninstall, Activity.RESULT_CANCELED, null);
        // The package is still installed here, so 0 is reported.
        assertTrue(MobclickAgent.calls.contains("onEvent(UNINSTALL_CALLBACK,{UNINSTALL_OK=0})"));

        shadowOf(activity.getPackageManager()).deletePackage(other.packageName);
        activity.startActivityForResult(uninstall, 8402);
        shadowOf(activity).receiveResult(uninstall, Activity.RESULT_OK, null);
        // The package has been deleted, so 1 is reported.
        assertTrue(MobclickAgent.calls.contains("onEvent(UNINSTALL_CALLBACK,{UNINSTALL_OK=1})"));
    }

    @Test
    public void foregroundIsEnteredOnFirstStartAndLeftWhenTheLastActivityStops() {
        launch();
        // Launch reports entering the foreground exactly once, and it must not report leaving.
        assertEquals(1, MobclickAgent.calls.stream().filter("onResume"::equals).count());
        assertFalse(MobclickAgent.calls.contains("onPause"));
        controller.pause().stop();
        assertTrue(MobclickAgent.calls.contains("onPause"));
    }

    @Test
    public void huaweiDrmRefusalKeepsTheGameScreenHidden() {
        // The flag must be set before launch: the activity then finishes without ever adding the
        // engine.
        App.get().config.putBoolean("IS_HUAWEI_DRM", true);
        PluginActivity activity = launch();
        assertTrue(activity.isFinishing());
        assertEquals(null, engine(activity));
    }
}
