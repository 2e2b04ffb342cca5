package com.taltevel.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.taltevel.ads.AdException;
import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.ext.IAdNetworkAdapterCreator;
import com.taltevel.ads.formats.AdSource;
import com.taltevel.ads.internal.config.ConfigManager;
import com.taltevel.ads.internal.model.VPage;
import com.taltevel.ads.internal.server.model.AdServerInfo;
import com.taltevel.ads.internal.server.rtb.NativeAdData;

import org.json.JSONObject;

/**
 * The ads of the SDK's own ad server: its offers (source 7, an AdServerInfo) and its RTB ads
 * (source 23, a NativeAdData), one per request for the ad's placement (v1/ads). The ad's texts,
 * images and package travel in the answer's extras (KEY_ASSETS), for the loader to put on the ad.
 */
class ServerAdAdapter implements IAdNetworkAdapterCreator, AdNetworkAdapter<Object> {

    /**
     * The loader reads these keys from the extras. putString with a null value still sets the key.
     */
    static final String[] KEY_ASSETS = {"title", "subTitle", "body", "cta", "icon", "image", "packageName"};
    private static final String KEY_PLACEMENT_ID = "placementId";

    private final int adSource;

    ServerAdAdapter(int adSource) {
        this.adSource = adSource;
    }

    @Override
    public AdNetworkAdapter getAdapter(VPage.VAd vAd) {
        return this;
    }

    @Override
    public Bundle getRequestParams(VPage.VAd vAd) {
        Bundle extra = new Bundle();
        extra.putString(KEY_PLACEMENT_ID, vAd.getPlacementId());
        return extra;
    }

    /** Asks the server on the calling (loader's) thread. */
    @Override
    public void requestAd(Context context, Bundle extra, ILoadCallback<Object> loadCallback, IActionCallback<Object> actionCallback) {
        try {
            // This blocks on the network on the caller's thread, so it must not run on the main
            // thread.
            JSONObject request = new JSONObject().put(KEY_PLACEMENT_ID, extra.getString(KEY_PLACEMENT_ID)).put("adSource", adSource)
                    .put("pkgName", VirgoSDK.getAppContext().getPackageName()).put("channel", VirgoSDK.getChannel());
            String answer = ConfigManager.post(ConfigManager.HOST + "v1/ads", request.toString());
            JSONObject ad = new JSONObject(answer);
            for (String key : KEY_ASSETS) {
                // Fields missing from the answer become null.
                extra.putString(key, ad.optString(key, null));
            }
            // Source 7 parses as AdServerInfo; any other source parses as NativeAdData.
            Class<?> type = adSource == AdSource.PS ? AdServerInfo.class : NativeAdData.class;
            loadCallback.onResponse(extra, new Gson().fromJson(answer, type));
        } catch (Exception e) {
            // A network, status or JSON failure is reported as an error carrying the exception's
            // text.
            loadCallback.onError(extra, new AdException(e.toString(), AdException.ERROR_CODE_AD));
        }
    }
}
