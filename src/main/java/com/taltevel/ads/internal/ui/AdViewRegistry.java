package com.taltevel.ads.internal.ui;

import android.content.Context;
import android.net.Uri;

import com.taltevel.ads.internal.utils.ExecutorHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * The click resolutions under way or done, one per package: the latest submitted loader of each
 * package, run on the SDK's executor.
 */
public class AdViewRegistry {

    private static AdViewRegistry instance;

    private final Map<String, TaskFuture> tasks = new HashMap<String, TaskFuture>();
    private AdViewFactory factory;

    public static synchronized AdViewRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new AdViewRegistry();
        }
        return instance;
    }

    public void setFactory(AdViewFactory factory) {
        this.factory = factory;
    }

    /** The latest resolution of the package, or null when none was submitted. */
    public synchronized TaskFuture getTask(String packageName) {
        return tasks.get(packageName);
    }

    public synchronized void submit(ForwardLoader loader) {
        tasks.put(loader.getPackageName(), new TaskFuture(ExecutorHolder.getExecutor().submit(loader), loader));
    }

    public static class TaskFuture {
        private final Future<?> future;
        private final ForwardLoader loader;

        TaskFuture(Future<?> future, ForwardLoader loader) {
            this.future = future;
            this.loader = loader;
        }

        public boolean isDone() {
            return future.isDone();
        }

        public boolean isSuccess() {
            return loader.isSuccess();
        }

        public Uri getUri() {
            return loader.getUri();
        }
    }
}
