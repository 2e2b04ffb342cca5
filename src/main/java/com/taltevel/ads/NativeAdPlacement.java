/*
 * Describes one ad page request and loads ads for it off the main thread. Builder fills a single
 * placement instance; loadAd submits work to the shared executor, which either returns cached ads
 * when the page is throttled or refreshes config and runs AdLoader. The result, or an AdException,
 * is then posted to the load listener through a main-looper Handler. Loaded ads get the action
 * listener and page id bound before delivery, and the throttle is released in a finally block
 * after every attempt.
 */
package com.taltevel.ads;

import android.content.Context;
import android.os.Handler;

import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.AdEventTracker;
import com.taltevel.ads.internal.RequestThrottle;
import com.taltevel.ads.internal.config.ConfigManager;
import com.taltevel.ads.internal.loader.AdLoader;
import com.taltevel.ads.internal.loader.LoadedAdCache;
import com.taltevel.ads.internal.model.VPage;
import com.taltevel.ads.internal.utils.ExecutorHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class NativeAdPlacement {
    private int pageId;
    /**
     * Defaults of one ad and 0 width and height go to AdLoader.load unchanged unless the Builder
     * overrides them.
     */
    private int expectedCount = 1;
    private int expectedWidth = 0;
    private int expectedHeight = 0;
    private Context context;
    /**
     * Package-private so the notifiers can read it when they run; destroy() nulls it.
     */
    IAdLoadListener loadListener;
    private IAdActionListener actionListener;

    private NativeAdPlacement() {
    }

    public IAdActionListener getAdActionListener() {
        return actionListener;
    }

    public int getPageId() {
        return pageId;
    }

    /**
     * Bound to the main looper of the Builder's context, so listener callbacks arrive on the UI
     * thread.
     */
    private Handler handler;

    public static class Builder {
        /**
         * build() returns this same object each time, so with* calls made after build() still
         * change the placement already handed out.
         */
        private final NativeAdPlacement placement;

        public Builder(Context context, int pageId) {
            placement = new NativeAdPlacement();
            placement.context = context;
            placement.pageId = pageId;
            // The context must be non-null here; its main looper receives every posted notifier.
            placement.handler = new Handler(context.getMainLooper());
        }

        public Builder withAdLoadListener(IAdLoadListener listener) {
            placement.loadListener = listener;
            return this;
        }

        public Builder withAdActionListener(IAdActionListener listener) {
            placement.actionListener = listener;
            return this;
        }

        public Builder withExpectedCount(int count) {
            placement.expectedCount = count;
            return this;
        }

        public Builder withExpectedSize(int width, int height) {
            placement.expectedWidth = width;
            placement.expectedHeight = height;
            return this;
        }

        public NativeAdPlacement build() {
            return placement;
        }
    }


    public Future<List<VNativeAd>> loadAd() {
        // Depends on VirgoSDK.init having stored the application context.
        return loadAd(VirgoSDK.getAppContext());
    }

    /**
     * The result arrives both through the Future and through the load listener; the context
     * argument is used for config and loading only, not for the Handler.
     */
    public Future<List<VNativeAd>> loadAd(final Context context) {
        return ExecutorHolder.getExecutor().submit(new Callable<List<VNativeAd>>() {
            @Override
            public List<VNativeAd> call() throws Exception {
                return loadAds();
            }

            private List<VNativeAd> loadAds() {
                List<VNativeAd> list = new ArrayList<VNativeAd>();
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("request ad pageId ============ :").append(pageId);

                    // A throttled page with cached ads returns and posts them without a new load;
                    // with an empty or null cache it falls through to a normal load.
                    if (RequestThrottle.isRequestFrequent(pageId)) {
                        StringBuilder stringBuilder1 = new StringBuilder();
                        stringBuilder1.append(pageId).append("request frequently ");
                        List<VNativeAd> ads = getLoadedAds();
                        if (ads != null && ads.size() > 0) {
                            StringBuilder stringBuilder2 = new StringBuilder();
                            stringBuilder2.append(pageId).append("request frequently .first request has ad return immediately");
                            handler.post(new AdLoadedNotifier(NativeAdPlacement.this, ads));
                            return ads;
                        }
                    }
                    // Config is refreshed before the page policy is read, so AdLoader gets the
                    // policy current after checkUpdate.
                    ConfigManager.getInstance(context).checkUpdate();
                    VPage policy = ConfigManager.getInstance(context).getPage(pageId);

                    List<VNativeAd> ads = new AdLoader(context, ConfigManager.getInstance(context).getGlobalConfig(), policy).load(expectedCount, expectedWidth, expectedHeight);
                    // Copies into list so bindAds can replace entries; bindAds sets the listener
                    // and page id on the same ads, so the returned ads are bound as well.
                    list.addAll(ads);
                    bindAds(list);
                    handler.post(new AdLoadedNotifier(NativeAdPlacement.this, list));
                    return ads;
                } catch (AdException exception) {
                    handler.post(new AdErrorNotifier(NativeAdPlacement.this, exception));
                } finally {
                    // Runs on every exit path, including the cached early return and uncaught
                    // exceptions.
                    RequestThrottle.finishRequest(pageId);
                }
                return list;
            }
        });
    }

    /**
     * Sets the action listener and page id on each ad (the Builder works on the ad itself, not a
     * copy); does nothing without a listener or with a null or empty list.
     */
    private void bindAds(List<VNativeAd> list) {
        if (getAdActionListener() != null && list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("index :  ").append(i)
                        .append(" Priority : ").append(list.get(i).getPriority())
                        .append(" adSource ").append(list.get(i).getAdSource());

                list.set(i, new VNativeAd.Builder(list.get(i)).adActionListener(getAdActionListener()).setPageId(getPageId()).build());
            }
        }
    }

    public List<VNativeAd> getLoadedAds() {
        // The cache lookup may yield null or an empty list; bindAds accepts both and callers check
        // for both.
        List<VNativeAd> ads = LoadedAdCache.getInstance().getAds(getPageId());
        bindAds(ads);
        return ads;
    }

    public boolean isEnabled() {
        // Enablement comes from the current config, so it can change after checkUpdate.
        return ConfigManager.getInstance(context).getPage(pageId).isEnable();
    }

    public boolean canShow() {
        // A disabled page returns false before AdEventTracker is consulted.
        if (!isEnabled()) {
            return false;
        }
        return AdEventTracker.getInstance(context).canShow(getPageId());
    }

    public void incrementCountInterVal() {
        // Records a count for this page in AdEventTracker, the same tracker canShow queries.
        AdEventTracker.getInstance(context).incrementCount(getPageId());
    }

    /**
     * Drops both listeners: notifiers posted afterwards find loadListener null and do nothing, and
     * bindAds stops binding. Loads already submitted still run.
     */
    public void destroy() {
        loadListener = null;
        actionListener = null;
    }
}
