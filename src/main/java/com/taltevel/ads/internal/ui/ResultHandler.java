package com.taltevel.ads.internal.ui;

import android.net.Uri;

/**
 * Hands a ForwardLoader's result on to a listener until released. Kept minimal until issue 18.
 */
public class ResultHandler implements ForwardLoader.Listener {

    private ForwardLoader.Listener listener;

    public ResultHandler(ForwardLoader.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onResolved(ForwardLoader loader, boolean success, Uri uri, String source, boolean realUri) {
        if (listener != null) {
            listener.onResolved(loader, success, uri, source, realUri);
        }
    }

    public void release() {
        listener = null;
    }
}
