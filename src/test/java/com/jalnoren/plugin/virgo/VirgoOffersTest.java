package com.jalnoren.plugin.virgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.plugin.PluginLookup;
import com.ralbetec.jalnoren.PluginActivity;
import com.taltevel.ads.IAdLoadListener;
import com.taltevel.ads.AdException;
import com.taltevel.ads.NativeAdPlacement;
import com.taltevel.ads.VirgoAutoView;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.formats.VNativeAdView;
import com.taltevel.ads.internal.RequestThrottle;
import com.taltevel.ads.internal.loader.LoadedAdCache;
import com.taltevel.ads.internal.server.rtb.RTBAdChoices;
import com.taltevel.ads.internal.track.business.AdInstallReceiver;
import com.taltevel.ads.internal.ui.AdViewRegistry;
import com.taltevel.ads.internal.ui.GPForwardActivity;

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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import server.StubServer;

/**
 * The Virgo SDK's own offers (page 7003; 7005 CTA-only), RTB ads (page 7004), Google Play forwarding
 * and receivers, with PluginVirgo started by the plugin loader; the SDK's wall clock is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.taltevel.ads")
public class VirgoOffersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PluginActivity> controller;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Every test gets a fresh stub server, which records each request and the ad events it
        // receives.
        server = StubServer.startAsProxy();
        // A new process: no loaded ads, throttles, click resolutions or install receiver.
        for (Object[] f : new Object[][] {{LoadedAdCache.getInstance(), LoadedAdCache.class, "ads"}, {null, RequestThrottle.class, "lastRequest"},
                {null, RequestThrottle.class, "running"}, {AdViewRegistry.getInstance(app), AdViewRegistry.class, "tasks"},
                {null, AdInstallReceiver.class, "registered"}}) {
            Field field = ((Class<?>) f[1]).getDeclaredField((String) f[2]);
            field.setAccessible(true);
            Object value = field.get(f[0]);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else {
                field.set(f[0], null);
            }
        }
        controller = Robolectric.buildActivity(PluginActivity.class).setup();
        assertTrue(PluginLookup.INSTANCE.getPlugin(PluginVirgo.class.getName()) instanceof PluginVirgo);
        // The window becomes visible, as the system does.
        Object root = controller.get().getWindow().getDecorView().getParent();
        root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
        // With the store present, taps forward to a store page; one test removes the store to
        // reach the not-installed path.
        setPlayStore(true);
        idle();
        // getNextStartedActivity removes each intent it returns, so this empties the queue; later
        // checks see only activities the test starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // The start's permission request.
        }
    }

    @After
    public void tearDown() {
        // No test here destroys the activity itself, so it is torn down unconditionally.
        controller.pause().stop().destroy();
        server.stop();
    }

    private void setPlayStore(boolean installed) {
        // The store is registered as an activity with a MAIN/LAUNCHER filter; removing that
        // activity takes the store away again.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        if (installed) {
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, launcher);
        } else {
            shadowOf(app.getPackageManager()).removeActivity(store);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run, its clock moving on (Volley hands images over after a delay), until the value is there. */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Each round moves the looper clock 10 ms and also sleeps 10 ms of real time; 500
            // rounds give about five seconds of each.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The next activity started whose intent holds the part; others (the start's permission request) are passed over. */
    private Intent started(String part) throws InterruptedException {
        return waitFor(() -> {
            // Intents that don't match are consumed and lost, so a later call can't find them.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.toUri(0).contains(part)) {
                    return next;
                }
            }
            return null;
        });
    }

    private int requests(String... parts) {
        synchronized (server.requests) {
            // Unlike PluginVirgoTest's count, any host matches; a request counts when it contains
            // every part.
            return (int) server.requests.stream().filter(r -> Arrays.stream(parts).allMatch(r::contains)).count();
        }
    }

    /** The page's next ad, shown in a native ad view with a title, icon and image, as a host lays it out. */
    private VNativeAdView show(int pageId) throws Exception {
        // The page's load is awaited on the test thread and its first ad is shown; an empty load
        // fails with an index error.
        List<VNativeAd> ads = new NativeAdPlacement.Builder(controller.get(), pageId).build().loadAd().get();
        FrameLayout container = new FrameLayout(app);
        VNativeAdView view = new VNativeAdView(controller.get()).withContainerView(container).withTitleView(new TextView(app))
                .withIconView(new ImageView(app)).withImageView(new ImageView(app));
        container.addView(view.getTitleView());
        // The icon gets a fixed 40 × 40 size inside the container; the image view isn't added to
        // the container.
        container.addView(view.getIconView(), new FrameLayout.LayoutParams(40, 40));
        view.setNativeAd(ads.get(0));
        controller.get().addContentView(view, new FrameLayout.LayoutParams(320, 100));
        // The icon's drawable appears only after the image download has been handed over on the
        // looper.
        waitFor(() -> ((ImageView) view.getIconView()).getDrawable());
        return view;
    }

    /** Taps the ad; runs the forwarding screen it starts; the store page it opens. */
    private Intent tapAndForward(VNativeAdView view) throws Exception {
        // The tap starts GPForwardActivity, which Robolectric only records; it is built here from
        // that intent so it runs and starts the store.
        view.getContainerView().performClick();
        Robolectric.buildActivity(GPForwardActivity.class, started(GPForwardActivity.class.getName())).setup();
        return started("market://");
    }

    @Test
    public void anOfferShowsAndItsTapOpensThePlayStoreWithTheResolvedReferrer() throws Exception {
        VNativeAdView offer = show(7003);
        assertEquals("Puzzle Garden", offer.getTitleView().getText().toString());
        waitFor(() -> server.virgoAds.events.contains("impression of-101-1"));
        // A second after the impression the click is resolved ahead; the tap uses that.
        waitFor(() -> AdViewRegistry.getInstance(app).getTask("com.example.puzzlegarden") != null
                && AdViewRegistry.getInstance(app).getTask("com.example.puzzlegarden").isDone());
        // Resolving the click ahead of time is not the click report; that report comes only with
        // the tap.
        assertFalse(server.virgoAds.events.contains("click of-101-1"));
        Intent market = tapAndForward(offer);
        assertEquals("com.android.vending", market.getPackage());
        // The referrer is URL-encoded, with %3D as "=" and %26 as "&", so it reads
        // utm_source=virgo&utm_campaign=of-101&tid=of-101-1.
        assertEquals("market://details?id=com.example.puzzlegarden&referrer=utm_source%3Dvirgo%26utm_campaign%3Dof-101%26tid%3Dof-101-1",
                market.getDataString());
        assertEquals(3, requests("v1/click?offer=of-101"));
        waitFor(() -> server.virgoAds.events.contains("click of-101-1"));
        // The next offer's click leads nowhere: the store page without a referrer.
        VNativeAdView broken = show(7003);
        assertEquals("market://details?id=com.example.starcount", tapAndForward(broken).getDataString());
        waitFor(() -> server.virgoAds.events.contains("click of-102-2"));
        // Waits a little, so a late duplicate click report would still be counted below.
        Thread.sleep(200);
        assertEquals(1, Collections.frequency(server.virgoAds.events, "click of-101-1"));
        assertEquals(1, Collections.frequency(server.virgoAds.events, "click of-102-2"));
        // Without the store, the tap ends in a toast rather than a forward.
        setPlayStore(false);
        broken.getContainerView().performClick();
        assertEquals(app.getString(com.taltevel.ads.R.string.google_play_not_install), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOfferViewThatAListRecyclesReportsItsImpressionAndDropsTheOldAdsClick() throws Exception {
        List<VNativeAd> ads = new NativeAdPlacement.Builder(controller.get(), 7003).build().loadAd().get();
        VNativeAdView view = new VNativeAdView(controller.get()).withContainerView(new FrameLayout(app));
        view.setNativeAd(ads.get(0));
        FrameLayout list = new FrameLayout(app);
        controller.get().addContentView(list, new FrameLayout.LayoutParams(320, 100));
        // Adding, removing and adding again, as a recycling list does, must still report the
        // impression.
        list.addView(view);
        list.removeView(view);
        list.addView(view);
        waitFor(() -> server.virgoAds.events.contains("impression of-101-1"));
        // Page 7005's offers react only on their CTA: the container no longer takes the old offer's taps.
        List<VNativeAd> ctaOnly = new NativeAdPlacement.Builder(controller.get(), 7005).build().loadAd().get();
        // performClick returns false when no click listener runs, so the container keeps no
        // listener from the old offer.
        view.withCtaView(new TextView(app)).setNativeAd(ctaOnly.get(0));
        assertFalse(view.getContainerView().performClick());
    }

    @Test
    public void anRtbAdShowsItsAdChoicesBadgeAndReportsItsClick() throws Exception {
        VNativeAdView rtb = show(7004);
        assertEquals("Drawing Pad", rtb.getTitleView().getText().toString());
        RTBAdChoices badge = null;
        // The badge is looked for among the ad view's direct children; if none is found, the icon
        // lookup throws.
        for (int i = 0; i < rtb.getChildCount(); i++) {
            badge = rtb.getChildAt(i) instanceof RTBAdChoices ? (RTBAdChoices) rtb.getChildAt(i) : badge;
        }
        ImageView icon = (ImageView) badge.getChildAt(0);
        // The badge's icon has to load before the badge is tapped.
        waitFor(() -> icon.getDrawable());
        rtb.getContainerView().performClick();
        waitFor(() -> server.virgoAds.events.contains("click rtb-201-1"));
        // The RTB click record carries source 23.
        waitFor(() -> requests("v1/track", "\"event\":\"adRecords\"", "\"eventType\":\"2\"", "\"adSource\":\"23\"") == 1);
        started("market://details?id=com.example.drawingpad");
        // The badge opens the ad's AdChoices page with its tid.
        badge.performClick();
        started("http://api.virgoads.example/adchoices?tid=rtb-201-1");
    }

    @Test
    public void theAlarmSendsActiveAtMostEveryTwelveHours() throws Exception {
        // Robolectric's wall clock starts within twelve hours of 1970, so the start sent none.
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // The steps add up to 13, 14, 25 and 26 hours. Active goes out at 13, not at 14 (one hour
        // later), again at 25 (twelve hours after 13) and not at 26, so two in all.
        for (int hours : new int[] {13, 1, 11, 1}) {
            ShadowSystemClock.advanceBy(Duration.ofHours(hours));
            // Fires the next scheduled alarm's PendingIntent by hand, as the alarm itself would.
            shadowOf(alarms).peekNextScheduledAlarm().operation.send();
            idle();
        }
        waitFor(() -> requests("v1/track", "\"event\":\"active\"") == 2);
        // Waits on, so a third, late active report would still be counted.
        Thread.sleep(200);
        assertEquals(2, requests("v1/track", "\"event\":\"active\"", "\"packageName\":\"com.ralbetec.jalnoren.solar2\""));
    }

    @Test
    public void anAppInstalledAfterAClickOnItsAdIsAttributedAndUploaded() throws Exception {
        show(7003).getContainerView().performClick();
        // The broadcast the system sends when the clicked offer's package is installed.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.puzzlegarden")));
        waitFor(() -> requests("v1/track", "\"event\":\"adRecords\"", "\"eventType\":\"3\"", "\"pkgName\":\"com.example.puzzlegarden\"") == 1);
        waitFor(() -> requests("v1/upload", "\"pkgName\":\"com.example.puzzlegarden\"") == 1);
        // Once the install is uploaded, the package's pending install entry is gone.
        assertNull(app.getSharedPreferences("ad_install_cache", 0).getString("com.example.puzzlegarden", null));
    }

    @Test
    public void virgoAutoViewShowsAPageAdAndRefreshesOnItsInterval() throws Exception {
        VirgoAutoView auto = new VirgoAutoView(controller.get());
        TextView title = new TextView(app);
        FrameLayout container = new FrameLayout(app);
        container.addView(title);
        auto.withContainerView(container).withTitleView(title);
        auto.setAdSize(320, 100);
        List<VNativeAd> loaded = new ArrayList<>();
        auto.loadAd(7003, new IAdLoadListener() {
            @Override
            public void onAdLoaded(List<VNativeAd> ads) {
                loaded.addAll(ads);
            }

            @Override
            public void onError(AdException e) {
            }
        });
        controller.get().addContentView(auto, new FrameLayout.LayoutParams(320, 100));
        waitFor(() -> "Puzzle Garden".contentEquals(title.getText()));
        assertEquals(1, loaded.size());
        waitFor(() -> requests("v1/ads", "virgo-offers") == 2);
        // The real-time pause lets the second offers answer arrive before the clock moves.
        Thread.sleep(200);
        // After 29 s of looper time the first ad is still up; one more second brings the next, so
        // the refresh falls between 29 and 30 s from here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals("Puzzle Garden", title.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Star Count", title.getText().toString());
    }
}
