package com.taltevel.ads.internal;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Marks a page's ad requests: a request is too frequent while another for the page is running or
 * within MIN_INTERVAL of the last one that was not.
 */
public class RequestThrottle {

    static final long MIN_INTERVAL = 10000;
    private static final Map<Integer, Long> lastRequest = new HashMap<>();
    private static final Set<Integer> running = new HashSet<>();

    public static synchronized boolean isRequestFrequent(int pageId) {
        // This uses the uptime clock, which wall-clock changes do not move.
        long now = SystemClock.elapsedRealtime();
        Long last = lastRequest.get(pageId);
        boolean frequent = running.contains(pageId) || (last != null && now - last < MIN_INTERVAL);
        if (!frequent) {
            // Only a non-frequent request moves lastRequest, so rejected retries cannot push the
            // window forward.
            lastRequest.put(pageId, now);
        }
        // The page is marked as running even when the request is frequent. Each call needs a
        // finishRequest, or the page stays frequent.
        running.add(pageId);
        return frequent;
    }

    public static synchronized void finishRequest(int pageId) {
        running.remove(pageId);
    }
}
