/*
 * Unchecked exception for SDK load failures, with numeric category codes (network 10000, policy
 * 20000, ad 30000) and fixed message texts that callers pass in as the detail message.
 */
package com.taltevel.ads;

public class AdException extends RuntimeException {
    public static final int ERROR_CODE_NETWORK = 10000;
    public static final String ERROR_CODE_NETWORK_MESSAGE = "network err";
    public static final int ERROR_CODE_POLICY = 20000;
    public static final String ERROR_CODE_POLICY_NULL_MESSAGE = "placement policy null";
    public static final String ERROR_CODE_POLICY_DISABLE_MESSAGE = "placement policy disable";
    public static final int ERROR_CODE_AD = 30000;
    public static final String ERROR_CODE_FB_ID_MESSAGE = "no fb placement id";
    public static final String ERROR_CODE_FB_AD_UNKNOW_MESSAGE = "fb ad error unknown reasion";
    public static final String ERROR_CODE_AdMOB_ID_MESSAGE = "no admob placement id";
    public static final String ERROR_CODE_AdMOB_AD_MESSAGE = "admob ad error ";
    public static final String ERROR_CODE_AdMOB_AD_UNKNOW_MESSAGE = "admob ad error unknown reasion";
    public static final String ERROR_CODE_NULL_OBJECT = "null ad object";

    /**
     * Set only by the (String, int) constructor; every other constructor leaves it 0, which
     * matches none of the category codes.
     */
    public int errorCode;

    public AdException() {
    }

    public AdException(String detailMessage) {
        super(detailMessage);
    }

    public AdException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public AdException(Throwable throwable) {
        super(throwable);
    }

    /**
     * The only constructor that records a category code alongside the message.
     */
    public AdException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;

    }
}
