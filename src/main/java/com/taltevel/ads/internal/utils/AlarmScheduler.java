package com.taltevel.ads.internal.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * A repeating alarm, about every hour, broadcast to one receiver of the app.
 */
public class AlarmScheduler {

    public static final String ACTION = "com.taltevel.ads.action.ALARM";

    public static void startAlarm(Context context, Class<? extends BroadcastReceiver> receiver, String action) {
        Intent intent = new Intent(context, receiver).setAction(action);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR,
                AlarmManager.INTERVAL_HOUR, pending);
    }
}
