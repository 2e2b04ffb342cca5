package com.taltevel.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.taltevel.ads.AdException;
import com.taltevel.ads.ext.IAdNetworkAdapterCreator;
import com.taltevel.ads.internal.model.VPage;

/**
 * The AdMob banner (source 12): a 320x50 AdView for the ad's placement id, made and loaded on the
 * main thread. A loaded banner is the ad object; its opening is the ad's click.
 */
class AdmobBannerAdapter implements IAdNetworkAdapterCreator, AdNetworkAdapter<AdView> {

    private static final String KEY_PLACEMENT_ID = "placementId";

    @Override
    public AdNetworkAdapter getAdapter(VPage.VAd vAd) {
        // One shared instance serves every ad. Per-request state lives only in the extras bundle
        // and the closures.
        return this;
    }

    @Override
    public Bundle getRequestParams(VPage.VAd vAd) {
        Bundle extra = new Bundle();
        extra.putString(KEY_PLACEMENT_ID, vAd.getPlacementId());
        return extra;
    }

    @Override
    public void requestAd(final Context context, final Bundle extra, final ILoadCallback<AdView> loadCallback, final IActionCallback<AdView> actionCallback) {
        // AdView must be made and loaded on the main thread. requestAd returns at once, and the
        // loader waits on the callbacks.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final AdView adView = new AdView(context);
                adView.setAdUnitId(extra.getString(KEY_PLACEMENT_ID));
                // BANNER is 320x50 dp.
                adView.setAdSize(AdSize.BANNER);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The extras go back unchanged; with no title key, the loader adds no
                        // assets.
                        loadCallback.onResponse(extra, adView);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The message is the SDK's AdMob prefix followed by AdMob's error code.
                        loadCallback.onError(extra, new AdException(AdException.ERROR_CODE_AdMOB_AD_MESSAGE + errorCode, AdException.ERROR_CODE_AD));
                    }

                    @Override
                    public void onAdOpened() {
                        // Opening is reported as the ad's click. No impression is reported from
                        // here.
                        actionCallback.onClick(adView);
                    }
                });
                adView.loadAd(new AdRequest.Builder().build());
            }
        });
    }
}
