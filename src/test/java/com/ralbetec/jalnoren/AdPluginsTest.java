package com.ralbetec.jalnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbetec.jalnoren.solar2.R;

import com.adsmogo.adview.AdsMogoLayout;
import com.baidu.appx.BDBannerAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.inmobi.ads.InMobiBanner;
import com.jalnoren.bbmodule.plugin.admob.PluginAdmob;
import com.jalnoren.bbmodule.plugin.mango.PluginMango;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.jni.constant.ConstPlugin;
import com.jalnoren.bbmodule.system.jni.plugin.manager.AdmobBo;
import com.jalnoren.bbmodule.system.jni.plugin.manager.BaseBo;
import com.jalnoren.bbmodule.utils.ReflectUtil;
import com.jalnoren.common.manager.BBAdManager;
import com.jalnoren.common.manager.BBAdVideoManager;
import com.jalnoren.common.wiget.BBAdVideoView;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StubServer;

/** The third-party banner plugins and the video-ad overlay, as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class AdPluginsTest {

    private ActivityController<PluginActivity> controller;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Every test gets a fresh stub server.
        server = StubServer.startAsProxy();
        // These recorders are static and keep their entries across tests, so each test starts with
        // them empty.
        MobclickAgent.calls.clear();
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Tests that destroy the activity themselves are skipped here; only a live one is finished
        // and torn down.
        if (!controller.get().isDestroyed()) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
        server.stop();
        // The managers and PluginMango's banner are process-wide: start the next test afresh.
        set(BBAdVideoManager.getInstance(), "admobSuccess", false);
        set(BBAdManager.getInstance(), "adContainnerLayout1", null);
        set(BBAdManager.getInstance(), "adContainnerLayout2", null);
        set(null, PluginMango.class.getDeclaredField("mogoad"), null);
    }

    /**
     * The field is looked up on the owner's runtime class, so the owner must not be null and the
     * field must be declared on that class, not a superclass.
     */
    private static void set(Object owner, String name, Object value) throws Exception {
        set(owner, owner.getClass().getDeclaredField(name), value);
    }

    private static void set(Object owner, Field field, Object value) throws Exception {
        field.setAccessible(true);
        field.set(owner, value);
    }

    private void launch() {
        controller = Robolectric.buildActivity(PluginActivity.class).setup();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void call(String plugin, String method, Object... args) throws Exception {
        // The plugin is found by name in BaseBo.plugins and the method by name and arguments;
        // idling afterwards runs the UI work the call posted.
        ReflectUtil.invokeMethod(BaseBo.plugins.get(plugin), method, args);
        idle();
    }

    /** The first view of that type on the activity's screen, or null. */
    private <T extends View> T find(Class<T> type) {
        return Screens.find(controller.get(), type);
    }

    private static int gravity(View view) {
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    @Test
    public void admobBannerShowsAtThePlaceHidesAndIsHiddenOnTheNextResume() {
        launch();
        // Place 6 is bottom right.
        AdmobBo.addAd(6);
        idle();
        AdView banner = find(AdView.class);
        assertEquals("AdMob ca-app-pub-example/admob-banner", banner.getText().toString());
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, gravity(banner));
        AdmobBo.removeAd();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        // Place 2 is centred at the top; its layout params are read without showing anything.
        assertEquals(Gravity.CENTER | Gravity.TOP, AdmobBo.getADLayoutParams(2).gravity);

        AdmobBo.addAd(6);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A pause and resume hides a banner that was showing.
        controller.pause().resume();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void admobNativeAdLoadsIntoTheFrameShowsCentredCountsItsOpeningAndIsRemoved() {
        launch();
        PluginAdmob plugin = (PluginAdmob) BaseBo.plugins.get(ConstPlugin.NAME_ADMOB);
        AdmobBo.loadAdVideo();
        // Removing a loaded ad that was never shown must leave the next load and show working.
        plugin.removeAdVideo(); // loaded, never shown
        AdmobBo.loadAdVideo();
        AdmobBo.showAdVideo();
        AdmobBo.showAdVideo(); // already shown
        idle();
        NativeExpressAdView ad = find(NativeExpressAdView.class);
        assertEquals("AdMob native ca-app-pub-example/admob-native", ad.getText().toString());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) ad.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT]);
        ViewGroup overlay = (ViewGroup) ad.getParent();
        // The overlay's third child is the frame, AD_FRAME_WIDTH wide.
        assertTrue(overlay.getChildAt(2) instanceof BBAdVideoView);
        assertEquals(BBAdVideoManager.AD_FRAME_WIDTH, overlay.getChildAt(2).getLayoutParams().width);

        // Clicking the ad logs the opening event.
        ad.performClick();
        idle();
        assertTrue(MobclickAgent.calls.contains("onEvent(2cc1fc63a1814ae4ad5b6a8eee7f1df2,loopme)"));
        AdmobBo.removeAdVideo();
        // Removing the ad detaches the whole overlay.
        assertNull(overlay.getParent());
    }

    @Test
    public void defaultVideoAdDimsTheGameOpensTheAppOnTapAndClosesTellingTheEngine() {
        launch();
        PlatformSystem.showAdVideo();
        idle();
        BBAdVideoView frame = find(BBAdVideoView.class);
        ViewGroup overlay = (ViewGroup) frame.getParent();
        // The overlay's first child dims the game to 60 % opacity.
        assertEquals(0.6f, overlay.getChildAt(0).getAlpha(), 0.001f);
        ImageView image = (ImageView) ((ViewGroup) overlay.getChildAt(1)).getChildAt(0);
        assertEquals(R.drawable.video_ad_default_a005, shadowOf(image.getBackground()).getCreatedFromResId());
        // Action 0 is a down event, here at (1, 1); the overlay takes it.
        assertTrue(overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 1f, 1f, 0)));
        // The tap opens the recommended app through PluginWebView.openLink and counts the click.
        ((View) image.getParent()).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        assertTrue(MobclickAgent.calls.contains("onEvent(2cc1fc63a1814ae4ad5b6a8eee7f1df2,loopme)"));

        // Closing removes the frame, sends the engine the close callback with 0, and logs an event
        // with a numeric value.
        frame.findViewById(R.id.bb_bbad_frame_view_btn_close).performClick();
        idle();
        assertNull(find(BBAdVideoView.class));
        assertTrue(UnityPlayer.messages.contains("CLOSE_AD_CALLBACK.GLOBAL_CLOSE_AD_CALLBACK(0)"));
        assertTrue(MobclickAgent.calls.stream().anyMatch(c -> c.matches("onEvent\\(e444ba9d833545d9a828cb53f1464a01,\\d+\\)")));
    }

    /** BBAdManager asks the server for the banner type once the ad switch (PluginJalnorenAd) is built. */
    private static void awaitBannerType() throws Exception {
        Field type = BBAdManager.class.getDeclaredField("curAdType");
        type.setAccessible(true);
        // Polls for up to 500 rounds (about five seconds) until the type is Baidu appx. It doesn't
        // fail on timeout; the checks that follow do. The field is read as an int.
        for (int i = 0; type.getInt(BBAdManager.getInstance()) != BBAdManager.BBADType.BAIDUAPPX && i < 500; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void mangoInMobiAndBaiduBannersShowAtThePlaceAndHide() throws Exception {
        launch();
        awaitBannerType(); // the app's first setting (channel S004) is Baidu appx
        // Places: 1 is top left, 5 is bottom centre, 3 is top right.
        call(ConstPlugin.NAME_MANGO, "addAd", 1);
        call(ConstPlugin.NAME_INMOBI, "addAd", 5);
        call(ConstPlugin.NAME_BBADA001, "addAd", 3);
        AdsMogoLayout mogo = find(AdsMogoLayout.class);
        assertEquals("AdsMOGO mango-example", mogo.getText().toString());
        assertEquals(Gravity.LEFT | Gravity.TOP, gravity(mogo));
        InMobiBanner inMobi = find(InMobiBanner.class);
        assertEquals("InMobi 1400000000001", inMobi.getText().toString());
        // The InMobi and Baidu banners sit in a wrapper; the wrapper takes the gravity and is what
        // gets hidden.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, gravity((View) inMobi.getParent()));
        TextView baidu = find(BDBannerAd.class);
        assertEquals("Baidu appx-ad-example", baidu.getText().toString());
        assertEquals(Gravity.RIGHT | Gravity.TOP, gravity((View) baidu.getParent()));

        call(ConstPlugin.NAME_MANGO, "removeAd");
        call(ConstPlugin.NAME_INMOBI, "removeAd");
        call(ConstPlugin.NAME_BBADA001, "removeAd");
        assertEquals(View.GONE, mogo.getVisibility());
        assertEquals(View.GONE, ((View) inMobi.getParent()).getVisibility());
        assertEquals(View.GONE, ((View) baidu.getParent()).getVisibility());
    }

    private List<View> windows() {
        // A copy, so the list doesn't change under a later comparison.
        return new ArrayList<View>(((ShadowWindowManagerImpl) Shadow.extract(controller.get().getSystemService(Context.WINDOW_SERVICE))).getViews());
    }

    @Test
    public void withTheCameraPluginTheBannersGetWindowsOfTheirOwnThatGoWithTheActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The plugin_camera meta-data makes each banner go into a window of its own.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("plugin_camera", ConstPlugin.NAME_CAMERA);
        launch();
        awaitBannerType();
        int before = windows().size();
        call(ConstPlugin.NAME_INMOBI, "addAd", 2);
        List<View> windows = windows();
        // The InMobi banner's window is the newest; place 2 puts it at the top centre.
        View window = windows.get(windows.size() - 1);
        assertTrue(((ViewGroup) window).getChildAt(0) instanceof InMobiBanner);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, ((WindowManager.LayoutParams) window.getLayoutParams()).gravity);
        call(ConstPlugin.NAME_MANGO, "addAd", 1);
        call(ConstPlugin.NAME_BBADA001, "addAd", 3);
        AdmobBo.addAd(6);
        idle();
        List<View> banners = windows().subList(before, windows().size());
        // One new window each for InMobi, Mango, Baidu and AdMob.
        assertEquals(4, banners.size());

        controller.pause().stop().destroy();
        // Destroying the activity removes all four windows.
        assertTrue(Collections.disjoint(windows(), banners));
        // The next start shows banners of its own.
        launch();
        awaitBannerType();
        before = windows().size();
        // Each of these two adds a new window for the new activity.
        call(ConstPlugin.NAME_MANGO, "addAd", 1);
        call(ConstPlugin.NAME_BBADA001, "addAd", 3);
        assertEquals(before + 2, windows().size());
    }
}
