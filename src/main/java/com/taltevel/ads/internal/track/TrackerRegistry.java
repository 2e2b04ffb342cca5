package com.taltevel.ads.internal.track;

import com.taltevel.ads.Tracker;

/**
 * The host app's analytics, when it gives one (VirgoSDK.setTracker).
 */
public class TrackerRegistry {

    private static final TrackerRegistry INSTANCE = new TrackerRegistry();
    private Tracker tracker;

    public static TrackerRegistry getInstance() {
        return INSTANCE;
    }

    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    public Tracker getTracker() {
        return tracker;
    }
}
