package com.taltevel.ads.internal.ui;

import android.net.Uri;
import android.os.Bundle;

import java.util.List;

/**
 * The resolution of an ad's click addresses to its Play Store address. Only the members the
 * callers set are here; the resolving itself comes with issue 18.
 */
public class ForwardLoader {

    private final Bundle extras = new Bundle();
    private String packageName;
    private int timeout;
    private List<String> clickUrls;
    private Listener listener;

    public interface Listener {
        void onResolved(ForwardLoader loader, boolean success, Uri uri, String source, boolean realUri);
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setClickUrls(List<String> clickUrls) {
        this.clickUrls = clickUrls;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
