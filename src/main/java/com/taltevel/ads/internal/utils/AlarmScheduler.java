package com.taltevel.ads.internal.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A repeating hourly alarm that sends an explicit broadcast to a receiver of the app.
 */
public class AlarmScheduler {

    public static final String ACTION = "com.taltevel.ads.action.ALARM";

    /** Starting it again replaces the earlier alarm of the same receiver and action. */
    public static void startAlarm(Context context, Class<? extends BroadcastReceiver> receiver, String action) {
        Intent intent = new Intent(context, receiver).setAction(action);
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                AlarmManager.INTERVAL_HOUR, operation);
    }
}
