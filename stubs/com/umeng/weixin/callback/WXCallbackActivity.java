package com.umeng.weixin.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng share SDK's WeChat callback screen (not served). WeChat starts the app's
 * wxapi.WXEntryActivity with its answer; this base takes each intent it is given, keeps it in
 * {@link #handled} (where the share SDK would read the answer) and closes.
 */
public class WXCallbackActivity extends Activity {

    public static final List<Intent> handled = new ArrayList<Intent>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    protected void handleIntent(Intent intent) {
        handled.add(intent);
        finish();
    }
}
