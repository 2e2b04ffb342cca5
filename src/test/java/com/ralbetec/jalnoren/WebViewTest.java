package com.ralbetec.jalnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.jalnoren.bbmodule.plugin.webview.PluginWebView;
import com.jalnoren.bbmodule.plugin.webview.activity.WebActivity;
import com.jalnoren.bbmodule.plugin.webview.activity.WebBoxActivity;
import com.jalnoren.bbmodule.system.jni.plugin.manager.WebViewBo;
import com.jalnoren.bbmodule.utils.ReflectUtil;
import com.ralbetec.jalnoren.solar2.R;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.Arrays;

/** Links, markets and web pages, as the engine opens them through WebViewBo and the ad views through a fresh PluginWebView. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private static final String APK = "http://download.jalnoren.example/star-painter.apk";
    private static final String KEY = "com.jalnoren.starpainter";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used to set the channel, add market apps and install the download provider.
     */
    private final ShadowPackageManager pm = shadowOf(app.getPackageManager());
    private ActivityController<PluginActivity> controller;

    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    private PluginActivity launch(String channel) {
        // The channel must be in the meta-data before launch, as the activity reads it on create;
        // here A005 takes Google's path and A001 the other.
        pm.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
        controller = Robolectric.buildActivity(PluginActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private void market(String pkg) {
        // A store activity in package pkg that answers ACTION_VIEW on market: links, so market
        // intents resolve to it.
        ComponentName store = new ComponentName(pkg, pkg + ".Store");
        pm.addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        pm.addIntentFilterForActivity(store, filter);
    }

    private void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Off still leaves a connected network, only a mobile one, so "off" means connected but
        // not on Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    private Intent next() {
        // Each call takes the next recorded start; null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    private void openLinkFromAd(int type) throws Exception {
        // A new PluginWebView made by reflection, as an ad view makes one, not tied to the
        // launched activity.
        Object fresh = ReflectUtil.newInstance(PluginWebView.class.getName());
        ReflectUtil.invokeMethod(fresh, "openLink", APK, KEY, "Star Painter", "b1d0c3aa", type);
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The first download given to DownloadManager. */
    private long downloadId() {
        // An empty query returns every download; a caller must have made one, or the cursor has no
        // first row.
        Cursor cursor = ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        cursor.moveToFirst();
        return cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
    }

    private ShadowDownloadManager.ShadowRequest download() {
        return shadowOf(downloads().getRequest(downloadId()));
    }

    /** A device whose download manager is there, on Wi-Fi. */
    private void downloadsOnWifi() {
        // Installing the downloads provider package makes the download manager count as present on
        // this device.
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.packageName = provider.packageName;
        pm.installPackage(provider);
        wifi(true);
    }

    @Test
    public void openLinkOnGooglesChannelOpensPlayWithTheReferrerAndDropsQuickRepeats() throws Exception {
        market("com.android.vending");
        launch("A005");
        WebViewBo.openLink(APK, KEY, "Star Painter", "", 1);
        // The same link twice at once: only one intent is started, as the null below shows.
        WebViewBo.openLink(APK, KEY, "Star Painter", "", 1);
        Intent play = next();
        assertEquals("com.android.vending", play.getPackage());
        // %3D is an encoded '=', so the referrer reads utm_source=Mainpage.
        assertEquals("market://details?id=" + KEY + "&referrer=utm_source%3DMainpage", play.getDataString());
        assertNull(next());

        // An ad view's fresh instance, with no activity of its own.
        openLinkFromAd(2);
        // A fresh instance opened right after still reaches Play with the same link.
        assertEquals(play.getDataString(), next().getDataString());
    }

    @Test
    public void openLinkElsewhereDownloadsTheAppOrOpensThePageOnWifiOnly() throws Exception {
        downloadsOnWifi();
        launch("A001");
        WebViewBo.openLink(APK, KEY, "Star Painter", "", 1);
        assertEquals(1, downloads().getRequestCount());
        assertEquals(APK, download().getUri().toString());
        assertEquals("Star Painter", download().getTitle().toString());
        // Marked running, so the same APK asked for again is seen as underway and no second
        // request is made.
        download().setStatus(DownloadManager.STATUS_RUNNING);
        openLinkFromAd(3);
        assertEquals(1, downloads().getRequestCount());

        // Type 4 opens the link as a web page while on Wi-Fi.
        openLinkFromAd(4);
        Intent page = next();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(APK, page.getDataString());
        // Off Wi-Fi, neither the page type nor the download type starts anything, and the download
        // count stays at one.
        wifi(false);
        openLinkFromAd(4);
        openLinkFromAd(1);
        assertNull(next());
        assertEquals(1, downloads().getRequestCount());
    }

    @Test
    public void giveMePraiseOpensTheChannelsMarketElseAnyMarketElseTheWebPage() {
        launch("A005");
        // The leading space does not reach the link, as the expected URL shows.
        WebViewBo.giveMePraise(" " + KEY);
        // With no market app at all, the Play web page opens instead.
        assertEquals("https://play.google.com/store/apps/details?id=" + KEY, next().getDataString());
        market("com.qihoo.appstore");
        WebViewBo.giveMePraise(" " + KEY);
        Intent any = next();
        // With only another market installed, no package is set, so the system picks the handler.
        assertNull(any.getPackage());
        assertEquals("market://details?id=" + KEY, any.getDataString());
        market("com.android.vending");
        WebViewBo.giveMePraise(KEY);
        Intent play = next();
        // Once Play is installed, the intent names it and keeps the same market link.
        assertEquals("com.android.vending", play.getPackage());
        assertEquals(any.getDataString(), play.getDataString());
    }

    @Test
    public void localAndPageLinksShowTheirPageInWebActivityOnceAtATime() {
        launch("A005");
        WebViewBo.openLocalLink("http://pages.jalnoren.example/parents.html", true);
        Intent local = next();
        assertEquals(WebActivity.class.getName(), local.getComponent().getClassName());
        // A second link before the first page is gone opens nothing.
        WebViewBo.openLocalLink("http://pages.jalnoren.example/other.html", true);
        assertNull(next());

        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, local).setup();
        assertEquals("http://pages.jalnoren.example/parents.html", shadowOf((WebView) web.get().findViewById(R.id.webview)).getLastLoadedUrl());
        web.get().findViewById(R.id.backButton).performClick();
        assertTrue(web.get().isFinishing());
        web.pause().stop().destroy();
        // isCreated is cleared on destroy, which is what lets the next link open.
        assertFalse(WebActivity.isCreated);
        WebViewBo.openPageLink("http://pages.jalnoren.example/other.html", false);
        assertEquals("http://pages.jalnoren.example/other.html", next().getStringExtra("url"));
    }

    @Test
    public void webNavigatorOpensTheBoxOrOnGooglesChannelThePublishersPageAndTellsTheEngineOnReturn() {
        launch("A001");
        UnityPlayer.messages.clear();
        WebViewBo.openWebNavigator("http://pages.jalnoren.example/more.html?lang=en", "MORE_GAMES", 1);
        Intent box = next();
        assertEquals(WebBoxActivity.class.getName(), box.getComponent().getClassName());
        // The version is appended with '&' since the link already has a query.
        assertEquals("http://pages.jalnoren.example/more.html?lang=en&version=8220000", box.getStringExtra("url"));
        assertEquals(1, box.getIntExtra("kind", 0));
        assertTrue(box.getBooleanExtra("playsound", false));
        ActivityController<WebBoxActivity> web = Robolectric.buildActivity(WebBoxActivity.class, box).setup();
        web.get().findViewById(R.id.backButton).performClick();
        web.pause().stop().destroy();
        // On return, the name given to openWebNavigator is sent back to the engine.
        assertEquals(Arrays.asList("MORE_GAMES.MORE_GAMES()"), UnityPlayer.messages);
        // The first activity is finished before relaunching with the other channel.
        controller.get().finish();
        controller.pause().stop().destroy();

        PluginActivity activity = launch("A005");
        UnityPlayer.messages.clear();
        WebViewBo.openWebNavigator("http://pages.jalnoren.example/more.html?lang=en", "MORE_GAMES", 1);
        Intent publisher = next();
        assertEquals("market://search?q=pub:YOUR_GOOGLE_PUBLISHER_ID", publisher.getDataString());
        // On this channel the engine is told only once the market returns a result, not when the
        // link opens.
        assertTrue(UnityPlayer.messages.isEmpty());
        shadowOf(activity).receiveResult(publisher, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("MORE_GAMES.MORE_GAMES()"), UnityPlayer.messages);
    }

    @Test
    public void existsApkOnceDownloadManagerHasTheFileWhichIsThenInstalled() throws Exception {
        downloadsOnWifi();
        launch("A001");
        openLinkFromAd(1);
        assertFalse(WebViewBo.existsApk(APK));
        download().setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // A successful status alone is not enough: the file must also be there.
        assertFalse(WebViewBo.existsApk(APK));
        File apk = new File(download().getDestination().getPath());
        assertTrue(apk.createNewFile());
        assertTrue(WebViewBo.existsApk(APK));

        // DOWNLOAD_COMPLETE for this id starts an install of the APK by its MIME type.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("application/vnd.android.package-archive", next().getType());
    }
}
