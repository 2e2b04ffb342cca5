package com.jalnoren.utils.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.jalnoren.app.App;

/**
 * 电话状态监听：记录当前通话状态
 */
public class PhoneStateMonitor extends BroadcastReceiver {

    private static final PhoneStateMonitor INSTANCE = new PhoneStateMonitor();

    /**
     * Guards both a second registration and unregistering a receiver never registered, which
     * throws.
     */
    private boolean registered;
    /**
     * Idle until the first broadcast arrives.
     */
    public int callState = TelephonyManager.CALL_STATE_IDLE;

    public static PhoneStateMonitor get() {
        return INSTANCE;
    }

    public void register() {
        if (!registered) {
            // These broadcasts arrive only when the app holds READ_PHONE_STATE.
            App.get().registerReceiver(this, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            App.get().unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reads the state from TelephonyManager, not from the intent's extras.
        callState = tm.getCallState();
    }
}
