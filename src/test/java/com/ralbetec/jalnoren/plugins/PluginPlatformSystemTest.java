package com.ralbetec.jalnoren.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ralbetec.jalnoren.PluginActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;

/** PluginPlatformSystem called as the Unity engine calls it while the game runs. */
@RunWith(RobolectricTestRunner.class)
public class PluginPlatformSystemTest {

    private ActivityController<PluginActivity> controller;
    private PluginActivity activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(PluginActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        UnityPlayer.messages.clear();
    }

    @After
    public void close() {
        if (!activity.isDestroyed()) {
            activity.finish();
            controller.pause().stop().destroy();
        }
    }

    /**
     * Sets the state and broadcasts the change, then idles so the receiver runs before the next
     * step.
     */
    private void callState(int state) {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRingingCallPausesTheGameAndIdleResumesIt() {
        // The engine hands over a new String on every call.
        PluginPlatformSystem.phoneCallState(new String("GameManager"), "OnPhoneState");
        // The second registration uses an equal but distinct String. The assertion shows it still
        // yields one message per change, not two.
        PluginPlatformSystem.phoneCallState(new String("GameManager"), "OnPhoneState");
        callState(TelephonyManager.CALL_STATE_RINGING);
        // Going off-hook after ringing sends nothing more. Only one pause and then one resume on
        // idle are expected.
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(Arrays.asList("GameManager.OnPhoneState(pause)", "GameManager.OnPhoneState(resume)"), UnityPlayer.messages);
    }

    @Test
    public void languageIsZhForMainlandChineseZhtForOtherChineseElseTheLocalesLanguage() {
        // The default locale is JVM-wide, so it is restored even if an assertion fails.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            assertEquals("zh", PluginPlatformSystem.getLanguage());
            // Only mainland Chinese gives "zh"; traditional Chinese gives "zht".
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            assertEquals("zht", PluginPlatformSystem.getLanguage());
            Locale.setDefault(Locale.FRANCE);
            assertEquals("fr", PluginPlatformSystem.getLanguage());
        } finally {
            Locale.setDefault(saved);
        }
    }

    private void answerQuitDialog(String listener, int button) {
        PluginPlatformSystem.showDialogQuitConfirm("Leave the solar system?", "Yes", "No", listener);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Leave the solar system?", shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void quitDialogSendsOnApplicationQuitToTheListenerOrElseFinishesTheApp() {
        // The negative button sends nothing. The positive button with a listener sends
        // OnApplicationQuit and keeps the app running.
        answerQuitDialog("GameManager", DialogInterface.BUTTON_NEGATIVE);
        answerQuitDialog("GameManager", DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("GameManager.OnApplicationQuit()"), UnityPlayer.messages);
        assertFalse(activity.isFinishing());

        // With no listener the positive button finishes the activity and kills the process.
        // ShadowProcess records the kill instead of ending the JVM.
        answerQuitDialog(null, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void anInstalledAppIsFoundAndLaunchedAtItsLauncherActivity() {
        ComponentName main = new ComponentName("com.example.puzzle", "com.example.puzzle.MainActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        assertTrue(PluginPlatformSystem.isAppInstalled("com.example.puzzle"));
        assertFalse(PluginPlatformSystem.isAppInstalled("com.example.absent"));

        // An app that is not installed starts nothing, and the game is not finished even when the
        // second argument is true.
        PluginPlatformSystem.launchApp("com.example.absent", true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        PluginPlatformSystem.launchApp("com.example.puzzle", false);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertFalse(activity.isFinishing());
        // true finishes the game after starting the other app.
        PluginPlatformSystem.launchApp("com.example.puzzle", true);
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mediaLinksAndSharesStartTheirIntents() throws Exception {
        File picture = new File(activity.getFilesDir(), "planets.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        PluginPlatformSystem.playMedia("/sdcard/Movies/sun.mp4");
        PluginPlatformSystem.openLink("https://app.example/parents");
        PluginPlatformSystem.shareTo("Look at Saturn", picture.getPath());

        // Started intents are read back newest first, so the share comes out before the link and
        // the media.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(Uri.fromFile(picture), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Look at Saturn", share.getStringExtra(Intent.EXTRA_TEXT));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://app.example/parents"), link.getData());
        Intent media = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, media.getAction());
        assertEquals("video/mp4", media.getType());
        // The plain path is turned into a file: URI; only its scheme and ending are checked.
        assertTrue(media.getData().toString().startsWith("file:") && media.getData().getPath().endsWith("/sdcard/Movies/sun.mp4"));
    }

    @Test
    public void deviceAndAppInfoComeFromTheDeviceAndTheManifest() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:1a:2b:3c:4d:5e");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        assertEquals("8.22.00.00", PluginPlatformSystem.getVersionName());
        assertEquals("02:1a:2b:3c:4d:5e", PluginPlatformSystem.getLocalMacAddress());
        // split takes a regex, so the pipe is escaped; a bare "|" would split between every
        // character. The first five fields are MAC, version, model, "android" and release.
        String[] info = PluginPlatformSystem.getDeviceInfo().split("\\|");
        assertEquals(Arrays.asList("02:1a:2b:3c:4d:5e", "8.22.00.00", Build.MODEL, "android", Build.VERSION.RELEASE),
                Arrays.asList(info).subList(0, 5));
        JSONObject json = new JSONObject(PluginPlatformSystem.getDeviceInfoJson());
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        assertEquals("02:1a:2b:3c:4d:5e", json.getString("mask"));
        assertEquals("8.22.00.00", json.getString("version"));
        // Resolution is "width,height" in pixels.
        assertEquals(screen.widthPixels + "," + screen.heightPixels, json.getString("resolution"));
        assertEquals("A005", PluginPlatformSystem.getStringFromMetaData("UMENG_CHANNEL"));
        // A missing meta-data key gives an empty string, not null.
        assertEquals("", PluginPlatformSystem.getStringFromMetaData("NO_SUCH_KEY"));
    }

    @Test
    public void assetsAreReadCopiedAndUnzipped() throws Exception {
        byte[] zip = PluginPlatformSystem.readFormAssetsFile("sample.zip");
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/sample.zip")), zip);
        // A missing asset gives null instead of throwing.
        assertNull(PluginPlatformSystem.readFormAssetsFile("no-such-file"));

        File dir = activity.getFilesDir();
        // No "copy" folder is made here, so copying has to create it.
        PluginPlatformSystem.copyAssetsFile("sample.zip", dir + "/copy/sample.zip");
        assertArrayEquals(zip, Files.readAllBytes(new File(dir, "copy/sample.zip").toPath()));
        PluginPlatformSystem.unzipToFolder("sample.zip", dir + "/unzipped");
        // Entries keep their folder path inside the zip, here sample/, under the target folder.
        String readme = new String(Files.readAllBytes(new File(dir, "unzipped/sample/readme.txt").toPath()), "UTF-8");
        assertTrue(readme.startsWith("Placeholder asset"));
    }
}
