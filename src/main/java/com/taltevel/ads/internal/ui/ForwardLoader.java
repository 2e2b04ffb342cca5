package com.taltevel.ads.internal.ui;

import android.net.Uri;
import android.os.Bundle;

import com.amplitude.api.AdReporter;
import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.internal.track.business.ResolveRecord;

import org.json.JSONArray;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Resolves an ad's click: follows the redirects of each click URL in turn until one leads to
 * Google Play (market:// or play.google.com), all within the timeout. Every request is a step of
 * the ResolveRecord sent when it is done; the result goes to the listener.
 */
public class ForwardLoader implements Runnable {

    public interface Listener {
        /**
         * @param source  the click URL that led to the store
         * @param realUri true when the chain ended at a market:// address itself, false when it was
         *                made from a play.google.com page
         */
        void onResolved(ForwardLoader loader, boolean success, Uri uri, String source, boolean realUri);
    }

    private final Bundle extras = new Bundle();
    private String packageName;
    private int timeout = 15000;
    private List<String> clickUrls = new ArrayList<String>();
    private volatile Listener listener;
    private volatile boolean success;
    private volatile Uri uri;

    public Bundle getExtras() {
        return extras;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setClickUrls(List<String> clickUrls) {
        this.clickUrls = clickUrls == null ? new ArrayList<String>() : clickUrls;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isSuccess() {
        return success;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public void run() {
        long deadline = System.currentTimeMillis() + timeout;
        JSONArray steps = new JSONArray();
        String source = null;
        boolean realUri = false;
        for (String clickUrl : clickUrls) {
            String url = clickUrl;
            while (url != null && System.currentTimeMillis() < deadline) {
                Uri next = Uri.parse(url);
                if ("market".equals(next.getScheme()) || "play.google.com".equals(next.getHost())) {
                    if (uri == null) {
                        realUri = "market".equals(next.getScheme());
                        uri = realUri ? next : Uri.parse("market://details?" + next.getEncodedQuery());
                        source = clickUrl;
                    }
                    break;
                }
                url = step(url, (int) (deadline - System.currentTimeMillis()), steps);
            }
        }
        success = uri != null;
        ResolveRecord record = new ResolveRecord(new ResolveRecord.Builder().withEventType(success ? "1" : "0")
                .withAppId(VirgoSDK.getAppContext().getPackageName()).withPkgName(packageName)
                .withPageId(extras.getString("pageId")).withAdSource(extras.getString("adSource"))
                .withClickUrl(clickUrls.isEmpty() ? null : clickUrls.get(0)).withSteps(steps.toString()));
        AdReporter.track(record.getCategory(), record.toHashMap());
        Listener l = listener;
        if (l != null) {
            l.onResolved(this, success, uri, source, realUri);
        }
    }

    /** One request without following its redirect: the address it points on to, or null. */
    private static String step(String url, int timeLeft, JSONArray steps) {
        ResolveRecord.Step step = new ResolveRecord.Step();
        step.setUrl(url);
        long start = System.currentTimeMillis();
        String next = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(Math.max(1, timeLeft));
            connection.setReadTimeout(Math.max(1, timeLeft));
            step.setHttpCode(connection.getResponseCode());
            String location = connection.getHeaderField("Location");
            if (step.getHttpCode() / 100 == 3 && location != null) {
                next = URI.create(url).resolve(location).toString();
            }
        } catch (IOException | RuntimeException e) {
            step.setHttpCode(-1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        step.setTimeCost(System.currentTimeMillis() - start);
        steps.put(step.toJsonObject());
        return next;
    }
}
