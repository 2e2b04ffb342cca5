/*
 * Host analytics sink that receives named events with string maps; logBusinessAd is deprecated in
 * favour of logEvent.
 */
package com.taltevel.ads;

import java.util.Map;

public interface Tracker {
    @Deprecated
    void logBusinessAd(String event, Map<String, String> eventMap);

    public void logEvent(String event, Map<String, String> eventMap);
}
