/*
 * Receives the alarm broadcast scheduled by BiTracker.initTrack and, for the AlarmScheduler action
 * only, asks BiTracker to log activity, which still applies its 12-hour limit.
 */
package com.taltevel.ads.internal.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.taltevel.ads.internal.utils.AlarmScheduler;

public class ConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(AlarmScheduler.ACTION, intent.getAction())) {
            Log.d("oem", "Alarm receive action : " + intent.getAction());
            BiTracker.logActive();
        }
    }
}
