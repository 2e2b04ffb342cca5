package com.taltevel.ads.internal.ui;

import android.content.Context;
import android.net.Uri;

/**
 * The click resolutions by package. Only the members the callers use are here (no task is kept
 * yet); the registry itself comes with issue 18.
 */
public class AdViewRegistry {

    private static final AdViewRegistry INSTANCE = new AdViewRegistry();
    private AdViewFactory factory;

    public interface TaskFuture {
        boolean isDone();

        boolean isSuccess();

        Uri getUri();
    }

    public static AdViewRegistry getInstance(Context context) {
        return INSTANCE;
    }

    public void setFactory(AdViewFactory factory) {
        this.factory = factory;
    }

    public TaskFuture getTask(String packageName) {
        return null;
    }

    public void submit(ForwardLoader loader) {
    }
}
