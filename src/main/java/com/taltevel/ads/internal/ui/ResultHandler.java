package com.taltevel.ads.internal.ui;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Hands a loader's result to a listener on the main thread, unless it was released first.
 */
public class ResultHandler implements ForwardLoader.Listener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile ForwardLoader.Listener listener;

    public ResultHandler(ForwardLoader.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onResolved(final ForwardLoader loader, final boolean success, final Uri uri, final String source, final boolean realUri) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ForwardLoader.Listener l = listener;
                if (l != null) {
                    l.onResolved(loader, success, uri, source, realUri);
                }
            }
        });
    }

    public void release() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
