/*
 * Per-source factory that turns a VPage.VAd into a network adapter and the Bundle of request
 * parameters for it.
 */
package com.taltevel.ads.ext;

import android.os.Bundle;

import com.taltevel.ads.internal.adapter.AdNetworkAdapter;
import com.taltevel.ads.internal.model.VPage;

public interface IAdNetworkAdapterCreator {

    AdNetworkAdapter getAdapter(VPage.VAd vAd);

    Bundle getRequestParams(VPage.VAd vAd);
}
