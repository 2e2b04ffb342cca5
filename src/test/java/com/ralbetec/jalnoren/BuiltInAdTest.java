package com.ralbetec.jalnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jalnoren.bbmodule.plugin.babybusad.control.BBADControl;
import com.jalnoren.bbmodule.plugin.babybusad.data.DataADSystem;
import com.jalnoren.bbmodule.plugin.babybusad.haoye.HaoyeADSystem;
import com.jalnoren.bbmodule.plugin.babybusad.haoye.HaoyeBannerAdview;
import com.jalnoren.bbmodule.plugin.babybusad.haoye.HaoyeStartupAdview;
import com.jalnoren.bbmodule.plugin.babybusad.logic.BBADSystem;
import com.jalnoren.bbmodule.plugin.babybusad.widgets.BBBannerAdview;
import com.jalnoren.bbmodule.system.jni.constant.ConstPlugin;
import com.jalnoren.bbmodule.system.jni.plugin.manager.BBAdSystemBo;
import com.jalnoren.bbmodule.utils.BBResources;
import com.jalnoren.bbmodule.utils.SDCardUtil;
import com.jalnoren.bbmodule.utils.SharedPreUtil;
import com.jalnoren.bbmodule.utils.common.BBApplication;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The built-in ad system (PluginJalnorenAd) as the engine reaches it through BBAdSystemBo. */
@RunWith(RobolectricTestRunner.class)
public class BuiltInAdTest {

    static final String APP = "com.ralbetec.jalnoren.solar2";

    StubServer server;
    ActivityController<PluginActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The stub answers all HTTP requests as a proxy. tearDown clears the proxy system
        // properties again.
        server = StubServer.startAsProxy();
        // A new process: the ad singletons start empty.
        for (Object singleton : new Object[] { BBADSystem.getInstance(), BBADControl.getInstance(), HaoyeADSystem.getInstance(), DataADSystem.getInstance() }) {
            Constructor<?> c = singleton.getClass().getDeclaredConstructor();
            // The singletons' constructors are not public.
            c.setAccessible(true);
            Object blank = c.newInstance();
            for (Field f : singleton.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && f.getType() != android.os.Handler.class) {
                    f.setAccessible(true);
                    f.set(singleton, f.get(blank));
                }
            }
        }
    }

    @After
    public void tearDown() {
        stop();
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    void stop() {
        // stop() is called both inside tests and from tearDown, so it must not destroy the
        // activity twice.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    /** Starts the game; waits until the ads of the types asked for at start are held. */
    void launch() {
        controller = Robolectric.buildActivity(PluginActivity.class).setup();
        // Types 1, 2, 3 and 7 are the ones listed at start.
        await(() -> BBAdSystemBo.hasAd(1) && BBAdSystemBo.hasAd(2) && BBAdSystemBo.hasAd(3) && BBAdSystemBo.hasAd(7));
    }

    int count(String part) {
        // The stub's threads add to this list, so it is read under its lock.
        synchronized (server.requests) {
            return (int) server.requests.stream().filter(r -> r.contains(part)).count();
        }
    }

    /**
     * Polls up to 500 times, 10 ms apart, so at least about 5 s. The main looper is idled on each
     * pass because ad results are posted to it.
     */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static File sd(String path) {
        // The path is joined by plain concatenation, so getSDPATH() must end with a separator.
        return new File(SDCardUtil.getSDPATH() + path);
    }

    @Test
    public void switchIsAskedOnceAndOffKeepsTheAdSystemDown() {
        launch();
        // The channel A005 comes from the manifest. Status 1 means the ad system is on.
        assertEquals(1, count("get_ad_channel_setting?platform=2&channel=A005&app_key=" + APP));
        assertEquals(1, BBAdSystemBo.getADOpenStatus());
        stop();
        // The second launch uses the stored switch. The listing count reaches 8, four types at
        // each of two launches, with no second switch request.
        launch();
        await(() -> count("get_key_list") == 8);
        assertEquals(1, count("get_ad_channel_setting"));

        // Another device, whose channel is switched off.
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the app's preferences drops the stored switch, so the next launch asks again.
        app.getSharedPreferences(APP, 0).edit().clear().commit();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(APP).applicationInfo.metaData.putString("UMENG_CHANNEL", "A099");
        stop();
        controller = Robolectric.buildActivity(PluginActivity.class).setup();
        await(() -> count("get_ad_channel_setting?platform=2&channel=A099") == 1 && BBAdSystemBo.getADOpenStatus() == 0);
        // With the channel switched off no listing is requested, so the count stays at 8.
        assertEquals(8, count("get_key_list"));
    }

    @Test
    public void listingsAndDetailsAreRequestedAndRefreshedByType() {
        launch();
        List<String> lists = server.requests.subList(0, server.requests.size());
        for (String type : new String[] { "1", "7", "2", "3" }) {
            // "%7C" is an encoded "|"; each listing request ends with "|1|<type>&".
            assertTrue(lists.stream().anyMatch(r -> r.contains("get_key_list") && r.endsWith("%7C1%7C" + type + "&")));
        }
        assertTrue(BBAdSystemBo.hasAd(1));
        assertFalse(BBAdSystemBo.hasAd(4));
        BBAdSystemBo.requsetADByType(4);
        await(() -> BBAdSystemBo.hasAd(4));
        // Inside-1 is asked at most once in 20 hours.
        BBAdSystemBo.requsetADByType(4);
        BBAdSystemBo.requsetADByType(8);
        await(() -> BBAdSystemBo.hasAd(8));
        // Four start types, then 4 and 8, make six. The repeated type 4 request adds none.
        assertEquals(6, count("get_key_list"));
    }

    @Test
    public void startupShutdownAndInfixGiveTheirAdWithItsImage() throws Exception {
        launch();
        // The ad shown last time, with its image, and ten older image folders.
        String folder = "jalnoren/ads/startup/" + APP + "/";
        File old = sd(folder + "a_90/ad_old.png");
        old.getParentFile().mkdirs();
        old.createNewFile();
        // Together with a_90 these are eleven folders before the new ad's folder arrives.
        for (int i = 80; i < 90; i++) {
            sd(folder + "a_" + i).mkdirs();
        }
        String kept = "{\"appKey\":\"com.jalnoren.oldgame\",\"appName\":\"Old Game\",\"appImagePath\":\"" + old + "\",\"exprosureUrl\":[],\"adID\":\"90\"}";
        BBApplication.getInstance().setKeyChain("cbbpblb_bo_1" + APP, kept);
        // Until the new ad is on disk, getADData(1) returns the ad kept from last time.
        assertEquals(kept, BBAdSystemBo.getADData(1));

        File image = sd(folder + "a_101/ad_startup_1500.png");
        // Past ten image folders, the oldest goes.
        await(() -> image.exists() && !sd(folder + "a_80").exists());
        JSONObject ad = new JSONObject(BBAdSystemBo.getADData(1));
        assertEquals("com.jalnoren.starpainter", ad.getString("appKey"));
        assertEquals("Star Painter", ad.getString("appName"));
        assertEquals("com.jalnoren.starpainter", ad.getString("appLink"));
        assertEquals(image.getPath(), ad.getString("appImagePath"));
        assertEquals("http://ad.jalnoren.example/Ad/exposure?ad_id=101", ad.getJSONArray("exprosureUrl").getString(0));
        assertEquals("1", ad.getString("openType"));
        assertEquals("101", ad.getString("adID"));
        // Each ad shown is exposed exactly once.
        await(() -> count("exposure?ad_id=101") == 1);

        // The shutdown ad's folder is there already, the smallest of eleven: the next one goes.
        String shutdown = "jalnoren/ads/shutdown/" + APP + "/";
        // These make eleven folders, a_201 to a_211. The new shutdown ad uses a_201, so a_202 is
        // the one removed and a_201 stays.
        for (int i = 201; i < 212; i++) {
            sd(shutdown + "a_" + i).mkdirs();
        }
        String[][] others = { { "2", "shutdown", "201", "ad_shutdown_1501" }, { "3", "infix", "301", "ad_infix_1502" } };
        for (String[] o : others) {
            // Shutdown and infix give "{}" until the ad's image is on disk.
            assertEquals("{}", BBAdSystemBo.getADData(Integer.parseInt(o[0])));
            await(sd("jalnoren/ads/" + o[1] + "/" + APP + "/a_" + o[2] + "/" + o[3] + ".png")::exists);
            assertEquals(o[2], new JSONObject(BBAdSystemBo.getADData(Integer.parseInt(o[0]))).getString("adID"));
            await(() -> count("exposure?ad_id=" + o[2]) == 1);
        }
        await(() -> !sd(shutdown + "a_202").exists());
        assertTrue(sd(shutdown + "a_201/ad_shutdown_1501.png").exists());
        // The app name's quotes stay inside its JSON string.
        assertEquals("Moon Walk \"3D\"", new JSONObject(BBAdSystemBo.getADData(2)).getString("appName"));
    }

    @Test
    public void otherTypesGiveTheirDataThroughTheirBo() throws Exception {
        launch();
        BBAdSystemBo.requsetADByType(4);
        BBAdSystemBo.requsetADByType(8);
        await(() -> BBAdSystemBo.hasAd(8) && BBAdSystemBo.hasAd(4));
        assertEquals("{}", BBAdSystemBo.getADData(4));
        await(sd("jalnoren/ads/inside1/" + APP + "/a_401/ad_inside_1503.png")::exists);
        assertEquals("Rockets", new JSONObject(BBAdSystemBo.getADData(4)).getString("appName"));
        JSONObject video = new JSONObject(BBAdSystemBo.getADData(8));
        // The video ad is given with the address of its archive.
        assertEquals("http://ad.jalnoren.example/files/ad_video_801.zip", video.getString("detailUrl"));
        assertEquals("801", video.getString("adID"));
        // These types give no data through this Bo.
        for (int type : new int[] { 5, 6, 9, 10, 11 }) {
            assertEquals("{}", BBAdSystemBo.getADData(type));
        }
    }

    @Test
    public void adStaticRecordsAreKeptAndPostedWhenTheAdSystemStartsNext() throws Exception {
        launch();
        BBAdSystemBo.getADData(1);
        BBAdSystemBo.adStatic("1", 1);
        BBAdSystemBo.getADData(2);
        BBAdSystemBo.adStatic4Shutdown("0", 1234L, 2);
        for (String name : new String[] { "b_a", "b_al" }) {
            List<String> lines = Files.readAllLines(sd("com.ralbetec.jalnoren/" + name).toPath());
            // The two calls give three records: two for the startup ad, then the shutdown view.
            // Each is written to both files.
            assertEquals(3, lines.size());
            // The records hold "_" as "+", so the replace restores the key names before parsing.
            JSONObject click = new JSONObject(new String(Base64.decode(lines.get(0), 0)).replace("+", "_"));
            assertEquals("101", click.getString("ad_id"));
            assertEquals("1", click.getString("is_click"));
            assertEquals("0", click.getString("is_view"));
            assertEquals("11", click.getString("data_id"));
            JSONObject view = new JSONObject(new String(Base64.decode(lines.get(1), 0)).replace("+", "_"));
            // After a click the second record is not counted as a view either.
            assertEquals("0", view.getString("is_click"));
            assertEquals("0", view.getString("is_view"));
            JSONObject shutdown = new JSONObject(new String(Base64.decode(lines.get(2), 0)).replace("+", "_"));
            assertEquals("201", shutdown.getString("ad_id"));
            assertEquals("2", shutdown.getString("ad_type"));
            assertEquals("1", shutdown.getString("is_view"));
        }
        // Records are only posted when the ad system starts again.
        assertEquals(0, count("Ad/senddata"));

        stop();
        launch();
        // The next start posts once and then removes b_a.
        await(() -> count("Ad/senddata") == 1 && !sd("com.ralbetec.jalnoren/b_a").exists());
        String post = server.requests.stream().filter(r -> r.contains("Ad/senddata")).findFirst().get();
        // The body is the form field " data=" followed by URL-encoded JSON; the + 6 skips those
        // six characters.
        JSONObject data = new JSONObject(URLDecoder.decode(post.substring(post.indexOf(" data=") + 6), "UTF-8"));
        assertEquals(APP, data.getJSONObject("game_message").getString("app_key"));
        assertEquals("A005", data.getJSONObject("game_message").getString("channel"));
        assertTrue(data.getJSONObject("device_message").has("resolution"));
        // The alive records of apps not installed stay for later.
        assertEquals(3, data.getJSONArray("ad_data").length());
        assertEquals("201", data.getJSONArray("ad_data").getJSONObject(2).getString("ad_id"));

        stop();
        launch();
        // A third start finds nothing new and posts no second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, count("Ad/senddata"));
    }

    @Test
    public void layoutParamsPlaceTheAdInTheCornersAndCentres() {
        launch();
        int[] gravities = { Gravity.LEFT | Gravity.TOP, Gravity.CENTER | Gravity.TOP, Gravity.RIGHT | Gravity.TOP,
                Gravity.LEFT | Gravity.BOTTOM, Gravity.CENTER | Gravity.BOTTOM, Gravity.RIGHT | Gravity.BOTTOM };
        for (int i = 0; i < 6; i++) {
            // Types 1 to 6 give top left, top centre, top right, bottom left, bottom centre and
            // bottom right.
            assertEquals(gravities[i], BBAdSystemBo.getADLayoutParams(i + 1).gravity);
        }
    }

    @Test
    public void deviceIsRegisteredOnce() {
        // ANDROID_ID is set before launch; it is sent as the dsn.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> count("add_log_dsn") == 1);
        assertEquals(1, count("is_log_dsn"));
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("add_log_dsn") && r.contains("%22dsn%22%3A%22device-42%22")));
        // Once registration succeeds, "sendresult" holds "1", and later launches do not check
        // again.
        await(() -> "1".equals(BBApplication.getInstance().getKeyChain("sendresult")));
        stop();
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, count("is_log_dsn"));
    }

    /** The views of a class on the game screen. */
    <T extends View> List<T> shown(Class<T> type) {
        // Only the direct children of the content view count.
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        List<T> views = new java.util.ArrayList<T>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                views.add(type.cast(content.getChildAt(i)));
            }
        }
        return views;
    }

    /**
     * A banner added straight to the window manager is a root view of its own and never appears in
     * the content view.
     */
    static List<HaoyeBannerAdview> windows() {
        List<HaoyeBannerAdview> views = new java.util.ArrayList<HaoyeBannerAdview>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            if (WindowManagerGlobal.getInstance().getRootView(name) instanceof HaoyeBannerAdview) {
                views.add((HaoyeBannerAdview) WindowManagerGlobal.getInstance().getRootView(name));
            }
        }
        return views;
    }

    static WebView web(View ad) {
        // The id is looked up by name at run time.
        return ad.findViewById(BBResources.getIdentifier(ad.getContext(), "bb_html_adview_webview_banner", "id"));
    }

    /** The H5 banner of the ad held, shown at the place asked. */
    BBBannerAdview h5Banner() {
        launch();
        BBAdSystemBo.addBannerAd(5);
        await(() -> shown(BBBannerAdview.class).size() == 1);
        return shown(BBBannerAdview.class).get(0);
    }

    /** With the H5 banner's app installed, the Haoye ads come instead. */
    void haoyeLaunch() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.jalnoren.starpainter";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        launch();
    }

    /**
     * Takes the first declared method of that name, private ones included, with no matching of
     * overloads.
     */
    static Object call(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void h5BannerShowsAtItsPlaceOnceAndHides() {
        BBBannerAdview banner = h5Banner();
        assertEquals(Gravity.CENTER | Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        WebView page = web(banner);
        assertEquals(BBApplication.dip2px(banner.getContext(), 320), page.getLayoutParams().width);
        assertEquals(BBApplication.dip2px(banner.getContext(), 50), page.getLayoutParams().height);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Star Painter"));
        await(() -> count("exposure?ad_id=701") == 1);
        assertTrue(MobclickAgent.calls.stream().anyMatch(c -> c.contains("8194807cf1cf4796bfd4683b220f3ba5") && c.contains("701")));
        BBAdSystemBo.removeBannerAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
        // Showing the banner again reuses the same view, and the exposure is counted a second
        // time.
        BBAdSystemBo.addBannerAd(5);
        await(() -> count("exposure?ad_id=701") == 2);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, shown(BBBannerAdview.class).size());
    }

    @Test
    public void tappingTheH5BannerOpensItsLinkAndRecordsTheClick() throws Exception {
        Object bridge = shadowOf(web(h5Banner())).getJavascriptInterface("activity");
        call(bridge, "openAD", "com.jalnoren.starpainter");
        // The link is opened by PluginWebView.openLink, and the click is recorded once it has opened.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        assertTrue(MobclickAgent.calls.stream().anyMatch(c -> c.contains("c2d3325b1f4e463194bacf133b56d165") && c.contains("701")));
    }

    @Test
    public void haoyeBannerShowsItsPageWithTheDeviceBridgeAndGoesAlsoAsAWindow() throws Exception {
        haoyeLaunch();
        BBAdSystemBo.addBannerAd(3);
        await(() -> shown(HaoyeBannerAdview.class).size() == 1);
        HaoyeBannerAdview banner = shown(HaoyeBannerAdview.class).get(0);
        assertEquals(Gravity.RIGHT | Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertTrue(shadowOf(web(banner)).getLastLoadDataWithBaseURL().data.contains("Haoye 320x50 a_b_7702_c"));
        Object bbad = shadowOf(web(banner)).getJavascriptInterface("bbad");
        assertEquals("7702", call(bbad, "getRequestID"));
        assertEquals("android", call(bbad, "getOS"));
        assertTrue(((String) call(bbad, "getRequestURL")).endsWith("&_m=a_b_7702_c&_rt=1"));
        // Since API 17, JavaScript can only call methods marked @JavascriptInterface. Every method
        // of the bridge that is not synthetic must carry the mark.
        for (Method m : bbad.getClass().getDeclaredMethods()) {
            assertTrue(m.getName(), m.isSynthetic() || m.isAnnotationPresent(JavascriptInterface.class));
        }
        BBAdSystemBo.removeBannerAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shown(HaoyeBannerAdview.class).size());

        // With the camera plugin listed, the banner is a window of its own.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(APP).applicationInfo.metaData
                .putString("plugin_camera", ConstPlugin.NAME_CAMERA);
        BBAdSystemBo.addBannerAd(3);
        await(() -> windows().size() == 1);
        // A window's root has no ViewGroup parent.
        assertFalse(windows().get(0).getParent() instanceof ViewGroup);
        BBAdSystemBo.removeBannerAd();
        await(() -> windows().isEmpty());
    }

    @Test
    public void haoyeStartupAdCoversTheScreenForFiveSeconds() {
        haoyeLaunch();
        // The Haoye startup ad gives only a name marker as its data.
        assertEquals("{\"adname\":\"haoye\"}", BBAdSystemBo.getADData(1));
        await(() -> shown(HaoyeStartupAdview.class).size() == 1);
        HaoyeStartupAdview ad = shown(HaoyeStartupAdview.class).get(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ad.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, web(ad).getLayoutParams().height);
        assertTrue(shadowOf(web(ad)).getLastLoadDataWithBaseURL().data.contains("Haoye full a_b_7701_c"));
        // Five seconds later the startup ad is gone from the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shown(HaoyeStartupAdview.class).isEmpty());
    }
}
