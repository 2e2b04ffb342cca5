package com.ralbetec.jalnoren.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adsmogo.interstitial.AdsMogoInterstitialListener;
import com.ralbetec.jalnoren.PluginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginAdsTest {

    private static final int TOP = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    private static final int BOTTOM = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    /**
     * A field, so each test gets its own resumed activity, because JUnit makes a new instance per
     * test.
     */
    private final ActivityController<PluginActivity> controller = Robolectric.buildActivity(PluginActivity.class).setup();

    @After
    public void tearDown() {
        controller.get().finish();
        controller.pause().stop().destroy();
    }

    /** The view on screen whose text starts with the network's name, or null. */
    private TextView shown(String network) {
        // Breadth first like Screens.find, but matching on the text's start instead of the type.
        List<View> views = new ArrayList<View>(Arrays.asList(controller.get().getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof TextView && ((TextView) views.get(i)).getText().toString().startsWith(network)) {
                return (TextView) views.get(i);
            }
            if (views.get(i) instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) views.get(i)).getChildCount(); c++) {
                    views.add(((ViewGroup) views.get(i)).getChildAt(c));
                }
            }
        }
        return null;
    }

    private void assertBanner(String text, int gravity, int visibility) {
        // Banner changes are posted to the main thread, so they run before the screen is looked
        // at.
        shadowOf(Looper.getMainLooper()).idle();
        // The first word of the text is the network's name.
        TextView banner = shown(text.split(" ")[0]);
        assertEquals(text, banner.getText().toString());
        assertEquals(gravity, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(visibility, banner.getVisibility());
    }

    @Test
    public void bannersShowAtTheGravityAndMoveShowAndHide() throws Exception {
        PluginAdsGoogle.addBannerAd(TOP);
        PluginAdsBaidu.addBannerAd(TOP);
        PluginAdsMOGO.addBannerAd(TOP);
        PluginAdsMvad.addBannerAd(TOP);
        assertBanner("AdMob ca-app-pub-example/banner-example", TOP, View.VISIBLE);
        assertBanner("Baidu baidu-banner-example", TOP, View.VISIBLE);
        assertBanner("AdsMOGO mogo-key-example", TOP, View.VISIBLE);
        assertBanner("Mvad mvad-space-example", TOP, View.VISIBLE);

        PluginAdsGoogle.setVisibility(false);
        PluginAdsBaidu.setVisibility(false);
        PluginAdsMOGO.setVisibility(false);
        PluginAdsMvad.setVisibility(false);
        assertBanner("AdMob ca-app-pub-example/banner-example", TOP, View.GONE);
        assertBanner("Baidu baidu-banner-example", TOP, View.GONE);
        assertBanner("AdsMOGO mogo-key-example", TOP, View.GONE);
        // Mvad's hidden banner leaves the screen, while the others stay there as GONE.
        assertNull(shown("Mvad"));

        // Adding again at the bottom moves each banner, and it is shown again.
        PluginAdsGoogle.addBannerAd(BOTTOM);
        PluginAdsBaidu.addBannerAd(BOTTOM);
        PluginAdsMOGO.addBannerAd(BOTTOM);
        PluginAdsMvad.addBannerAd(BOTTOM);
        assertBanner("AdMob ca-app-pub-example/banner-example", BOTTOM, View.VISIBLE);
        assertBanner("Baidu baidu-banner-example", BOTTOM, View.VISIBLE);
        assertBanner("AdsMOGO mogo-key-example", BOTTOM, View.VISIBLE);
        assertBanner("Mvad mvad-space-example", BOTTOM, View.VISIBLE);

        PluginAdsGoogle.setVisibility(false);
        PluginAdsGoogle.setVisibility(true);
        assertBanner("AdMob ca-app-pub-example/banner-example", BOTTOM, View.VISIBLE);

        // From the engine's thread: hidden twice, then shown, before the UI thread runs any of it.
        Thread engine = new Thread(() -> {
            PluginAdsMvad.setVisibility(false);
            PluginAdsMvad.setVisibility(false);
            PluginAdsMvad.addBannerAd(TOP);
        });
        engine.start();
        engine.join();
        // After join, the three posts run in order on the UI thread; the last one leaves the
        // banner shown at the top.
        assertBanner("Mvad mvad-space-example", TOP, View.VISIBLE);
    }

    @Test
    public void mogoInterstitialLoadsShowsCancelsAndIsRemoved() {
        final List<String> heard = new ArrayList<String>();
        // Built directly, outside the activity's own ad setup.
        PluginAdsMOGO mogo = new PluginAdsMOGO();
        mogo.initInterstitialAd("mogo-key-example", new AdsMogoInterstitialListener() {
            public void onInterstitialReady() {
                heard.add("ready");
            }

            public void onInterstitialShow() {
                heard.add("show");
            }

            public void onInterstitialClose() {
                heard.add("close");
            }
        });
        // Lets the load finish, which is what reports ready.
        shadowOf(Looper.getMainLooper()).idle();
        mogo.showInterstitialAd();
        // The interstitial spans the full width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, shown("AdsMOGO interstitial mogo-key-example").getLayoutParams().width);
        mogo.cancelInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown("AdsMOGO interstitial"));

        mogo.refreshAd();
        shadowOf(Looper.getMainLooper()).idle();
        mogo.showInterstitialAd();
        // Removed in the same main-thread run as the show; both are still heard.
        mogo.removeInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown("AdsMOGO interstitial"));
        // After removeInterstitial, refresh and show add nothing: the list holds only two rounds
        // and no interstitial stays on screen.
        mogo.refreshAd();
        mogo.showInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ready", "show", "close", "ready", "show", "close"), heard);
        assertNull(shown("AdsMOGO interstitial"));
    }
}
