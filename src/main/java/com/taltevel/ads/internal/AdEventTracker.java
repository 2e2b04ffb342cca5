package com.taltevel.ads.internal;

import android.content.Context;

import com.taltevel.ads.internal.config.ConfigManager;
import com.taltevel.ads.internal.model.VPage;
import com.taltevel.ads.internal.model.VPolicy;
import com.taltevel.ads.internal.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A page's shows against the policy's limits, kept in the SDK's preferences: the page's interval
 * (seconds since its last show), its count interval (show chances since its last show), the
 * policy's daily cap (shows of the page today), the shared interval of the pages listed in
 * adsIntervalPageIds, and the page's delay for new users (minutes since the SDK first ran).
 */
public class AdEventTracker {

    private final Context context;

    private AdEventTracker(Context context) {
        this.context = context;
    }

    public static AdEventTracker getInstance(Context context) {
        // Each call makes a new tracker. All state lives in preferences, so every instance sees
        // the same counts.
        return new AdEventTracker(context.getApplicationContext());
    }

    public boolean canShow(int pageId) {
        ConfigManager config = ConfigManager.getInstance(context);
        VPage page = config.getPage(pageId);
        VPolicy policy = config.getGlobalConfig();
        if (page == null || policy == null) {
            // With no page or policy yet, no limit applies.
            return true;
        }
        PreferenceUtils prefs = PreferenceUtils.getInstance(context);
        long now = System.currentTimeMillis();
        // The interval is in seconds: with interval 30, a show at second 0 blocks the page until
        // second 30.
        if (now - prefs.getLong("last_show_" + pageId) < TimeUnit.SECONDS.toMillis(page.getInterval())) {
            return false;
        }
        // This checks the last show of any page, and only for pages listed in adsIntervalPageIds.
        if (policy.getAdsIntervalPageIds() != null && policy.getAdsIntervalPageIds().contains(pageId)
                && now - prefs.getLong("last_show") < TimeUnit.SECONDS.toMillis(policy.getAdsInterval())) {
            return false;
        }
        // A daily cap of 0 or less means no cap.
        if (policy.getAdsMaxShowDaily() > 0 && showsToday(prefs, pageId) >= policy.getAdsMaxShowDaily()) {
            return false;
        }
        // The delay is in minutes since first run: a delay of 60 means no ads during the first
        // hour.
        if (now - prefs.getLong("first_init_time") < TimeUnit.MINUTES.toMillis(page.getNewUserNoAdDelay())) {
            return false;
        }
        // The page needs countInterval chances since its last show; recordImpression resets the
        // count to 0.
        return prefs.getInt("count_" + pageId) >= page.getCountInterval();
    }

    /** One more chance to show the page's ad. */
    public void incrementCount(int pageId) {
        PreferenceUtils prefs = PreferenceUtils.getInstance(context);
        prefs.putInt("count_" + pageId, prefs.getInt("count_" + pageId) + 1);
    }

    /**
     * This is wall-clock time, compared with System.currentTimeMillis in canShow. It also sets the
     * shared last show.
     */
    public void recordImpressionTime(int pageId, long wallMs) {
        PreferenceUtils prefs = PreferenceUtils.getInstance(context);
        prefs.putLong("last_show_" + pageId, wallMs);
        prefs.putLong("last_show", wallMs);
    }

    public void recordImpression(int pageId) {
        PreferenceUtils prefs = PreferenceUtils.getInstance(context);
        // The count is read before shows_day is rewritten, so a count from an earlier day restarts
        // at 1.
        prefs.putInt("shows_" + pageId, showsToday(prefs, pageId) + 1);
        prefs.putInt("shows_day_" + pageId, today());
        prefs.putInt("count_" + pageId, 0);
    }

    private static int showsToday(PreferenceUtils prefs, int pageId) {
        // A stored count belongs to one day and reads as 0 on any other day.
        return prefs.getInt("shows_day_" + pageId) == today() ? prefs.getInt("shows_" + pageId) : 0;
    }

    private static int today() {
        // The day is an 8-digit int (year, month, day) in the default time zone; it is equal only
        // within one calendar day.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis())));
    }
}
