package com.ralbetec.jalnoren.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnoren.bbmodule.plugin.box.util.BBKeyChainUtil;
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

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PluginPayForAdsViewTest {

    private static final String URL = "http://app.example/pay/index.html";

    private ActivityController<PluginActivity> game;
    private ActivityController<PluginPayForAdsView> page;
    private WebView webView;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(PluginActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : Arrays.asList(page, game)) {
            if (c != null && !c.get().isDestroyed()) {
                c.get().finish();
                c.pause().stop().destroy();
            }
        }
    }

    /** Unity's call: addWebView, the screen it started, and the page's bridge once pageUrl is loading. */
    private PluginPayForAdsView.JsOperation open(String pageUrl) {
        // The start URL is always the same. pageUrl only sets which page is loading when the
        // bridge is taken, and payloads are honoured only while that page shares the start URL's
        // origin.
        PluginPayForAdsView.addWebView(URL, "PayObject", "OnPayBack", "OnPayResult");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        page = Robolectric.buildActivity(PluginPayForAdsView.class, started).setup();
        webView = page.get().findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, pageUrl, null);
        return (PluginPayForAdsView.JsOperation) shadowOf(webView).getJavascriptInterface("activity");
    }

    @Test
    public void paidPageStoresThePaymentTellsTheGameAndCloses() {
        PluginPayForAdsView.JsOperation js = open(URL);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "http://app.example/pay/order.html", null);
        // A page started after the first still shows a single centred flower until it finishes.
        PluginJalnorenViewTest.assertOneFlowerInTheMiddle((ViewGroup) webView.getParent());
        client.onPageFinished(webView, "http://app.example/pay/order.html");

        // Fields are separated by '|'. The second and third are stored, OnPayResult is sent before
        // OnPayBack, and with these values the screen closes.
        js.adPaidCallback("1|13800000000|2030-12-31|1");
        assertEquals("13800000000", BBKeyChainUtil.getKeyChain("BB_adp_p"));
        assertEquals("2030-12-31", BBKeyChainUtil.getKeyChain("BB_adp_xpr"));
        assertEquals("[PayObject.OnPayResult(1), PayObject.OnPayBack(back)]", UnityPlayer.messages.toString());
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void anotherOriginIsIgnoredAndCloseZeroStaysOnThePage() {
        // Same host but another port counts as another origin: nothing is stored and no message is
        // sent.
        PluginPayForAdsView.JsOperation js = open("http://app.example:8080/pay/index.html");
        js.adPaidCallback("1|13800000000|2030-12-31|1");
        assertEquals(null, BBKeyChainUtil.getKeyChain("BB_adp_p"));
        assertTrue(UnityPlayer.messages.isEmpty());

        // The same bridge object answers again once a page on the start origin is loading.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, URL, null);
        js.adPaidCallback("0|13800000000|0|0");
        // An empty payload still reports a result, with an empty argument, and does not close the
        // page.
        js.adPaidCallback("");
        assertEquals("[PayObject.OnPayResult(0), PayObject.OnPayResult()]", UnityPlayer.messages.toString());
        assertFalse(page.get().isFinishing());
    }
}
