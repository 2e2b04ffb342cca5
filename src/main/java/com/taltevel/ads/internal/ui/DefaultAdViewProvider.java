package com.taltevel.ads.internal.ui;

/**
 * The SDK's own provider (issue 18).
 */
public class DefaultAdViewProvider implements NativeAdViewProvider {
}
