/*
 * Reports an "active" analytics event at most once per 12 hours of wall-clock time. initTrack
 * stamps the launch time, starts the tracker, tries one report, and schedules an alarm whose
 * broadcast reaches ConnectionReceiver, which calls logActive again.
 */
package com.taltevel.ads.internal.track;

import android.os.SystemClock;
import android.util.Log;

import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.internal.utils.AlarmScheduler;
import com.taltevel.ads.internal.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BiTracker {
    /**
     * Elapsed realtime at initTrack; it stays 0 if logActive runs first, which makes runningTime
     * the time since boot.
     */
    private static long s_launchTime = 0;

    public static void initTrack() {
        s_launchTime = SystemClock.elapsedRealtime();
        AnalyticsTracker.getInstance().start();
        logActive();
        Log.d("oem", "Alarm start");
        AlarmScheduler.startAlarm(VirgoSDK.getAppContext(), ConnectionReceiver.class, AlarmScheduler.ACTION);
    }

    /**
     * Synchronized so that two callers in one process cannot both pass the check before the new
     * time is saved. For example, a last report at 08:00 makes a call at 19:00 (11 hours later) a
     * no-op, while a call at 20:30 sends the event and saves 20:30.
     */
    public static synchronized void logActive() {
        long last_active_time = PreferenceUtils.getInstance(VirgoSDK.getAppContext()).getLong("oem_last_active_time");
        long currentTTime = System.currentTimeMillis();
        if (currentTTime - last_active_time > TimeUnit.HOURS.toMillis(12)) {
            Log.d("oem", "EventType.EVENT_ACTIVE");
            Map<String, String> params = new HashMap<>();
            params.put("runningTime", String.valueOf(SystemClock.elapsedRealtime() - s_launchTime));
            params.put("packageName", VirgoSDK.getAppContext().getPackageName());
            AnalyticsTracker.getInstance().track("active", params);
            PreferenceUtils.getInstance(VirgoSDK.getAppContext()).putLong("oem_last_active_time", System.currentTimeMillis());
        }
    }
}
