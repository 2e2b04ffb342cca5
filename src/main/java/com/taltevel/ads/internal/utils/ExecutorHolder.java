package com.taltevel.ads.internal.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's worker threads (daemons, so they never keep the process alive).
 */
public class ExecutorHolder {

    static final ThreadFactory THREADS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "virgo-sdk");
            thread.setDaemon(true);
            return thread;
        }
    };
    private static final ExecutorService executor = Executors.newCachedThreadPool(THREADS);

    public static ExecutorService getExecutor() {
        return executor;
    }
}
