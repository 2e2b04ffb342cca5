package com.jalnoren.plugin.gdt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.jalnoren.app.App;
import com.jalnoren.plugin.gdt.PluginGdt;
import com.jalnoren.plugin.gdt.R;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.ralbetec.jalnoren.PluginActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.Arrays;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GdtNativeAdActivityTest {

    private final ActivityController<PluginActivity> game = Robolectric.buildActivity(PluginActivity.class).setup();
    private StubServer server;

    @After
    public void tearDown() {
        PluginGdt.isNativeAdImageLoadSuccess = false;
        PluginGdt.adItem = null;
        MobclickAgent.calls.clear();
        if (server != null) {
            server.stop();
        }
        game.get().finish();
        game.pause().stop().destroy();
    }

    private GdtNativeAdActivity start(String appKey, String imgPath) {
        Intent intent = new Intent(App.get(), GdtNativeAdActivity.class).putExtra("appkey", appKey)
                .putExtra("name", "Game").putExtra("url", "http://apps.example/game.apk").putExtra("imgpath", imgPath);
        return Robolectric.buildActivity(GdtNativeAdActivity.class, intent).setup().get();
    }

    private void click(GdtNativeAdActivity ad) {
        ad.findViewById(R.id.btn_native_content_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last download asked of DownloadManager. */
    private String lastDownload() {
        ShadowDownloadManager dm = shadowOf((DownloadManager) App.get().getSystemService(Context.DOWNLOAD_SERVICE));
        return shadowOf(dm.getRequest(dm.getRequestCount() - 1)).getUri().toString();
    }

    private void assertEvents(String... events) {
        shadowOf(Looper.getMainLooper()).idle();
        for (String event : events) {
            assertEquals(event, 1, MobclickAgent.calls.stream().filter(("onEvent(" + event + ")")::equals).count());
        }
    }

    @Test
    public void gdtAdShowsItsImageReportsExposureAndIsClicked() throws Exception {
        server = StubServer.startAsProxy();
        PluginGdt.isNativeAdImageLoadSuccess = true;
        PluginGdt.adItem = new NativeADDataRef("http://gdt.example/files/gdt_ad.png");
        GdtNativeAdActivity ad = start(null, null);
        ImageView image = ad.findViewById(R.id.iv_native_content_image);
        for (int i = 0; i < 100 && !(image.getDrawable() instanceof TransitionDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(((TransitionDrawable) image.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);
        assertEquals(Arrays.asList("exposure"), PluginGdt.adItem.events);
        click(ad);
        assertEquals(Arrays.asList("exposure", "click"), PluginGdt.adItem.events);
        assertEvents("3a44e4fa87e9420188a09e739b04c80e,A005", "cde88fa0333d4b769d83c981e7014eab,gdt", "5f707ee3151842ce8ee9e88de31d1bff,gdt");
    }

    @Test
    public void localAdShowsTheAssetImageAndDownloadsOrLaunchesTheApp() {
        GdtNativeAdActivity ad = start("com.example.game", "assets/local_ad.png");
        assertTrue(((ImageView) ad.findViewById(R.id.bb_bbad_native_bottomad)).getDrawable() instanceof BitmapDrawable);
        click(ad);
        assertEquals("http://apps.example/game.apk", lastDownload());
        assertEvents("20e38923c26fe12a26d3e670f84733dd,com.example.game", "b137fdb12a3701e61c2186db0a5de986,com.example.game");

        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(App.get().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(App.get().getPackageManager()).addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN));
        click(ad);
        assertEquals(main, shadowOf(game.get()).getNextStartedActivity().getComponent());
    }

    @Test
    public void defaultAdOffersItsAppAndCloseFadesOut() {
        GdtNativeAdActivity ad = start(null, null);
        click(ad);
        assertEquals("http://openbox.mobilem.360.cn/index/d/sid/3302347", lastDownload());
        assertEvents("20e38923c26fe12a26d3e670f84733dd,com.ralbetec.jalnoren.wonderland", "b137fdb12a3701e61c2186db0a5de986,com.ralbetec.jalnoren.wonderland");

        ad.findViewById(R.id.bb_bbad_native_close_btn).performClick();
        assertTrue(ad.isFinishing());
        assertEquals(R.anim.fade_in, shadowOf(ad).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fade_out, shadowOf(ad).getPendingTransitionExitAnimationResourceId());
    }
}
