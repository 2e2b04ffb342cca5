package com.taltevel.ads.internal.ui;

/**
 * Makes the provider that AdViewRegistry is given at SDK start.
 */
public abstract class AdViewFactory {

    public abstract NativeAdViewProvider createProvider();
}
