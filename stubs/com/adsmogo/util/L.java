package com.adsmogo.util;

/** Stand-in for the AdsMOGO SDK's log switch (the SDK is not served). */
public class L {

    public static boolean debug;
}
