package com.inmobi.sdk;

import android.app.Activity;

/** Stand-in for the InMobi SDK's set-up (the SDK is not served): keeps the account id it is given. */
public class InMobiSdk {

    public enum LogLevel { NONE, ERROR, DEBUG }

    public static String accountId;

    public static void setLogLevel(LogLevel level) {
    }

    public static void init(Activity activity, String accountId) {
        InMobiSdk.accountId = accountId;
    }
}
