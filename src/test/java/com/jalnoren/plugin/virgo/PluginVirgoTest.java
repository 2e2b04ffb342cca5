package com.jalnoren.plugin.virgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.jalnoren.plugin.PluginLookup;
import com.jalnoren.plugin.virgo.logic.VirgoSystem;
import com.ralbetec.jalnoren.PluginActivity;
import com.ralbetec.jalnoren.Screens;
import com.taltevel.ads.NativeAdPlacement;
import com.taltevel.ads.ext.AdNetworkManager;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.formats.VNativeAdView;
import com.taltevel.ads.internal.AdEventTracker;
import com.taltevel.ads.internal.RequestThrottle;
import com.taltevel.ads.internal.config.ConfigManager;
import com.taltevel.ads.internal.loader.LoadedAdCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer;

/** The Virgo ad plugin as the plugin loader creates it and the engine calls it (page 7001, and_virgo_id). */
@RunWith(RobolectricTestRunner.class)
public class PluginVirgoTest {

    private ActivityController<PluginActivity> controller;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Every test gets a fresh stub server, which records each request it receives.
        server = StubServer.startAsProxy();
        newProcess();
    }

    @After
    public void tearDown() {
        // Tests that relaunch destroy the activity themselves, so only a live one is torn down
        // here.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** What a new app process starts with: no plugin state, no loaded ads, no requests; preferences kept. */
    private static void newProcess() throws Exception {
        // VirgoSystem's singleton outlives the activity, so its ad view and placement are cleared
        // by hand; the cache, adapter map and throttle are cleared in place and stay the same
        // objects.
        for (String name : new String[] {"nativeAdView", "placement"}) {
            Field field = VirgoSystem.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(VirgoSystem.get(), null);
        }
        ((Collection<?>) field(LoadedAdCache.getInstance(), LoadedAdCache.class, "ads")).clear();
        ((SparseArray<?>) field(AdNetworkManager.INSTANCE, AdNetworkManager.class, "adNetworkAdapterCreatorMap")).clear();
        // Dropping the singleton makes the next getInstance build a new one, which starts from
        // what the kept preferences hold.
        Field config = ConfigManager.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        ((Map<?, ?>) field(null, RequestThrottle.class, "lastRequest")).clear();
        ((Collection<?>) field(null, RequestThrottle.class, "running")).clear();
    }

    /** Starts the activity; shown: its window becomes visible, as the system does (Robolectric leaves it hidden). */
    private PluginVirgo launch(boolean shown) throws Exception {
        // The plugin is looked up only after idling, so the work its start posted has run.
        controller = Robolectric.buildActivity(PluginActivity.class).setup();
        if (shown) {
            show();
        }
        idle();
        return PluginLookup.INSTANCE.getPlugin(PluginVirgo.class.getName());
    }

    private void show() throws Exception {
        // The decor view's parent is the view root; dispatchAppVisibility is looked up on its
        // runtime class by reflection.
        Object root = controller.get().getWindow().getDecorView().getParent();
        root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
        idle();
    }

    /** A new process and start, where the game asks for the ad; whether the banner shows. */
    private boolean restartAndAddAd() throws Exception {
        controller.pause().stop().destroy();
        newProcess();
        launch(true).addAd(6);
        // The load is over once the throttle has logged a request for page 7001 and no longer
        // lists it as running; only then does a missing AdView mean that no ad came.
        waitFor(() -> {
            try {
                return ((Map<?, ?>) field(null, RequestThrottle.class, "lastRequest")).containsKey(7001)
                        && !((Collection<?>) field(null, RequestThrottle.class, "running")).contains(7001);
            } catch (Exception e) {
                // A Supplier can't throw checked exceptions, so a reflection failure ends the test
                // here.
                throw new AssertionError(e);
            }
        });
        idle();
        return find(AdView.class) != null;
    }

    /**
     * As if that much time had passed: the SDK's stored wall-clock times (last shows, the policy's
     * expiry) move back by it (the SDK reads the real clock, which a test can't move).
     */
    private static void timePasses(Duration time) {
        // Every last_show entry moves back by the duration; for example, 61 s turns 1,000,000 into
        // 939,000. The entries must be stored as longs, or the cast fails.
        SharedPreferences sdk = RuntimeEnvironment.getApplication().getSharedPreferences("virgo_sdk", 0);
        for (Map.Entry<String, ?> entry : sdk.getAll().entrySet()) {
            if (entry.getKey().startsWith("last_show")) {
                // commit() writes before it returns, so the SDK's next read sees the moved time.
                sdk.edit().putLong(entry.getKey(), (Long) entry.getValue() - time.toMillis()).commit();
            }
        }
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("virgo_config", 0);
        // The policy is kept as a JSON string; only its first expireTime moves, and nothing
        // changes when no policy is stored yet.
        Matcher expiry = Pattern.compile("\"expireTime\":(\\d+)").matcher(config.getString("policy", ""));
        if (expiry.find()) {
            config.edit().putString("policy", expiry.replaceFirst("\"expireTime\":" + (Long.parseLong(expiry.group(1)) - time.toMillis()))).commit();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the value is there (not null, not false), or fails after five seconds. */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // 500 rounds with 10 ms sleeps give about five seconds. A Boolean false counts as "not
        // there yet", so plain conditions can be waited on too.
        for (int i = 0; i < 500; i++) {
            idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private <T extends View> T find(Class<T> type) {
        return Screens.find(controller.get(), type);
    }

    /** The requests to the Virgo server whose path and body hold all the parts. */
    private int requests(String... parts) {
        int count = 0;
        // Iterates while holding the list's lock, so nothing that takes the same lock adds to it
        // mid-read.
        synchronized (server.requests) {
            for (String request : server.requests) {
                // Only requests to the Virgo host are counted, whatever the parts.
                boolean all = request.contains("api.virgoads.example/");
                for (String part : parts) {
                    all &= request.contains(part);
                }
                count += all ? 1 : 0;
            }
        }
        return count;
    }

    private static ConfigManager config() {
        return ConfigManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startAsksForThePolicyOnceItIsDueAndKeepsIt() throws Exception {
        launch(true);
        waitFor(() -> config().getPage(7001));
        // The first start fetches the policy exactly once and sends the channel and the package
        // name.
        assertEquals(1, requests("v1/policy", "\"channel\":\"B0\"", "\"pkgName\":\"com.ralbetec.jalnoren.solar2\""));
        controller.pause().stop().destroy();
        launch(true);
        // Within the expiry, neither a new start nor an explicit checkUpdate asks for the policy
        // again.
        config().checkUpdate();
        assertEquals(1, requests("v1/policy"));
        // 61 minutes puts the stored expiry in the past for any policy valid for less than that,
        // so the next start asks again.
        timePasses(Duration.ofMinutes(61));
        controller.pause().stop().destroy();
        launch(true);
        waitFor(() -> requests("v1/policy") == 2);
    }

    @Test
    public void addAdShowsTheAdmobBannerAtThePlaceAgainAndRemoveAdHidesIt() throws Exception {
        PluginVirgo plugin = launch(true);
        plugin.addAd(6);
        AdView banner = waitFor(() -> find(AdView.class));
        assertEquals("AdMob ca-app-pub-example/virgo-banner", banner.getText().toString());
        VNativeAdView ad = find(VNativeAdView.class);
        // Place 6 puts the banner at the bottom right.
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);
        // removeAd only hides the view. addAd shows it again without a new load, so the AdView
        // stays the same instance.
        plugin.removeAd();
        idle();
        assertEquals(View.GONE, ad.getVisibility());
        plugin.addAd(6);
        idle();
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertSame(banner, find(AdView.class));
    }

    /** The Virgo banners on the activity's screen. */
    private int banners() {
        FrameLayout content = controller.get().findViewById(android.R.id.content);
        int count = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            count += content.getChildAt(i) instanceof VNativeAdView ? 1 : 0;
        }
        return count;
    }

    /** Idles the main looper for a second, time enough for the loads under way to end and be told. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void callsWhileTheAdLoadsAddNoSecondBannerOrShowARemovedOneAndTheNextActivityGetsItsOwn() throws Exception {
        // With the window hidden, the ad loads but isn't seen. Two quick addAd calls must still
        // give one banner.
        PluginVirgo plugin = launch(false);
        plugin.addAd(6);
        plugin.addAd(6);
        waitFor(() -> find(VNativeAdView.class));
        // A second of idling lets any late load finish; that load still must not add a banner.
        settle();
        assertEquals(1, banners());

        controller.pause().stop().destroy();
        plugin = launch(false);
        // A removeAd made before the load ends must win over the show the load would do.
        plugin.addAd(6);
        plugin.removeAd();
        settle();
        assertEquals(0, banners());
        // The removal isn't sticky: a later addAd shows the banner as visible.
        plugin.addAd(6);
        assertEquals(View.VISIBLE, waitFor(() -> find(VNativeAdView.class)).getVisibility());
    }

    @Test
    public void aSeenAdIsRecordedOnceLeavesTheCacheCountsAgainstThePageAndItsClickIsRecorded() throws Exception {
        launch(true).addAd(6);
        AdView banner = waitFor(() -> find(AdView.class));
        // Seeing the ad sends one amRecords event 63 and one adRecords impression: event 1, source
        // 12, page 7001.
        waitFor(() -> requests("v1/track", "\"event\":\"amRecords\"", "\"eventType\":\"63\"") == 1);
        waitFor(() -> requests("v1/track", "\"event\":\"adRecords\"", "\"eventType\":\"1\"", "\"adSource\":\"12\"", "\"pageId\":\"7001\"") == 1);
        // A seen ad leaves the cache, and page 7001 may not show another one yet.
        assertTrue(LoadedAdCache.getInstance().getAds(7001).isEmpty());
        assertFalse(AdEventTracker.getInstance(RuntimeEnvironment.getApplication()).canShow(7001));
        // A repeated impression check must not add a second impression record, as the last line
        // counts.
        find(VNativeAdView.class).checkImpression();
        banner.performClick();
        // The click record carries the AdMob unit id, with its slash escaped the way JSON writes
        // it.
        waitFor(() -> requests("v1/track", "\"event\":\"adRecords\"", "\"eventType\":\"2\"", "\"adMobUnitId\":\"ca-app-pub-example\\/virgo-banner\"") == 1);
        assertEquals(1, requests("v1/track", "\"event\":\"adRecords\"", "\"eventType\":\"1\""));
    }

    @Test
    public void theIntervalAndDailyCapStopLoadsAndATooSoonRequestGetsTheCachedAd() throws Exception {
        // The window is hidden, so the ad loads without being seen.
        launch(false).addAd(6);
        VNativeAd ad = waitFor(() -> find(VNativeAdView.class)).getNativeAd();
        NativeAdPlacement placement = field(VirgoSystem.get(), VirgoSystem.class, "placement");
        // A second load right away is answered with the same cached ad.
        assertEquals(Collections.singletonList(ad), placement.loadAd().get());
        // Making the window visible gives the first impression.
        show();
        waitFor(() -> requests("\"eventType\":\"1\"") == 1);
        // The page's interval is 60 s, the policy's daily cap 2.
        assertFalse(restartAndAddAd());
        // 61 s is past the 60 s interval, so this start shows the ad and counts a second
        // impression.
        timePasses(Duration.ofSeconds(61));
        assertTrue(restartAndAddAd());
        waitFor(() -> requests("\"eventType\":\"1\"") == 2);
        // The interval has passed again, but two impressions already reach the daily cap.
        timePasses(Duration.ofSeconds(61));
        assertFalse(restartAndAddAd());
    }

    @Test
    public void onDestoryDestroysTheLoadedAdAndThePlacement() throws Exception {
        launch(false).addAd(6);
        VNativeAd ad = waitFor(() -> find(VNativeAdView.class)).getNativeAd();
        NativeAdPlacement placement = field(VirgoSystem.get(), VirgoSystem.class, "placement");
        // Destroying the activity has to unhook the listeners of both the placement and the ad.
        controller.pause().stop().destroy();
        idle();
        assertNull(placement.getAdActionListener());
        assertNull(field(ad, VNativeAd.class, "adActionListener"));
    }
}
