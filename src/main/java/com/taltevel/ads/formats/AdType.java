/*
 * Two native ad kinds, each with a short string label that toString returns and a numeric code.
 */
package com.taltevel.ads.formats;

import android.support.annotation.NonNull;

public enum AdType {
    AppInstall("app", 1), Content("content", 2);

    private final String adType;
    /**
     * This code is separate from Enum.ordinal(): AppInstall gives 1 here but 0 from ordinal().
     * VNativeAd reports this value.
     */
    private final int ordinal;

    AdType(@NonNull String adType, Integer ordinal) {
        this.adType = adType;
        this.ordinal = ordinal;
    }

    @NonNull
    @Override
    public final String toString() {
        return adType;
    }

    public final int getOrdinal() {
        return ordinal;
    }
}
