package com.taltevel.ads.internal.server.rtb;

import android.content.Intent;
import android.net.Uri;

import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.internal.utils.AdTrackingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One RTB ad (source 23): its landing address and trackers, and its AdChoices icon and link.
 */
public class NativeAdData {

    private String link;
    private String imageUrl;
    private String clickUrl;
    private List<String> impressionTrackers = new ArrayList<>();
    private List<String> clickTrackers = new ArrayList<>();
    private boolean impressionReported;

    /** Tells the click trackers and opens the landing address. */
    public void handleClick() {
        for (String url : clickTrackers) {
            AdTrackingUtils.ping(url);
        }
        if (link != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            VirgoSDK.getAppContext().startActivity(intent);
        }
    }

    /** Tells the impression trackers, once. */
    public synchronized void reportImpression() {
        if (!impressionReported) {
            impressionReported = true;
            for (String url : impressionTrackers) {
                AdTrackingUtils.ping(url);
            }
        }
    }

    /** The AdChoices icon. */
    public String getImageUrl() {
        return imageUrl;
    }

    /** The AdChoices link. */
    public String getClickUrl() {
        return clickUrl;
    }
}
