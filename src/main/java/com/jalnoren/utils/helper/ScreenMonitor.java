package com.jalnoren.utils.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalnoren.app.App;

/**
 * 屏幕状态监听：记录屏幕是否点亮、是否已解锁
 */
public class ScreenMonitor extends BroadcastReceiver {

    private static final ScreenMonitor INSTANCE = new ScreenMonitor();

    /**
     * Guards a second registration and unregistering a receiver never registered, which throws.
     */
    private boolean registered;
    /**
     * Both start true, as if the screen were on and unlocked before any broadcast.
     */
    public boolean screenOn = true;
    public boolean unlocked = true;

    public static ScreenMonitor get() {
        return INSTANCE;
    }

    public void register() {
        if (!registered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // Screen on and off are delivered only to receivers registered in code.
            App.get().registerReceiver(this, filter);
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
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // Screen on alone leaves unlocked as it was.
            screenOn = true;
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            screenOn = false;
            // Screen off counts as locked; only USER_PRESENT, after unlock, sets it back.
            unlocked = false;
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            unlocked = true;
        }
    }
}
