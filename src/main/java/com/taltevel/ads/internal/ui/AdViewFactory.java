package com.taltevel.ads.internal.ui;

/**
 * Makes the provider AdViewRegistry works with (issue 18).
 */
public interface AdViewFactory {
    NativeAdViewProvider createProvider();
}
