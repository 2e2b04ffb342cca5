package com.ralbetec.jalnoren.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralbetec.jalnoren.PluginActivity;
import com.ralbetec.jalnoren.solar2.R;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PluginJalnorenViewTest {

    private static final String URL = "http://app.example/parents/index.html";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PluginActivity> game;
    private ActivityController<PluginJalnorenView> page;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(PluginActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Starting the game may already send messages. Clearing them leaves only this test's
        // messages for the assertions.
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        // Closes the web screen before the game. It skips a controller that was never built or is
        // already destroyed.
        for (ActivityController<? extends Activity> c : java.util.Arrays.asList(page, game)) {
            if (c != null && !c.get().isDestroyed()) {
                c.get().finish();
                c.pause().stop().destroy();
            }
        }
    }

    /** Unity's call: addWebView, then the screen it started. */
    private PluginJalnorenView open(String url) {
        // addWebView only asks for the screen to start. Robolectric records the intent, and the
        // screen is built from it here.
        PluginJalnorenView.addWebView(url, "WebObject", "OnWebBack");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PluginJalnorenView.class.getName(), started.getComponent().getClassName());
        page = Robolectric.buildActivity(PluginJalnorenView.class, started).setup();
        return page.get();
    }

    /**
     * The root always has three fixed views, and each extra child is a loading flower. For
     * example, 4 children means 1 flower.
     */
    private static int flowers(PluginJalnorenView activity) {
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.webview).getParent();
        return root.getChildCount() - 3;
    }

    @Test
    public void pageOpensWithTheFlowerWhileLoadingAndBackReturnsToTheGame() {
        PluginJalnorenView activity = open(URL);
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.noWifiImage).getVisibility());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, URL, null);
        assertEquals(1, flowers(activity));
        client.onPageFinished(webView, URL);
        assertEquals(0, flowers(activity));

        activity.findViewById(R.id.backButton).performClick();
        assertEquals("[WebObject.OnWebBack(back)]", UnityPlayer.messages.toString());
        assertTrue(activity.isFinishing());
    }

    private static PluginJalnorenView.JsOperation bridge(PluginJalnorenView activity, String pageUrl) {
        WebView webView = activity.findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, pageUrl, null);
        // onPageStarted has to come first: the bridge answers according to the page that is
        // loading.
        return (PluginJalnorenView.JsOperation) shadowOf(webView).getJavascriptInterface("activity");
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Registers an activity with a MAIN filter, so opening the installed app has something to
        // start.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN));
    }

    @Test
    public void pageBridgeFindsAndOpensAppsAndGoesBackOnlyForTheStartHost() {
        PluginJalnorenView activity = open(URL);
        install("com.example.planets");

        // A page on another host gets no answers: hasApp is false and openApp starts nothing.
        PluginJalnorenView.JsOperation other = bridge(activity, "http://elsewhere.example/page.html");
        assertFalse(other.hasApp("com.example.planets"));
        other.openApp("http://app.example/planets.html", "com.example.planets");
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // The host comparison ignores case, so APP.example counts as the start host app.example.
        PluginJalnorenView.JsOperation js = bridge(activity, "http://APP.example/recommend.html");
        assertTrue(js.hasApp("com.example.planets"));
        assertFalse(js.hasApp("com.example.moon"));
        js.openApp("http://app.example/planets.html", "com.example.planets");
        assertEquals("com.example.planets.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        js.openApp("http://app.example/moon.html", "com.example.moon");
        // A package that is not installed sends the user to its market page.
        assertEquals("market://details?id=com.example.moon", shadowOf(app).getNextStartedActivity().getDataString());

        js.backToGame();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsTheNoNetworkImageInsteadOfThePage() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // A null active network means offline. It must be set before open, because the screen
        // checks at creation.
        shadowOf(cm).setActiveNetworkInfo(null);
        PluginJalnorenView activity = open(URL);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noWifiImage).getVisibility());
        assertEquals(null, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aRedirectLeavesOneFlowerInTheMiddleOfTheScreenUntilLoaded() {
        PluginJalnorenView activity = open(URL);
        WebView webView = activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, URL, null);
        // Two starts without a finish, as in a redirect, still leave only one flower, and one
        // finish removes it.
        client.onPageStarted(webView, "http://app.example/parents/home.html", null);
        assertOneFlowerInTheMiddle((ViewGroup) webView.getParent());
        client.onPageFinished(webView, "http://app.example/parents/home.html");
        assertEquals(0, flowers(activity));
    }

    /** The web screen's root holds its three views and, while loading, one flower centred on the screen. */
    static void assertOneFlowerInTheMiddle(ViewGroup root) {
        // Idling first lets posted work settle before the children and positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, root.getChildCount());
        // Child 3 is the flower's container, and the flower is its first child.
        View flower = ((ViewGroup) root.getChildAt(3)).getChildAt(0);
        int[] at = new int[2];
        flower.getLocationInWindow(at);
        // The tolerance of 1 px absorbs integer halving; a width of 101 gives 50 either way.
        assertEquals(root.getWidth() / 2, at[0] + flower.getWidth() / 2, 1);
        assertEquals(root.getHeight() / 2, at[1] + flower.getHeight() / 2, 1);
    }

    @Test
    public void withNoMarketTheAppsPageOpensInTheBrowser() {
        PluginJalnorenView activity = open(URL);
        // Starting an intent that nothing resolves now fails, so the market link cannot open and
        // the page falls back to the browser.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        // An implicit startActivity only matches filters with CATEGORY_DEFAULT, so the browser
        // needs it as well as the http scheme.
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        bridge(activity, URL).openApp("http://app.example/moon.html", "com.example.moon");
        assertEquals("http://app.example/moon.html", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
