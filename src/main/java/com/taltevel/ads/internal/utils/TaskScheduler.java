package com.taltevel.ads.internal.utils;

import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.internal.config.ConfigManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's background work: the config check at start and then every hour (it asks the server
 * only when the stored policy is missing or expired).
 */
public class TaskScheduler {

    private static final TaskScheduler INSTANCE = new TaskScheduler();
    private ScheduledExecutorService scheduler;
    private final Runnable checkConfig = new Runnable() {
        @Override
        public void run() {
            ConfigManager.getInstance(VirgoSDK.getAppContext()).checkUpdate();
        }
    };

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor(ExecutorHolder.THREADS);
            scheduler.scheduleWithFixedDelay(checkConfig, 1, 1, TimeUnit.HOURS);
        }
        ExecutorHolder.getExecutor().execute(checkConfig);
    }
}
