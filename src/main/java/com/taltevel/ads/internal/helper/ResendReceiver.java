/*
 * When a broadcast arrives, reads the URL stored in InterstitialListenerBinder.pendingClickUrl,
 * opens it with an ACTION_VIEW intent and then calls clearPendingClick; with no URL stored it only
 * logs.
 */
package com.taltevel.ads.internal.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

class ResendReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("LBE-Sec", "user present received");
        if (!TextUtils.isEmpty(InterstitialListenerBinder.pendingClickUrl)) {
            // The static field is read once into a local, so the check, the parse and the launch
            // all use one value.
            final String url = InterstitialListenerBinder.pendingClickUrl;
            if (!TextUtils.isEmpty(url)) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(url));
                    // Needed because a receiver's context is not an Activity, and starting an
                    // activity from it requires a new task.
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            InterstitialListenerBinder.clearPendingClick();
        }
    }
}
