package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook Audience Network's native ad (the SDK is not served): its text assets and
 * images, and the views registered for it; a tap on a registered view is recorded in clicks.
 */
public class NativeAd {

    /** The registered views tapped, in order. */
    public final List<View> clicks = new ArrayList<View>();
    private final List<View> registered = new ArrayList<View>();
    private final String title;
    private final String body;
    private final String callToAction;

    /** An image of the ad, by its address. */
    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public NativeAd(String title, String body, String callToAction) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdSubtitle() {
        return null;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    /**
     * Always null here, as is the cover image. The SDK gives the loaded ad's images.
     */
    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    /** Shows nothing for a missing image; the stand-in fetches no image. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        if (image != null) {
            view.setTag(image.getUrl());
        }
    }

    public void registerViewForInteraction(View view) {
        List<View> views = new ArrayList<View>();
        views.add(view);
        registerViewForInteraction(view, views);
    }

    public void registerViewForInteraction(View container, List<View> clickableViews) {
        for (View view : clickableViews) {
            registered.add(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicks.add(v);
                }
            });
        }
    }

    public void unregisterView() {
        for (View view : registered) {
            view.setOnClickListener(null);
        }
        registered.clear();
    }

    public void destroy() {
        unregisterView();
    }
}
