package com.taltevel.ads.internal.ui;

/**
 * What AdViewFactory makes (issue 18).
 */
public interface NativeAdViewProvider {
}
