/*
 * Shows one native ad from any of several ad networks inside a FrameLayout and reports its
 * impression once it is actually on screen. The host first hands over its own layout pieces
 * through the with-prefixed setters, then calls setNativeAd, which clears old children and pending
 * image loads and dispatches on the ad's source to a per-network inflate method. Those methods
 * move the container into this view (inside a Google native ad view for AdMob), fill text and
 * images, and wire clicks either to the network SDK or to local listeners. For most sources,
 * attaching to a window starts a posted runnable that polls checkValid until the view is visible,
 * then fires the impression and any per-source tracking.
 */
package com.taltevel.ads.formats;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.taltevel.ads.internal.network.NativeImageVolley;
import com.taltevel.ads.internal.server.model.AdServerInfo;
import com.taltevel.ads.internal.server.rtb.RTBAdChoices;
import com.taltevel.ads.internal.server.rtb.NativeAdData;
import com.taltevel.ads.internal.ui.GPForwardActivity;
import com.taltevel.ads.internal.utils.AdTrackingUtils;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.toolbox.ImageLoader;

public class VNativeAdView extends FrameLayout {

    /**
     * The two flags are always set as opposites by the attach and detach callbacks; both start
     * false, so checkImpression does nothing before the first attach.
     */
    private boolean isDetachedFromWindow = false;
    private boolean isAttachedToWindow = false;
    /**
     * Host-supplied root of the ad layout; the native inflate paths move it from its current
     * parent into this view, and setNativeAd refuses an ad that is not itself a View while it is
     * null.
     */
    private ViewGroup containerView;
    private TextView titleView;
    private ImageView iconView;
    private TextView subTitleView;
    private VMediaView mediaView;
    private ImageView imageView;
    private TextView bodyView;
    private TextView ctaView;
    private View ratingView;
    private VNativeAd nativeAd;
    /**
     * Volley requests for the main image and the icon, kept so that a new ad or a detach can
     * cancel them before a late response reaches a reused ImageView.
     */
    private ImageLoader.ImageContainer imageContainer;
    private ImageLoader.ImageContainer iconImageContainer;
    private VShimmerLayout ctaShimmerView;

    public VNativeAdView(Context context) {
        super(context);
    }

    public VNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VNativeAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ViewGroup getContainerView() {
        return containerView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getSubTitleView() {
        return subTitleView;
    }

    public VMediaView getMediaView() {
        return mediaView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getBodyView() {
        return bodyView;
    }

    public TextView getCtaView() {
        return ctaView;
    }

    public View getRatingView() {
        return ratingView;
    }

    public VShimmerLayout getShimmerLayout() {
        return ctaShimmerView;
    }

    /**
     *
     * @param changed This is a new size or position for this view
     * @param left Left position, relative to parent
     * @param top Top position, relative to parent
     * @param right Right position, relative to parent
     * @param bottom Bottom position, relative to parent
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Wraps containerView in a Google native ad view of the matching format, fills each supplied
     * asset view and registers it with the wrapper, so the Google SDK handles clicks on the
     * registered views. Returns false for an unknown ad type, a null containerView, or any
     * exception in the app-install branch.
     */
    private boolean inflateAdmobNativeAd(NativeAd admobNativeAd) {
        if (admobNativeAd instanceof NativeAppInstallAd) {
            try {
                final NativeAppInstallAd appInstallAd = (NativeAppInstallAd) admobNativeAd;
                NativeAppInstallAdView nativeAppInstallAdView = new NativeAppInstallAdView(getContext());
                nativeAppInstallAdView.setClickable(false);
                nativeAppInstallAdView.setNativeAd(appInstallAd);

                // The container is detached from any old parent first, because addView throws when
                // a child already has one; the wrapper goes into this view and the container goes
                // inside the wrapper.
                if (containerView != null) {
                    ViewGroup parent = (ViewGroup) containerView.getParent();
                    if (parent != null) {
                        parent.removeView(containerView);
                    }
                    addView(nativeAppInstallAdView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    nativeAppInstallAdView.addView(containerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                } else {
                    return false;
                }

                if (ratingView != null) {
                    nativeAppInstallAdView.setStarRatingView(ratingView);
                }
                if (titleView != null) {
                    titleView.setText(appInstallAd.getHeadline());
                    // The headline is registered only when neither CTA-only flag is set; the same
                    // pair of checks guards every asset except the call to action, which is always
                    // registered.
                    if (!getNativeAd().isOnlyCtaActivates() && !getNativeAd().isAdMobOnlyCtaActivates()) {
                        nativeAppInstallAdView.setHeadlineView(titleView);
                    }
                }
                if (subTitleView != null) {
                    // subTitleView repeats the headline and is never registered with the wrapper.
                    subTitleView.setText(appInstallAd.getHeadline());
                }
                if (iconView != null) {
                    // When the Google image object exists but has no drawable, the icon falls back
                    // to the wrapper ad's icon URL loaded through Volley, and that URL is also
                    // stored as the view's tag.
                    if (appInstallAd.getIcon() != null) {
                        if (appInstallAd.getIcon().getDrawable() != null) {
                            iconView.setImageDrawable(appInstallAd.getIcon().getDrawable());
                        } else if (getNativeAd().getIcon() != null) {
                            iconView.setTag(getNativeAd().getIcon().toString());
                            iconImageContainer = NativeImageVolley.getImageLoader().get(getNativeAd().getIcon().toString(), ImageLoader.getImageListener(iconView, 0, 0));
                        }
                    }
                    if (!getNativeAd().isOnlyCtaActivates() && !getNativeAd().isAdMobOnlyCtaActivates()) {
                        nativeAppInstallAdView.setIconView(iconView);
                    }
                }
                if (mediaView != null) {
                    // The media view receives the ad itself, and its inner AdMob media view is
                    // registered unless a CTA-only flag is set.
                    mediaView.setNativeAd(appInstallAd);
                    if (!getNativeAd().isOnlyCtaActivates() && !getNativeAd().isAdMobOnlyCtaActivates()) {
                        nativeAppInstallAdView.setMediaView(mediaView.getAdmobMediaView());
                    }
                }
                if (imageView != null) {
                    // Only the first image is shown, with the same drawable-then-URL fallback as
                    // the icon.
                    if (appInstallAd.getImages() != null && appInstallAd.getImages().size() > 0) {
                        if (appInstallAd.getImages().get(0).getDrawable() != null) {
                            imageView.setImageDrawable(appInstallAd.getImages().get(0).getDrawable());
                        } else if (getNativeAd().getImage() != null) {
                            imageView.setTag(getNativeAd().getImage().toString());
                            imageContainer = NativeImageVolley.getImageLoader().get(getNativeAd().getImage().toString(), ImageLoader.getImageListener(imageView, 0, 0));
                        }
                    }
                    if (!getNativeAd().isOnlyCtaActivates() && !getNativeAd().isAdMobOnlyCtaActivates()) {
                        nativeAppInstallAdView.setImageView(imageView);
                    }
                }
                if (bodyView != null) {
                    bodyView.setText(appInstallAd.getBody());
                    if (!getNativeAd().isOnlyCtaActivates() && !getNativeAd().isAdMobOnlyCtaActivates()) {
                        nativeAppInstallAdView.setBodyView(bodyView);
                    }
                }
                if (ctaView != null) {
                    ctaView.setText(appInstallAd.getCallToAction());
                    nativeAppInstallAdView.setCallToActionView(ctaView);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (admobNativeAd instanceof NativeContentAd) {
            final NativeContentAd contentAd = (NativeContentAd) admobNativeAd;
            NativeContentAdView nativeContentAdView = new NativeContentAdView(getContext());
            nativeContentAdView.setClickable(false);
            nativeContentAdView.setNativeAd(contentAd);

            if (containerView != null) {
                ViewGroup parent = (ViewGroup) containerView.getParent();
                if (parent != null) {
                    parent.removeView(containerView);
                }
                addView(nativeContentAdView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                nativeContentAdView.addView(containerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else {
                return false;
            }

            if (titleView != null) {
                titleView.setText(contentAd.getHeadline());
                if (!getNativeAd().isOnlyCtaActivates() && !getNativeAd().isAdMobOnlyCtaActivates()) {
                    nativeContentAdView.setHeadlineView(titleView);
                }
            }
            if (subTitleView != null) {
                subTitleView.setText(contentAd.getHeadline());
            }
            if (iconView != null) {
                // For content ads the logo fills iconView and is registered as the logo view
                // instead of an icon view.
                if (contentAd.getLogo() != null) {
                    if (contentAd.getLogo().getDrawable() != null) {
                        iconView.setImageDrawable(contentAd.getLogo().getDrawable());
                    } else if (getNativeAd().getIcon() != null) {
                        iconView.setTag(getNativeAd().getIcon().toString());
                        iconImageContainer = NativeImageVolley.getImageLoader().get(getNativeAd().getIcon().toString(), ImageLoader.getImageListener(iconView, 0, 0));
                    }
                }
                if (!getNativeAd().isOnlyCtaActivates() && !getNativeAd().isAdMobOnlyCtaActivates()) {
                    nativeContentAdView.setLogoView(iconView);
                }
            }
            if (mediaView != null) {
                mediaView.setNativeAd(contentAd);
                if (!getNativeAd().isOnlyCtaActivates() && !getNativeAd().isAdMobOnlyCtaActivates()) {
                    nativeContentAdView.setMediaView(mediaView.getAdmobMediaView());
                }
            }
            if (imageView != null) {
                if (contentAd.getImages() != null && contentAd.getImages().size() > 0) {
                    if (contentAd.getImages().get(0).getDrawable() != null) {
                        imageView.setImageDrawable(contentAd.getImages().get(0).getDrawable());
                    } else if (getNativeAd().getImage() != null) {
                        imageView.setTag(getNativeAd().getImage().toString());
                        imageContainer = NativeImageVolley.getImageLoader().get(getNativeAd().getImage().toString(), ImageLoader.getImageListener(imageView, 0, 0));
                    }
                }
                if (!getNativeAd().isOnlyCtaActivates() && !getNativeAd().isAdMobOnlyCtaActivates()) {
                    nativeContentAdView.setImageView(imageView);
                }
            }
            if (bodyView != null) {
                bodyView.setText(contentAd.getBody());
                if (!getNativeAd().isOnlyCtaActivates() && !getNativeAd().isAdMobOnlyCtaActivates()) {
                    nativeContentAdView.setBodyView(bodyView);
                }
            }
            if (ctaView != null) {
                ctaView.setText(contentAd.getCallToAction());
                nativeContentAdView.setCallToActionView(ctaView);
            }
            return true;
        }
        return false;
    }

    /**
     * Fills the asset views from a Facebook native ad and registers them with the Facebook SDK,
     * which then handles their clicks. unregisterView runs first so any earlier registration of
     * this ad object is cleared before the new one. Returns false only for a null ad.
     */
    private boolean inflateFBNativeAd(com.facebook.ads.NativeAd fbNativeAd) {
        if (fbNativeAd == null) {
            return false;
        }

        fbNativeAd.unregisterView();

        // 把标题、副标题、Icon、媒体、主图、正文、ctaView 纳入ClickableViews
        final List<View> clickableViews = new ArrayList<>();

        if (containerView != null) {
            ViewGroup parent = (ViewGroup) containerView.getParent();
            if (parent != null) {
                parent.removeView(containerView);
            }
            // Unlike the AdMob path, the container is added directly, with no wrapper view.
            addView(containerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (titleView != null) {
            titleView.setText(fbNativeAd.getAdTitle());
            clickableViews.add(titleView);
        }
        if (subTitleView != null) {
            subTitleView.setText(fbNativeAd.getAdSubtitle());
            clickableViews.add(subTitleView);
        }
        if (iconView != null) {
            com.facebook.ads.NativeAd.downloadAndDisplayImage(fbNativeAd.getAdIcon(), iconView);
            clickableViews.add(iconView);
        }
        if (mediaView != null) {
            // Both the custom media view and its inner Facebook media view receive the ad.
            mediaView.setNativeAd(fbNativeAd);
            mediaView.getFbMediaView().setNativeAd(fbNativeAd);
            clickableViews.add(mediaView);
        }
        if (imageView != null) {
            com.facebook.ads.NativeAd.downloadAndDisplayImage(fbNativeAd.getAdCoverImage(), imageView);
            clickableViews.add(imageView);
        }
        if (bodyView != null) {
            bodyView.setText(fbNativeAd.getAdBody());
            clickableViews.add(bodyView);
        }
        if (ctaView != null) {
            ctaView.setText(fbNativeAd.getAdCallToAction());
            clickableViews.add(ctaView);
        }
        // When only the CTA should react or no asset view exists, a present ctaView is registered
        // alone; with no ctaView the list can be empty, and then the container itself becomes the
        // single clickable view. Example: with title and CTA set, isOnlyCtaActivates true
        // registers just the CTA, while false registers both under containerView.
        if (getNativeAd().isOnlyCtaActivates() || clickableViews.size() <= 0) {
            if (ctaView != null) {
                fbNativeAd.registerViewForInteraction(ctaView);
            } else {
                if (clickableViews.size() == 0) {
                    clickableViews.add(containerView);
                }
                fbNativeAd.registerViewForInteraction(containerView, clickableViews);
            }
        } else {
            fbNativeAd.registerViewForInteraction(containerView, clickableViews);
        }

        // The AdChoices badge is a sibling of the container in this FrameLayout, pinned to the top
        // end corner over it.
        AdChoicesView adChoicesView = new AdChoicesView(getContext(), fbNativeAd);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        addView(adChoicesView, layoutParams);
        return true;
    }

    /**
     * Fills asset views from the wrapper ad's own fields, loads images through Volley, and handles
     * clicks locally: each click is recorded on the wrapper ad, then GPForwardActivity is opened
     * with the server ad's package name, click URL, a copy of its click tracking URLs, deep link,
     * referrer, page id and source. The caller has already checked that the wrapped object is an
     * AdServerInfo, which the listener casts to.
     */
    private void inflatePSNativeAd(final VNativeAd ad) {
        if (containerView != null) {
            ViewGroup parent = (ViewGroup) containerView.getParent();
            if (parent != null) {
                parent.removeView(containerView);
            }
            addView(containerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (titleView != null) {
            titleView.setText(ad.getTitle());
        }
        if (subTitleView != null) {
            subTitleView.setText(ad.getSubTitle());
        }
        if (bodyView != null) {
            bodyView.setText(ad.getBody());
        }
        if (iconView != null && ad.getIcon() != null) {
            iconView.setTag(ad.getIcon().toString());
            iconImageContainer = NativeImageVolley.getImageLoader().get(ad.getIcon().toString(), ImageLoader.getImageListener(iconView, 0, 0));
        }
        if (imageView != null && ad.getImage() != null) {
            imageView.setTag(ad.getImage().toString());
            imageContainer = NativeImageVolley.getImageLoader().get(ad.getImage().toString(), ImageLoader.getImageListener(imageView, 0, 0));
        }
        if (ctaView != null) {
            ctaView.setText(ad.getCta());
        }
        // With the CTA-only flag set and a CTA present, only the CTA opens the ad; in every other
        // case the whole container does.
        if (getNativeAd().isOnlyCtaActivates() && ctaView != null) {
            ctaView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ad.onClick();
                    AdServerInfo serverAd = (AdServerInfo) ad.getNativeAd();
                    GPForwardActivity.start(
                            VNativeAdView.this.getContext(),
                            serverAd.getPackageName(),
                            serverAd.getClickUrl(),
                            new ArrayList<String>(serverAd.getClickTrackingUrls(false)),
                            serverAd.getDeepLink(),
                            serverAd.getReferrer(),
                            ad.getPageId(),
                            ad.getAdSource());
                }
            });
        } else {
            // A non-clickable CTA does not consume its touches, so they reach the container's
            // listener.
            if (ctaView != null) {
                ctaView.setClickable(false);
            }
            containerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ad.onClick();
                    AdServerInfo serverAd = (AdServerInfo) ad.getNativeAd();
                    GPForwardActivity.start(
                            VNativeAdView.this.getContext(),
                            serverAd.getPackageName(),
                            serverAd.getClickUrl(),
                            new ArrayList<String>(serverAd.getClickTrackingUrls(false)),
                            serverAd.getDeepLink(),
                            serverAd.getReferrer(),
                            ad.getPageId(),
                            ad.getAdSource());
                }
            });
        }
    }

    /**
     * Express and banner ads arrive as ready-made views, so they are only moved from any old
     * parent into this view at full size; containerView and the asset views go unused.
     */
    private void inflateAdmobExpressAd(NativeExpressAdView admobExpressAdView) {
        if (admobExpressAdView != null) {
            ViewGroup parent = (ViewGroup) admobExpressAdView.getParent();
            if (parent != null) {
                parent.removeView(admobExpressAdView);
            }
            addView(admobExpressAdView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void inflateAdmobBannerAd(AdView admobBanner) {
        if (admobBanner != null) {
            ViewGroup parent = (ViewGroup) admobBanner.getParent();
            if (parent != null) {
                parent.removeView(admobBanner);
            }
            addView(admobBanner, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Fills views the same way the PS path does, but clicks are routed through the listener below
     * instead of opening an activity. An RTBAdChoices view is added last without a gravity, so the
     * FrameLayout places it at its top start corner over the container.
     */
    private void inflateRTBNativeAd(final VNativeAd ad) {
        final NativeAdData nativeAdData = (NativeAdData) ad.getNativeAd();
        if (containerView != null) {
            ViewGroup parent = (ViewGroup) containerView.getParent();
            if (parent != null) {
                parent.removeView(containerView);
            }
            addView(containerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (titleView != null) {
            titleView.setText(ad.getTitle());
        }
        if (subTitleView != null) {
            subTitleView.setText(ad.getSubTitle());
        }
        if (bodyView != null) {
            bodyView.setText(ad.getBody());
        }
        if (iconView != null && ad.getIcon() != null) {
            iconView.setTag(ad.getIcon().toString());
            iconImageContainer = NativeImageVolley.getImageLoader().get(ad.getIcon().toString(), ImageLoader.getImageListener(iconView, 0, 0));
        }
        if (imageView != null && ad.getImage() != null) {
            imageView.setTag(ad.getImage().toString());
            imageContainer = NativeImageVolley.getImageLoader().get(ad.getImage().toString(), ImageLoader.getImageListener(imageView, 0, 0));
        }
        if (ctaView != null) {
            ctaView.setText(ad.getCta());
        }
        // The click is recorded on the wrapper ad, then NativeAdData handles it.
        OnClickListener rtbClick = new OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.onClick();
                nativeAdData.handleClick();
            }
        };
        if (getNativeAd().isOnlyCtaActivates() && ctaView != null) {
            ctaView.setOnClickListener(rtbClick);
        } else {
            if (ctaView != null) {
                ctaView.setClickable(false);
            }
            containerView.setOnClickListener(rtbClick);
        }
        addView(new RTBAdChoices(getContext(), nativeAdData), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The with-prefixed setters only store references and return this for chaining; they must run
     * before setNativeAd, because views supplied afterwards are not filled until a different ad is
     * set.
     */
    public VNativeAdView withContainerView(ViewGroup containerView) {
        this.containerView = containerView;
        return this;
    }

    public VNativeAdView withTitleView(TextView titleView) {
        this.titleView = titleView;
        return this;
    }

    public VNativeAdView withIconView(ImageView iconView) {
        this.iconView = iconView;
        return this;
    }

    public VNativeAdView withSubTitleView(TextView subTitleView) {
        this.subTitleView = subTitleView;
        return this;
    }

    public VNativeAdView withMediaView(VMediaView mediaView) {
        this.mediaView = mediaView;
        return this;
    }

    public VNativeAdView withImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public VNativeAdView withBodyView(TextView bodyView) {
        this.bodyView = bodyView;
        return this;
    }

    public VNativeAdView withCtaView(TextView ctaView) {
        this.ctaView = ctaView;
        return this;
    }

    public VNativeAdView withRatingView(View ratingView) {
        this.ratingView = ratingView;
        return this;
    }

    public VNativeAdView withShimmerLayout(VShimmerLayout shimmerLayout) {
        this.ctaShimmerView = shimmerLayout;
        return this;
    }

    /**
     * Throws when containerView is missing, unless the wrapped ad is itself a View, as express and
     * banner ads are. Setting the same instance again does nothing, while a different instance
     * clears and re-inflates everything.
     */
    public void setNativeAd(VNativeAd nativeAd) {
        if (containerView == null && !(nativeAd.getNativeAd() instanceof View)) {
            throw new RuntimeException("can not call setNativeAd before view set");
        }
        if (this.nativeAd != nativeAd) {
            this.nativeAd = nativeAd;
            inflateOnNativeAdSet();
        }
    }

    private void inflateOnNativeAdSet() {
        if (nativeAd == null) {
            return;
        }
        // Old children, including an earlier AdChoices view or ad wrapper, are removed before the
        // new ad is inflated, with the earlier ad's container click listener and pending image
        // requests.
        removeAllViews();
        if (containerView != null) {
            containerView.setOnClickListener(null);
        }
        if (imageContainer != null) {
            imageContainer.cancelRequest();
        }
        if (iconImageContainer != null) {
            iconImageContainer.cancelRequest();
        }
        // Each case also checks the wrapped object's type, so an object that does not match its
        // source leaves this view with no children.
        switch (nativeAd.getAdSource()) {
            case AdSource.FB: {
                Object adObject = nativeAd.getNativeAd();
                if (adObject != null) {
                    if (adObject instanceof com.facebook.ads.NativeAd) {
                        inflateFBNativeAd((com.facebook.ads.NativeAd) adObject);
                    }
                }
                break;
            }
            case AdSource.AdmobAdvanced: {
                Object adObject = nativeAd.getNativeAd();
                if (adObject != null) {
                    if (adObject instanceof NativeAd) {
                        inflateAdmobNativeAd((NativeAd) adObject);
                    }
                }
                break;
            }
            case AdSource.PS: {
                Object adObject = nativeAd.getNativeAd();
                if (adObject != null) {
                    if (adObject instanceof AdServerInfo) {
                        inflatePSNativeAd(nativeAd);
                    }
                }
                break;
            }
            case AdSource.AdmobExpress: {
                Object adObject = nativeAd.getNativeAd();
                if (adObject != null) {
                    if (adObject instanceof NativeExpressAdView) {
                        inflateAdmobExpressAd((NativeExpressAdView) adObject);
                    }
                }
                break;
            }
            case AdSource.AdmobBanner: {
                Object adObject = nativeAd.getNativeAd();
                if (adObject != null) {
                    if (adObject instanceof AdView) {
                        inflateAdmobBannerAd((AdView) adObject);
                    }
                }
                break;
            }
            case AdSource.RTB: {
                Object adObject = nativeAd.getNativeAd();
                if (adObject != null) {
                    if (adObject instanceof NativeAdData) {
                        inflateRTBNativeAd(nativeAd);
                    }
                }
                break;
            }
            default: {
                if (nativeAd.getAdController() != null) {
                    nativeAd.getAdController();
                }
                break;
            }
        }
        // Runs for every source, including those that inflated nothing.
        ctaShimmer();
    }

    public VNativeAd getNativeAd() {
        return this.nativeAd;
    }

    /**
     * nativeAd is non-null here because the only caller returns early on null; the flash duration
     * is narrowed to int before it is passed on.
     */
    private void ctaShimmer() {
        if (ctaShimmerView != null && nativeAd.isCtaFlashing()) {
            ctaShimmerView.setDuration((int) nativeAd.getCtaFlashDuration());
            ctaShimmerView.setRepeatDelay(nativeAd.getCtaFlashInterval());
            ctaShimmerView.startShimmerAnimation();
        }
    }

    /**
     * Both runnables are built in the instance initializer below, which runs for every
     * constructor, so they exist before any attach.
     */
    private Runnable checkImpressionAction;
    Runnable resolveClickUrlAction;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
        isDetachedFromWindow = false;

        // FB and MopubNative ads get no visibility check here; attaching starts the poll for every
        // other source.
        if (nativeAd != null) {
            if (nativeAd.getAdSource() != AdSource.FB && nativeAd.getAdSource() != AdSource.MopubNative) {
                // checkImpressionAction is kept across a detach, so a later attach checks again.
                post(checkImpressionAction);
            }
        }
    }

    /**
     * Forces a fresh check: the pending run is removed first so this call does not queue it twice,
     * and the call is ignored unless the view is attached.
     */
    public void checkImpression() {
        if (isAttachedToWindow && !isDetachedFromWindow) {
            removeCallbacks(checkImpressionAction);
            post(checkImpressionAction);
        }
    }

    /**
     * Returns this class's own flag, not the framework's attach state, overriding the View method.
     */
    @Override
    public boolean isAttachedToWindow() {
        return isAttachedToWindow;
    }

    public boolean isDetachedFromWindow() {
        return isDetachedFromWindow;
    }

    /**
     * Stops both pending runnables and any image loads, so no impression, click resolution or
     * image delivery happens while detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDetachedFromWindow = true;
        isAttachedToWindow = false;
        removeCallbacks(checkImpressionAction);
        removeCallbacks(resolveClickUrlAction);
        if (imageContainer != null) {
            imageContainer.cancelRequest();
        }
        if (iconImageContainer != null) {
            iconImageContainer.cancelRequest();
        }
    }

    {
        // On each run, removeCallbacks(this) first drops any duplicate queued copy; when
        // checkValid returns 0 the impression fires and the poll ends, otherwise it reposts itself
        // after 300 ms.
        checkImpressionAction = new Runnable() {
            @Override
            public void run() {
                final VNativeAdView self = VNativeAdView.this;
                self.removeCallbacks(this);
                int invalid = VNativeAdView.checkValid(self);
                if (invalid == 0) {
                    if (self.nativeAd != null) {
                        self.nativeAd.onImpression();
                        // For PS ads the impression is also reported to tracking, and click URL
                        // resolution is scheduled after the ad's delay, or after 1000 ms when that
                        // delay is zero or negative; for example, a delay of 0 gives 1000 and a
                        // delay of 2500 gives 2500.
                        if (self.nativeAd.getAdSource() == AdSource.PS) {
                            AdServerInfo adServerInfo = (AdServerInfo) self.nativeAd.getNativeAd();
                            AdTrackingUtils.reportImpression(adServerInfo);
                            long delay = adServerInfo.getClickResolveDelay() > 0 ? adServerInfo.getClickResolveDelay() : 1000L;
                            self.postDelayed(self.resolveClickUrlAction, delay);
                        } else if (self.nativeAd.getAdSource() == AdSource.RTB) {
                            NativeAdData adData = (NativeAdData) self.nativeAd.getNativeAd();
                            adData.reportImpression();
                        }
                    }
                } else {
                    // 不可见时稍后重新检查
                    self.postDelayed(this, 300L);
                }
            }
        };
        // Posted only by the impression check for PS ads and removed on detach.
        resolveClickUrlAction = new Runnable() {
            @Override
            public void run() {
                final VNativeAdView self = VNativeAdView.this;
                AdTrackingUtils.resolveClickUrl(self.getContext(), self.nativeAd);
            }
        };
    }

    /**
     * Returns 0 when the view counts as visible, otherwise the sum of one bit per failed check: 1
     * screen off, 2 window not visible, 4 view not visible, 8 view or an ancestor not visible, 16
     * narrower or shorter than 20 px, 32 less than half its width or height on screen. If a step
     * throws, the bits gathered so far are returned.
     */
    public static int checkValid(View view) {
        int errorCode=0;
        try {
            PowerManager powerManager = (PowerManager) view.getContext().getSystemService(Context.POWER_SERVICE);
            if (!powerManager.isScreenOn()) errorCode++; //1
            if (view.getWindowVisibility() != View.VISIBLE) errorCode += 2; //2
            try {
                if (view.getVisibility() != View.VISIBLE) errorCode += 4; //4
            } catch (Exception e) {
                return errorCode;
            }
            // The walk starts at the view itself and stops before the first parent that is not a
            // View, such as the view root, so a hidden view with a View parent adds both 4 and 8,
            // giving 12.
            View parent = view;
            while (true) {
                View child = parent;
                if (child.getParent() == null || !(child.getParent() instanceof View)) break;
                if (child.getVisibility() != View.VISIBLE) {
                    errorCode += 8; //8
                    break;
                }
                parent = (View) child.getParent();
            }
            if (view.getWidth() < 20 || view.getHeight() < 20) errorCode += 16; //16

            int[] location = new int[]{0, 0};
            view.getLocationOnScreen(location);
            Point point = new Point();
            WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
            // getRealSize includes system decorations such as the navigation bar; older APIs fall
            // back to the display's reported width and height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm.getDefaultDisplay().getRealSize(point);
            } else {
                point.set(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
            }
            Rect screen = new Rect(0, 0, point.x, point.y);
            Rect viewRect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            // intersect clips viewRect in place to the screen and returns whether the two overlap.
            Pair<Boolean, Rect> intersect = new Pair<>(viewRect.intersect(screen), viewRect);

            if (intersect.first) {
                Rect out = intersect.second;
                // Example on a 1080x1920 screen: a 200x100 view at y 1880 clips to height 40,
                // below 50, and adds 32; at y 1870 it keeps a height of 50 and passes.
                if (out.width() < view.getWidth() / 2 || out.height() < view.getHeight() / 2) {
                    errorCode += 32; //32
                }
            }
        } catch (Exception e) {
        }

        return errorCode;
    }
}
