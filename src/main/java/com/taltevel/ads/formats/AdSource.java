/*
 * Integer ids for ad networks and formats. They are the keys of AdNetworkManager's registries and
 * the adSource value stored on each VNativeAd. Ids 8 and 9 remain defined although deprecated.
 */
package com.taltevel.ads.formats;

public class AdSource {

    public static final int FB = 3;
    /**
     * VNativeAd's reporting treats 4, 10, 11, 12 and 15 as AdMob placements, 3 as FB, and 7 (PS)
     * as server offers.
     */
    public static final int AdmobAdvanced = 4;
    public static final int PS = 7;
    @Deprecated
    public static final int Mobivista = 8;
    @Deprecated
    public static final int Kika = 9;
    public static final int AdmobExpress = 10;
    public static final int AdmobInterstitial = 11;
    public static final int AdmobBanner = 12;
    public static final int AppLovinInterstitial = 13;
    public static final int AppLovinRewarded = 14;
    public static final int AdmobRewarded = 15;
    public static final int MopubNative = 16;
    public static final int MopubInterstitial = 17;
    public static final int AdColonyInterstatial = 18;
    public static final int AdColonyRewarded = 19;
    public static final int VungleInterstitial = 20;
    public static final int UnityRewarded = 21;
    public static final int UnityInterstitial = 22;
    public static final int RTB = 23;
    public static final int VungleRewarded = 24;
}
