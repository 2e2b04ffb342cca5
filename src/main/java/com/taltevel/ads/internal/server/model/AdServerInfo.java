package com.taltevel.ads.internal.server.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One offer of the SDK's own ad server (source 7): the app it promotes, where a click goes, and the
 * addresses told of its impression and click.
 */
public class AdServerInfo {

    private String offerId;
    private String trackingId;
    private long clickResolveDelay;
    private String packageName;
    private String clickUrl;
    private List<String> clickTrackingUrls = new ArrayList<>();
    private List<String> impressionUrls = new ArrayList<>();
    private String deepLink;
    private String referrer;

    public String getOfferId() {
        return offerId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    /** Milliseconds to wait after the impression before resolving the click address. */
    public long getClickResolveDelay() {
        return clickResolveDelay;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    /** The click tracking addresses, after the click address itself when withClickUrl. */
    public Collection<String> getClickTrackingUrls(boolean withClickUrl) {
        List<String> urls = new ArrayList<>();
        if (withClickUrl && clickUrl != null) {
            urls.add(clickUrl);
        }
        urls.addAll(clickTrackingUrls);
        return urls;
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getReferrer() {
        return referrer;
    }
}
