package com.taltevel.ads.internal.ui;

/**
 * The provider the SDK sets at start.
 */
public class DefaultAdViewProvider implements NativeAdViewProvider {
}
