package com.google.android.gms.ads.formats;

import java.util.List;

/** Stand-in for Google Mobile Ads' app-install native ad (the SDK is not served): its assets. */
public abstract class NativeAppInstallAd extends NativeAd {

    public abstract CharSequence getHeadline();

    public abstract Image getIcon();

    public abstract List<Image> getImages();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();
}
