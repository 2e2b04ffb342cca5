package com.ralbetec.jalnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.plugin.box.util.BBKeyChainUtil;
import com.jalnoren.bbmodule.plugin.notification.PluginNotification;
import com.jalnoren.bbmodule.system.jni.plugin.manager.BBAdSystemBo;
import com.jalnoren.bbmodule.system.jni.plugin.manager.BaseBo;
import com.jalnoren.bbmodule.system.jni.plugin.manager.SoundBo;
import com.jalnoren.bbmodule.utils.ReflectUtil;
import com.jalnoren.bbmodule.utils.common.BBApplication;
import com.jalnoren.plugins.PluginManager;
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

import java.util.Arrays;

/** The bbmodule plugins as the engine reaches them: loading, the *Bo calls, the keychain, the bridge. */
@RunWith(RobolectricTestRunner.class)
public class BBModulePluginTest {

    /**
     * The engine reaches PlatformSystem by name, so the tests call it by reflection too.
     */
    private static final String PLATFORM = "com.jalnoren.bbmodule.system.jni.PlatformSystem";

    private ActivityController<PluginActivity> controller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The "plugin_logic" meta-data names the class loaded as the logic plugin. It is pointed
        // at the recording plugin before every launch.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("plugin_logic", RecordingLogicPlugin.class.getName());
        // These are static, so they are reset for each test.
        RecordingLogicPlugin.events.clear();
        RecordingLogicPlugin.created = 0;
    }

    @After
    public void tearDown() {
        // Some tests destroy the activity themselves. The guard keeps it from being destroyed
        // twice.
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

    @Test
    public void listedPluginIsLoadedOnceIntoBaseBoAndGetsTheLifecycle() {
        PluginActivity activity = launch();
        assertSame(activity, BaseBo.activity);
        assertSame(activity, Plugin.activity);
        // Plugins are kept under their class names, and a plugin sees the same map BaseBo holds.
        assertTrue(BaseBo.plugins.get(PluginNotification.class.getName()) instanceof PluginNotification);
        RecordingLogicPlugin plugin = (RecordingLogicPlugin) BaseBo.plugins.get(RecordingLogicPlugin.class.getName());
        assertSame(BaseBo.plugins, plugin.plugins());
        // A second init must not create the listed plugin again, so the count stays at 1.
        PluginManager.get().init();
        assertEquals(1, RecordingLogicPlugin.created);

        Intent pick = new Intent(Intent.ACTION_PICK);
        activity.startActivityForResult(pick, 5);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        activity.finish();
        controller.pause().stop().destroy();
        // The plugin records load, resume, the result with its request code 5, pause and destroy,
        // in that order. Start and stop are not passed on.
        assertEquals(Arrays.asList("load", "resume", "result 5", "pause", "destroy"), RecordingLogicPlugin.events);
        // Destroying the activity empties the plugin map.
        assertTrue(BaseBo.plugins.isEmpty());
    }

    @Test
    public void boWithoutItsPluginDoesNothingAndReturnsItsDefault() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // A build without the sound and ad plugins.
        metaData.remove("plugin_sound");
        metaData.remove("plugin_jalnorenad");
        launch();
        // With the plugin absent each Bo returns its default: -1 for a stream, 0 for a duration,
        // false for an ad.
        assertEquals(-1, SoundBo.playSound("sun.ogg", true));
        assertEquals(0f, SoundBo.soundDuration("sun.ogg"), 0f);
        assertFalse(BBAdSystemBo.hasAd(1));
    }

    @Test
    public void keychainValueIsReadBackAlsoAfterTheAppStartsAgain() throws Exception {
        launch();
        ReflectUtil.invokeStaticMethod(PLATFORM, "setKeyChain", "bb_a_p_t", "1700000000000");
        assertEquals("1700000000000", BBApplication.getInstance().getKeyChain("bb_a_p_t"));
        // A key that was never set reads as an empty string, not null.
        assertEquals("", BBApplication.getInstance().getKeyChain("never_set"));
        controller.get().finish();
        controller.pause().stop().destroy();

        // The process ends: only the file is left.
        BBKeyChainUtil.keyChainPo = null;
        // The relaunch can only find the value in the file written by setKeyChain.
        launch();
        assertEquals("1700000000000", BBApplication.getInstance().getKeyChain("bb_a_p_t"));
    }

    @Test
    public void bridgeCallsByNameTakeBoxedAndNullArguments() throws Exception {
        launch();
        MobclickAgent.calls.clear();
        UnityPlayer.messages.clear();
        // The float value arrives truncated to an int: 2.4 becomes 2. The second argument is sent
        // as the map {value=ad7}.
        ReflectUtil.invokeStaticMethod(PLATFORM, "sendDurationUMeng", "f106ed35", "ad7", 2.4f);
        // With a null second argument the event is sent under its id alone.
        ReflectUtil.invokeStaticMethod(PLATFORM, "sendEventUMeng", new Object[]{"8194807c", null});
        Object callNative = ReflectUtil.newInstance("com.jalnoren.bbmodule.system.jni.CallNative");
        // The third string becomes the argument of the engine message, giving "(0)".
        ReflectUtil.invokeMethod(callNative, "postNotificationWithKeyAndValue", new Object[]{"CLOSE_AD_CALLBACK", "GLOBAL_CLOSE_AD_CALLBACK", "0"});
        assertEquals(Arrays.asList("onEventValue(f106ed35,{value=ad7},2)", "onEvent(8194807c)"), MobclickAgent.calls);
        assertEquals(Arrays.asList("CLOSE_AD_CALLBACK.GLOBAL_CLOSE_AD_CALLBACK(0)"), UnityPlayer.messages);
    }
}
