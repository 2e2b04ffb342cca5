package com.qq.e.ads.nativ;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for one loaded Tencent GDT native ad (the SDK is not served): its image address, and
 * the exposures and clicks reported on it, kept in order as "exposure" / "click" in {@link #events}.
 */
public class NativeADDataRef {

    private final String imgUrl;
    public final List<String> events = new ArrayList<String>();

    public NativeADDataRef(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void onExposured(View view) {
        events.add("exposure");
    }

    public void onClicked(View view) {
        events.add("click");
    }
}
