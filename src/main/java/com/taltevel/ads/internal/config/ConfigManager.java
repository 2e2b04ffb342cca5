package com.taltevel.ads.internal.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.ext.AdNetworkManager;
import com.taltevel.ads.internal.model.AdClientInfo;
import com.taltevel.ads.internal.model.AdDeviceInfo;
import com.taltevel.ads.internal.model.ExtraInfo;
import com.taltevel.ads.internal.model.PolicyRequest;
import com.taltevel.ads.internal.model.VPage;
import com.taltevel.ads.internal.model.VPolicy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The ad policy: asked from the ad server with a PolicyRequest when the stored one is missing or
 * expired, and kept in the SDK's preferences until it expires (its ttl, in minutes).
 */
public class ConfigManager {

    /** The SDK's ad server. */
    public static final String HOST = "http://api.virgoads.example/";
    private static final String PREFS = "virgo_config";
    private static final String KEY_POLICY = "policy";

    /**
     * One per process. Each getInstance replaces context with the application context, so no
     * Activity is held.
     */
    private static ConfigManager instance;
    private Context context;
    private ConfigListener listener;
    /**
     * This is set only when a listener was actually told; without a listener, a later check
     * reports the stored policy again.
     */
    private boolean told;
    private final Gson gson = new Gson();

    public interface ConfigListener {
        void onConfigLoaded();
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setConfigListener(ConfigListener listener) {
        this.listener = listener;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Blocks while it asks the server; does not ask while the stored policy is still valid. A
     * failed request leaves the stored policy as it was. The listener hears of a new policy, and
     * of the stored one the first time this process checks it.
     */
    public synchronized void checkUpdate() {
        VPolicy current = getGlobalConfig();
        // A stored, unexpired policy skips the network.
        if (current != null && !current.isExpired()) {
            if (!told) {
                tellLoaded();
            }
            return;
        }
        try {
            VPolicy policy = gson.fromJson(post(HOST + "v1/policy", buildRequest().toJson()), VPolicy.class);
            // ttl is in minutes: ttl 60 fetched at t expires at t + 3,600,000 ms.
            policy.setExpireTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(policy.getTtl()));
            // commit, not apply, so the policy is written before the listener runs.
            prefs().edit().putString(KEY_POLICY, gson.toJson(policy)).commit();
            tellLoaded();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void tellLoaded() {
        if (listener != null) {
            told = true;
            listener.onConfigLoaded();
        }
    }

    private PolicyRequest buildRequest() {
        AdDeviceInfo device = new AdDeviceInfo();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        device.setModel(Build.MODEL);
        device.setVendor(Build.MANUFACTURER);
        device.setProduct(Build.PRODUCT);
        device.setOsVersion(Build.VERSION.RELEASE);
        device.setSdkInt(Build.VERSION.SDK_INT);
        device.setLocalLanguage(Locale.getDefault().getLanguage());
        device.setDeviceCountry(Locale.getDefault().getCountry());
        device.setTimezoneId(TimeZone.getDefault().getID());
        // Raw offset in minutes, without daylight saving: UTC+5:30 gives 330.
        device.setTimezoneOffset(TimeZone.getDefault().getRawOffset() / 60000);
        device.setResolutionWidth(metrics.widthPixels);
        device.setResolutionHeight(metrics.heightPixels);
        AdClientInfo client = new AdClientInfo();
        client.setChannel(VirgoSDK.getChannel());
        client.setPkgName(context.getPackageName());
        // This can be null when no installer is recorded.
        client.setInstallerPackageName(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        // The version fields stay unset if the package lookup fails.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            client.setVersionCode(info.versionCode);
            client.setVersionName(info.versionName);
        } catch (Exception ignore) {
        }
        ExtraInfo extra = new ExtraInfo();
        extra.setVirgoMediation(AdNetworkManager.INSTANCE.getVirgoMediationAdSource());
        extra.setAdmobMediation(AdNetworkManager.INSTANCE.getAdmobMediationAdSource());
        PolicyRequest request = new PolicyRequest();
        request.setDeviceInfo(device);
        request.setClientInfo(client);
        request.setExtraInfo(extra);
        return request;
    }

    /** Posts a JSON body and returns the answer; any status but 200 is an IOException. */
    public static String post(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading get 15 s each; a slower server ends in an IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            // The body is sent before the status is read.
            out.write(json.getBytes("UTF-8"));
        }
        // A non-200 status throws before any body is read.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException(url + ": " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** The stored policy, or null before the first one arrives. */
    public VPolicy getGlobalConfig() {
        String json = prefs().getString(KEY_POLICY, null);
        // The policy is parsed afresh on each call, so no two callers share one VPolicy object.
        return json == null ? null : gson.fromJson(json, VPolicy.class);
    }

    /** The page of the stored policy, or null when there is none. */
    public VPage getPage(int pageId) {
        VPolicy policy = getGlobalConfig();
        if (policy != null && policy.getvPages() != null) {
            for (VPage page : policy.getvPages()) {
                if (page.getPageId() == pageId) {
                    return page;
                }
            }
        }
        return null;
    }

    /** The ad sources the policy's pages name, for AdapterLoader. */
    public List<Integer> getAdapterConfig() {
        List<Integer> sources = new ArrayList<>();
        VPolicy policy = getGlobalConfig();
        if (policy != null && policy.getvPages() != null) {
            for (VPage page : policy.getvPages()) {
                // Sources are kept once each, in first-seen order.
                for (VPage.VAd ad : page.getAds()) {
                    if (!sources.contains(ad.getAdSource())) {
                        sources.add(ad.getAdSource());
                    }
                }
            }
        }
        return sources;
    }

    public boolean isUploadEnabled() {
        VPolicy policy = getGlobalConfig();
        return policy != null && policy.isUploadEnabled();
    }

    public int getConfigVersion() {
        VPolicy policy = getGlobalConfig();
        // Returns 0 before any policy arrives.
        return policy == null ? 0 : policy.getPolicyId();
    }

    public synchronized void clear() {
        // apply makes the removal visible to readers at once; the disk write follows later.
        prefs().edit().remove(KEY_POLICY).apply();
    }
}
