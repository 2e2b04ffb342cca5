package com.taltevel.ads.internal.model;

/**
 * The SDK information of a policy (no field is read).
 */
public class AdSDKInfo {
}
