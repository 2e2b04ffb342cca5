/*
 * Process-wide singleton that drives one native banner placement of the Virgo SDK for the current
 * activity. onCreate must run first: it stores the activity and initialises the SDK, and addAd and
 * removeAd both use that activity. addAd builds and starts one placement, and its load listener
 * clears the loading flag and, on success, attaches the first AdmobBanner ad as a content view
 * placed by the given layout code. Later addAd and removeAd calls toggle that view's visibility on
 * the UI thread, and onDestory frees the ads and resets the shared state so the next activity
 * starts over.
 */
package com.jalnoren.plugin.virgo.logic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd;
import com.taltevel.ads.AdException;
import com.taltevel.ads.IAdActionListener;
import com.taltevel.ads.IAdLoadListener;
import com.taltevel.ads.NativeAdPlacement;
import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.formats.AdSource;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.formats.VNativeAdView;

import java.util.List;

/**
 * Virgo 异步加载对象
 */
public class VirgoSystem {

    /**
     * Activity from the last onCreate; it is used to build the placement and views and to post
     * visibility changes.
     */
    private Activity mActivity;
    /**
     * Placement of the current load or banner; it is null until the first addAd and again after
     * onDestory.
     */
    private NativeAdPlacement placement;
    /**
     * Banner view attached to the activity; while it is non-null, addAd only shows it again
     * instead of loading.
     */
    private View nativeAdView;
    /**
     * True while the placement's load is under way, until its listener hears of it.
     */
    private boolean loading;

    private VirgoSystem() {
    }

    /**
     * The holder-class idiom creates the instance on first access, so the synchronized keyword
     * only serialises the lookup.
     */
    public static synchronized VirgoSystem get() {
        return VirgoSystemHolder.INSTANCE;
    }

    /**
     * onCreate 方法
     */
    public void onCreate(Activity act) {
        mActivity = act;
        VirgoSDK.init(mActivity.getApplication(), "B0");
    }

    /**
     * onResume
     */
    public void onResume() {

    }

    /**
     * onPause
     */
    public void onPause() {

    }

    /**
     * onStop
     */
    public void onStop() {

    }

    /**
     * onDestory
     */
    public void onDestory() {
        // Each loaded ad is destroyed before its placement.
        if (placement != null) {
            List<VNativeAd> nativeAds = placement.getLoadedAds();
            if (nativeAds != null) {
                for (VNativeAd ad : nativeAds) {
                    ad.destroy();
                }
            }
            placement.destroy();
        }
        // The next activity loads and attaches its own banner.
        placement = null;
        nativeAdView = null;
        loading = false;
    }

    /**
     * 添加广告
     *
     * @param layout
     */
    public void addAd(final int layout) {
        // Load at most once at a time: after the first view is attached, or while a load is under
        // way, later calls only make it visible again.
        if (nativeAdView == null && !loading) {
            // The metadata value's first character is dropped, and the rest must parse as a
            // decimal int, otherwise parseInt throws NumberFormatException before any placement is
            // built.
            String id = App.get().METADATA.getString("and_virgo_id");
            id = id.substring(1, id.length());
            NativeAdPlacement.Builder builder = new NativeAdPlacement.Builder(mActivity, Integer.parseInt(id)).withAdLoadListener(new IAdLoadListener() {
                @Override
                public void onError(AdException adException) {
                    loading = false;
                }

                @Override
                public void onAdLoaded(List<VNativeAd> list) {
                    // At most one view is attached: the first ad whose source is AdmobBanner. If
                    // none matches, nativeAdView stays null, so a later addAd loads again.
                    loading = false;
                    for (VNativeAd ad : list) {
                        if (ad.getAdSource() == AdSource.AdmobBanner) {
                            nativeAdView = buildBannerNativeAdView(ad);
                            // layout is a code that PluginJalnorenAd.getADLayoutParams turns into
                            // the layout params for the banner.
                            mActivity.addContentView(nativeAdView, PluginJalnorenAd.getADLayoutParams(layout));
                            break;
                        }
                    }
                }
            }).withAdActionListener(new IAdActionListener() {
                @Override
                public void onVNativeAdImpression(VNativeAd vNativeAd) {

                }

                @Override
                public void onVNativeAdClick(VNativeAd vNativeAd) {

                }
            }).withExpectedCount(1).withExpectedSize(320, 50);
            // The placement asks for one ad of 320x50. The flag is set before loadAd, so a
            // repeated addAd during the load takes the else branch.
            placement = builder.build();
            loading = true;
            placement.loadAd();
        } else {
            // The visibility change is posted to the UI thread. While a load is still under way
            // there is no view yet, so the call does nothing.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (nativeAdView != null) {
                        nativeAdView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * 移除广告
     */
    public void removeAd() {
        // A load still under way is dropped, so its banner does not appear after the removal.
        if (loading) {
            // The destroyed placement stays referenced, but nativeAdView is still null, so the
            // next addAd builds a fresh placement.
            placement.destroy();
            loading = false;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nativeAdView != null) {
                    nativeAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取广告视图
     *
     * @param ad
     * @return
     */
    private View buildBannerNativeAdView(VNativeAd ad) {
        // The ad is wrapped in a VNativeAdView whose container is an anonymous ViewGroup with an
        // empty onLayout, so the container positions no children itself.
        VNativeAdView adView = new VNativeAdView(mActivity);
        adView.withContainerView(new ViewGroup(mActivity.getApplicationContext()) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {

            }
        });
        adView.setNativeAd(ad);
        return adView;
    }

    private static class VirgoSystemHolder {
        private static final VirgoSystem INSTANCE = new VirgoSystem();
    }
}
