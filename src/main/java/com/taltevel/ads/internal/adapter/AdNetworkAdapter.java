package com.taltevel.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;

import com.taltevel.ads.AdException;

/**
 * Interface that must be implemented for creating an adapter to request ads from new ad networks.
 */
public interface AdNetworkAdapter<T> {

    /**
     * Key under which a priority value travels in the request extras Bundle; the interface only
     * names the key and sets no value range.
     */
    String KEY_PRIORITY = "key_priority";
    /**
     * key of the ad view size entry in the request extras
     */
    String KEY_VADSIZE = "key_vadsize";


    /**
     * Request ad with load callback and action callback
     *
     * @param context
     * @param extra
     * @param loadCallback   load callback used to deliver loaded ad object
     * @param actionCallback action callback used to monitor ad object
     */
    void requestAd(Context context, Bundle extra, ILoadCallback<T> loadCallback, IActionCallback<T> actionCallback);

    /**
     * Callback should be called when ad is loaded or error occurs
     *
     * @param <T>
     */
    interface ILoadCallback<T> {
        /**
         * called when ad is loaded
         *
         * @param extra
         * @param adObject ad object loaded from adapter
         */
        void onResponse(Bundle extra, T adObject);

        /**
         * called when error occurs during ad loading
         *
         * @param extra
         * @param adException exception that occurred during ad loading
         */
        void onError(Bundle extra, AdException adException);
    }

    /**
     * should be called when a specially ad is clicked or impression
     * @param <T>
     */
    interface IActionCallback<T> {
        /**
         * called when one ad is clicked
         *
         * @param adObject
         */
        void onClick(T adObject);

        /**
         * called when one ad is impression
         *
         * @param adObject
         */
        void onImpression(T adObject);
    }
}
