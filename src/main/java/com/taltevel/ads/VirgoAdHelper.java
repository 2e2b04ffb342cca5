/*
 * Static helpers that classify a VNativeAd by its ad source as interstitial or rewarded, show such
 * an ad, and attach a full-screen listener. The Google Mobile Ads interstitial and rewarded
 * sources are handled directly; other full-screen sources go to the ExtAdController that
 * AdNetworkManager returns for that source. Ads shown directly are removed from LoadedAdCache only
 * after show() is called.
 */
package com.taltevel.ads;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.taltevel.ads.ext.AdNetworkManager;
import com.taltevel.ads.ext.ExtAdController;
import com.taltevel.ads.formats.AdSource;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.helper.InterstitialListenerBinder;
import com.taltevel.ads.internal.helper.RewardedListenerBinder;
import com.taltevel.ads.internal.loader.LoadedAdCache;

/**
 * 提供自动判别是否是全屏显示接口
 * 自动判别是否是可展示的类型
 */
public class VirgoAdHelper {


    /**
     * Gate for both showing and listener binding; a null ad throws here, before any per-source
     * check.
     */
    public static boolean isInterstitialOrRewarded(VNativeAd ad) {
        return isInterstitialAd(ad) || isRewardedAd(ad);
    }


    // ad sources of interstitial formats
    public static boolean isInterstitialAd(VNativeAd ad) {
        // Six interstitial sources are accepted; any other source yields false.
        int adSource = ad.getAdSource();
        return adSource == AdSource.AdmobInterstitial
                || adSource == AdSource.MopubInterstitial
                || adSource == AdSource.VungleInterstitial
                || adSource == AdSource.UnityInterstitial
                || adSource == AdSource.AdColonyInterstatial
                || adSource == AdSource.AppLovinInterstitial;
    }

    // ad sources of rewarded formats
    public static boolean isRewardedAd(VNativeAd ad) {
        // Five rewarded sources are accepted; any other source yields false.
        int adSource = ad.getAdSource();
        return adSource == AdSource.AdmobRewarded
                || adSource == AdSource.VungleRewarded
                || adSource == AdSource.UnityRewarded
                || adSource == AdSource.AppLovinRewarded
                || adSource == AdSource.AdColonyRewarded;

    }


    //显示激励广告,插页广告
    public static boolean showAndRenderVirgoAd(final Context context, final VNativeAd ad) {
        // Starts true; each direct branch clears it when the ad cannot be shown, and the default
        // branch replaces it with the controller's result.
        boolean isShowSuccess = true;
        //check ad type
        if (!isInterstitialOrRewarded(ad)) {
            // Ads that are not full-screen return false without touching the cache.
            return false;
        }
        switch (ad.getAdSource()) {
            case AdSource.AdmobInterstitial: {
                {//显示admob 插页广告
                    // Re-checks the source and the wrapped object's type; an interstitial that is
                    // not loaded yet stays cached and reports false.
                    if ((ad != null) && ad.getAdSource() == AdSource.AdmobInterstitial) {
                        Object obj = ad.getNativeAd();
                        if (obj != null && obj instanceof InterstitialAd && ((InterstitialAd) obj).isLoaded()) {
                            ((InterstitialAd) obj).show();
                            // Removing it after show() keeps getLoadedAds from handing the same
                            // interstitial out again.
                            LoadedAdCache.getInstance().removeAd(ad);
                        } else {
                            isShowSuccess = false;
                        }
                    } else {
                        isShowSuccess = false;
                    }
                    break;
                }
            }
            // Source 15, like 11, leaves the cache only after show(); a video not yet loaded stays
            // cached and reports failure.
            case AdSource.AdmobRewarded: {
                {//显示admob 激励视频
                    if (ad.getAdSource() == AdSource.AdmobRewarded) {
                        // This source must wrap a RewardedVideoAd; the cast assumes it.
                        RewardedVideoAd sAd = (RewardedVideoAd) ad.getNativeAd();
                        if (sAd.isLoaded()) {
                            sAd.show();
                            LoadedAdCache.getInstance().removeAd(ad);
                        } else {
                            isShowSuccess = false;
                        }
                    } else {
                        isShowSuccess = false;
                    }
                    break;
                }
            }
            default: {
                // All other full-screen sources; the result is false when no controller is
                // registered for the source.
                isShowSuccess = showExtAd(context, ad);
                break;

            }
        }
        return isShowSuccess;
    }


    //设置插页广告 激励视频的显示监听
    public static void setFullScreenAdListener(VNativeAd ad, final VFullScreenAdListener listener) {
        //check ad type
        if (!isInterstitialOrRewarded(ad)) {
            // Listeners are bound only for full-screen ads; other ads are ignored without error.
            return;
        }
        switch (ad.getAdSource()) {
            case AdSource.AdmobInterstitial: {
                InterstitialListenerBinder.bind(ad, listener);
                break;
            }
            case AdSource.AdmobRewarded: {
                RewardedListenerBinder.bind(ad, listener);
                break;
            }
            default: {
                // 扩展的广告平台
                AdNetworkManager.INSTANCE.getVNativeAdController(ad.getAdSource());
                break;
            }
        }
    }

    private static boolean showExtAd(Context context, VNativeAd ad) {
        // 扩展的广告平台
        ExtAdController extAdController = AdNetworkManager.INSTANCE.getVNativeAdController(ad.getAdSource());
        boolean extShowSuccess = false;
        if(extAdController != null) {
            extShowSuccess = extAdController.show();
        }
        return extShowSuccess;
    }
}
