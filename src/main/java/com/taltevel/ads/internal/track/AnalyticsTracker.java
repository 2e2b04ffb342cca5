package com.taltevel.ads.internal.track;

import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.internal.config.ConfigManager;
import com.taltevel.ads.internal.utils.ExecutorHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's own analytics: each event is posted to the ad server's track endpoint as
 * {event, channel, pkgName, params}. Events tracked before start() wait for it.
 */
public class AnalyticsTracker {

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    private final List<JSONObject> waiting = new ArrayList<>();
    private boolean started;

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        started = true;
        for (JSONObject event : waiting) {
            send(event);
        }
        waiting.clear();
    }

    public synchronized void track(String event, Map<String, String> params) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("channel", VirgoSDK.getChannel());
            json.put("pkgName", VirgoSDK.getAppContext().getPackageName());
            json.put("params", new JSONObject(params));
        } catch (JSONException e) {
            return;
        }
        if (started) {
            send(json);
        } else {
            waiting.add(json);
        }
    }

    private static void send(final JSONObject event) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ConfigManager.post(ConfigManager.HOST + "v1/track", event.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
