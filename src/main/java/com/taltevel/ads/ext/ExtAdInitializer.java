package com.taltevel.ads.ext;

import android.content.Context;

import java.util.ServiceLoader;

/**
 * Starts the extension modules on the class path (declared as IVirgoExt services) and registers
 * the creator and controller of each source they serve.
 */
public class ExtAdInitializer {

    public static void init(Context context) {
        for (IVirgoExt ext : ServiceLoader.load(IVirgoExt.class)) {
            // Each module is initialised before its sources are registered. A source served by two
            // modules is registered by both, in ServiceLoader order.
            ext.init(context);
            for (int source : ext.supportedSources()) {
                AdNetworkManager.INSTANCE.regAdSource(source, ext.getAdNetworkAdapterCreator(source), ext.getVNativeAdController(source));
            }
        }
    }
}
