/*
 * Takes an object stored under the "callback" key in the ObjectStore singleton, closes itself
 * unless that object is a Callback, and removes the key in both onCreate and onDestroy, so a
 * stored callback lasts for only one launch.
 */
package com.taltevel.ads.internal.utils;

import android.app.Activity;
import android.os.Bundle;

public class AdSupporyActivity extends Activity {

    private static String callbackKey = "callback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object callback = ObjectStore.Singleton.INSTANCE.get(callbackKey);
        // instanceof already returns false for null; finish() does not return, so the key is still
        // removed.
        if (callback == null || !(callback instanceof Callback)) {
            finish();
        }
        ObjectStore.Singleton.INSTANCE.remove(callbackKey);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObjectStore.Singleton.INSTANCE.remove(callbackKey);
    }

    public static interface Callback {
    }
}
