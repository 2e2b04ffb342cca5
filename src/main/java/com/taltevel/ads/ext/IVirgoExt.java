/*
 * Extension that is initialised with a Context and supplies a creator and a controller for each
 * source id it lists.
 */
package com.taltevel.ads.ext;

import android.content.Context;

public interface IVirgoExt {

    void init(Context context);

    int[] supportedSources();

    IAdNetworkAdapterCreator getAdNetworkAdapterCreator(int source);

    ExtAdController getVNativeAdController(int source);
}
