/*
 * Self-refreshing native ad view: after loadAd it loads through a NativeAdPlacement, shows the
 * first cached ad, and on each impression starts another load whose result is shown after the
 * page's refresh interval. The view is its own load listener and, per shown ad, its own action
 * listener; the caller's listener hears errors only until the first success, and then that success
 * alone. Refresh work runs on a main-looper Handler and stops while paused. A static reference
 * count keyed by ad hash code lets several views share one ad and destroys it only when the last
 * view moves on.
 */
package com.taltevel.ads;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import com.google.android.gms.ads.AdView;
import com.taltevel.ads.formats.AdSource;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.formats.VNativeAdView;
import com.taltevel.ads.internal.config.ConfigManager;
import com.taltevel.ads.internal.model.VPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VirgoAutoView extends VNativeAdView implements IAdActionListener, IAdLoadListener {
    private int mPageId;
    private NativeAdPlacement mNativeAdPlacement;
    private NativeAdPlacement.Builder mBuilder;
    private Handler mUiHandler;
    private int mWidth;
    private int mHeight;
    /**
     * Cleared on the first non-empty load; after that neither results nor errors are forwarded to
     * mLoadListener.
     */
    private boolean mFirstLoaded = true;

    private VNativeAd mCurrentVNativeAd;
    private IAdLoadListener mLoadListener;

    public VirgoAutoView(Context context) {
        super(context);
    }

    public VirgoAutoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VirgoAutoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VirgoAutoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Must be called before loadAd, which copies the size into the placement builder; later calls
     * do not reach the built placement.
     */
    public void setAdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void loadAd(int pageId, IAdLoadListener listener) {
        mPageId = pageId;
        mLoadListener = listener;
        // Created only here, so checkShow and onPause do nothing before the first loadAd.
        mUiHandler = new Handler(Looper.getMainLooper());
        mBuilder = new NativeAdPlacement.Builder(getContext().getApplicationContext(), mPageId);
        // Only the load listener is set on the placement; the action listener is attached to each
        // ad in showNext instead.
        mBuilder.withAdLoadListener(this);

        mBuilder.withExpectedSize(mWidth, mHeight);
        mNativeAdPlacement = mBuilder.build();
        // If canShow is false no load starts, so neither this view nor mLoadListener is called
        // back.
        if (mNativeAdPlacement.canShow()) {
            mNativeAdPlacement.loadAd();
        }
    }

    private boolean isPaused = false;

    public void onResume() {
        // Only a paused view resumes; an onResume without a prior onPause does nothing.
        if (!isPaused) {
            return;
        }
        isPaused = false;
        // Shows the next cached ad right away rather than waiting a full interval.
        checkShow(false);

        if (mCurrentVNativeAd != null && mCurrentVNativeAd.getAdSource() == AdSource.AdmobBanner) {
            ((AdView) mCurrentVNativeAd.getNativeAd()).resume();
        }
    }

    public void onPause() {
        isPaused = true;
        if (mUiHandler != null) {
            // Drops the pending delayed swap; onResume schedules a new one through checkShow.
            mUiHandler.removeCallbacks(refreshShow);
            if (mCurrentVNativeAd != null && mCurrentVNativeAd.getAdSource() == AdSource.AdmobBanner) {
                ((AdView) mCurrentVNativeAd.getNativeAd()).pause();
            }
        }
    }

    private void loadNextAd() {
        // Loads stop while paused and when the page has no positive refresh interval.
        if (isPaused) {
            return;
        }
        if (!needRefresh()) {
            return;
        }
        if (mNativeAdPlacement.canShow()) {
            mNativeAdPlacement.loadAd();
        }
    }

    private boolean loadSuccess = false;

    private void checkShow(boolean isDelay) {
        if (isPaused) {
            return;
        }
        {
            StringBuilder builder = new StringBuilder();
            builder.append("virgo view checkRefresh :").append(getAdRefreshInterval());
        }
        // Delayed swaps happen only when refresh is enabled; otherwise, and when isDelay is false,
        // refreshShow is posted at once. removeCallbacks keeps at most one delayed swap pending.
        if (isDelay && needRefresh()) {
            if (mUiHandler != null) {
                mUiHandler.removeCallbacks(refreshShow);
                mUiHandler.postDelayed(refreshShow, getAdRefreshInterval());
            }
        } else {
            if (mUiHandler != null) {
                mUiHandler.post(refreshShow);
            }
        }
    }

    /**
     * Not final: onDetachedFromWindow sets it to null after removing it from the handler.
     */
    private Runnable refreshShow = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    /**
     * Shared by all instances: counts how many views currently hold each ad, keyed by hashCode.
     * Two views showing ad A give 2; the first to move on drops it to 1 and keeps A alive, the
     * second drops it to 0 and destroys A. Entries at 0 are kept and counted up again on reuse.
     */
    private static Map<Integer, Integer> refMap = new HashMap<>();

    private void showNext() {
        // Always takes the head of the cached list; an empty or null cache triggers a new load
        // instead.
        List<VNativeAd> ads = mNativeAdPlacement.getLoadedAds();
        if (ads != null && ads.size() > 0) {
            // Releases the previous ad, lowering its reference count, before the new one is
            // counted.
            destroyCurrentAd();
            mCurrentVNativeAd = ads.get(0);
            if (refMap.containsKey(mCurrentVNativeAd.hashCode())) {
                refMap.put(mCurrentVNativeAd.hashCode(), refMap.get(mCurrentVNativeAd.hashCode()) + 1);
            } else {
                refMap.put(mCurrentVNativeAd.hashCode(), 1);
            }
            // The view becomes the ad's action listener, so its impression drives loadNextAd and
            // its click forces an immediate swap.
            mCurrentVNativeAd.setAdActionListener(this);
            checkImpression();
            setNativeAd(mCurrentVNativeAd);
        } else {
            loadNextAd();
        }
    }

    private boolean needRefresh() {
        return getAdRefreshInterval() > 0;
    }

    private long getAdRefreshInterval() {
        VPage policy = ConfigManager.getInstance(getContext().getApplicationContext()).getPage(mPageId);
        // The policy value is in seconds, so 30 gives 30000 ms; a missing page falls back to 45000
        // ms, and 0 or less disables refresh.
        return policy != null ? policy.getAdRefreshInterval() * 1000 : 45 * 1000;
    }

    @Override
    public void onVNativeAdImpression(VNativeAd ad) {
        // Each impression prefetches the next ad; its onAdLoaded then schedules the delayed swap.
        loadNextAd();
    }

    @Override
    public void onVNativeAdClick(VNativeAd ad) {
        // A click swaps to the next cached ad immediately.
        checkShow(false);
    }

    @Override
    public void onError(AdException error) {
        loadSuccess = false;
        if (mFirstLoaded) {
            postFailed(error);
        }
        // With refresh on, the next attempt waits one interval; with it off, showNext runs at once
        // and no further load starts.
        checkShow(true);
    }

    @Override
    public void onAdLoaded(List<VNativeAd> ads) {
        // Empty or null results are ignored: no flag change, no swap and no caller callback.
        if (ads != null && ads.size() > 0) {
            loadSuccess = true;
            if (mFirstLoaded) {
                mFirstLoaded = false;
                postSuccess(ads);
                // The first result is shown at once; later ones wait one refresh interval.
                checkShow(false);
            } else {
                checkShow(true);
            }
        }
    }

    private void postFailed(AdException exception) {
        if (mLoadListener != null) {
            mLoadListener.onError(exception);
        }
    }

    private void postSuccess(List<VNativeAd> list) {
        if (mLoadListener != null) {
            mLoadListener.onAdLoaded(list);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mUiHandler != null) {
            // Pending swaps are removed before refreshShow is nulled.
            mUiHandler.removeCallbacks(refreshShow);
            refreshShow = null;
        }
        if (mNativeAdPlacement != null) {
            // Clears the placement's listeners so loads still running no longer call back into
            // this view.
            mNativeAdPlacement.destroy();
        }
        destroyCurrentAd();
    }

    private void destroyCurrentAd() {
        if (mCurrentVNativeAd != null) {
            // With no entry this view never counted the ad, so it is destroyed outright.
            Integer refCount = refMap.get(mCurrentVNativeAd.hashCode());
            boolean needDestroy = true;
            if (refCount != null) {
                refCount = refCount - 1;
                refMap.put(mCurrentVNativeAd.hashCode(), refCount);
                // Another view still shows this ad, so it stays alive.
                if (refCount != 0) {
                    needDestroy = false;
                }
            }

            if (needDestroy) {
                mCurrentVNativeAd.destroy();
            }
        }
    }
}
