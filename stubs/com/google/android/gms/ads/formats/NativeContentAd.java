package com.google.android.gms.ads.formats;

import java.util.List;

/** Stand-in for Google Mobile Ads' content native ad (the SDK is not served): its assets. */
public abstract class NativeContentAd extends NativeAd {

    public abstract CharSequence getHeadline();

    public abstract Image getLogo();

    public abstract List<Image> getImages();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();
}
