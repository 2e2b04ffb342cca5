package com.taltevel.ads.internal.adapter;

import android.content.Context;

import com.taltevel.ads.ext.AdNetworkManager;
import com.taltevel.ads.formats.AdSource;

import java.util.List;

/**
 * Registers the SDK's own adapter for each source the policy names that no extension serves: the
 * AdMob banner, and the own ad server's offers and RTB ads.
 */
public class AdapterLoader {

    public static void loadAdapters(Context context, List<Integer> sources) {
        // This only fills gaps: a source an extension already registered keeps that extension's
        // creator.
        if (sources.contains(AdSource.AdmobBanner) && AdNetworkManager.INSTANCE.getAdNetworkAdapterCreator(AdSource.AdmobBanner) == null) {
            // These are registered without a controller, so ads of this source carry a null
            // controller.
            AdNetworkManager.INSTANCE.regAdSource(AdSource.AdmobBanner, new AdmobBannerAdapter(), null);
        }
        // There is one ServerAdAdapter per source, because it sends its source to the server and
        // picks the answer type by it.
        for (int source : new int[]{AdSource.PS, AdSource.RTB}) {
            if (sources.contains(source) && AdNetworkManager.INSTANCE.getAdNetworkAdapterCreator(source) == null) {
                AdNetworkManager.INSTANCE.regAdSource(source, new ServerAdAdapter(source), null);
            }
        }
    }
}
