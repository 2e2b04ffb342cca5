package com.taltevel.ads.internal.ui;

/**
 * What AdViewFactory makes; no member of it is called.
 */
public interface NativeAdViewProvider {
}
