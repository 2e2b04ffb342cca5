/*
 * Keeps a process-wide registry, reached through the single INSTANCE, that maps integer ad-source
 * ids to an adapter creator and a controller, plus a separate list of ids registered for AdMob
 * mediation. Registration and per-source lookups are synchronized on that instance.
 * getVirgoMediationAdSource builds its list from the creator map's keys, so a source appears there
 * only if a non-null creator was registered for it.
 */
package com.taltevel.ads.ext;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class AdNetworkManager {

    public static final AdNetworkManager INSTANCE = new AdNetworkManager();

    private SparseArray<IAdNetworkAdapterCreator> adNetworkAdapterCreatorMap = new SparseArray<>();
    private SparseArray<ExtAdController> vNativeAdControllerMap = new SparseArray<>();

    private List<Integer> supportAdmobMediationAdSource = new ArrayList<>();

    /**
     * Appends each id in call order and keeps duplicates, so registering 4 twice yields [4, 4].
     */
    public synchronized void regAdmobMediationAdSource(int... sources) {
        for (int source : sources) {
            supportAdmobMediationAdSource.add(source);
        }
    }

    /**
     * Returns the backing list itself, so callers see later registrations.
     */
    public List<Integer> getAdmobMediationAdSource() {
        return supportAdmobMediationAdSource;
    }

    /**
     * SparseArray keeps its keys sorted, so creators registered for 10 and then 3 come back as [3,
     * 10]. An empty map yields an empty list.
     */
    public List<Integer> getVirgoMediationAdSource() {
        List<Integer> ret = new ArrayList<>();
        int size = adNetworkAdapterCreatorMap.size();
        if (size > 0) {
            for (int i = 0; i < size; ++i) {
                ret.add(adNetworkAdapterCreatorMap.keyAt(i));
            }
        }
        return ret;
    }

    /**
     * Null arguments are skipped rather than clearing an entry, so a source can have a creator and
     * no controller. Registering the same source again replaces the earlier value.
     */
    public synchronized void regAdSource(int source, IAdNetworkAdapterCreator creator, ExtAdController vNativeAdController) {
        if (creator != null) {
            adNetworkAdapterCreatorMap.put(source, creator);
        }
        if (vNativeAdController != null) {
            vNativeAdControllerMap.put(source, vNativeAdController);
        }
    }

    public synchronized IAdNetworkAdapterCreator getAdNetworkAdapterCreator(int source) {
        return adNetworkAdapterCreatorMap.get(source);
    }

    public synchronized ExtAdController getVNativeAdController(int source) {
        return vNativeAdControllerMap.get(source);
    }
}
