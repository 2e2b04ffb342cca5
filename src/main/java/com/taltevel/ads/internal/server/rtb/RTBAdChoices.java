/*
 * Builds a small clickable badge for a native ad. When the ad data has both an image URL and a
 * click URL, a 16x16 dp ImageView is added and filled asynchronously through the shared Volley
 * image loader. Tapping anywhere on the layout then opens the click URL in a viewing activity.
 * With either URL empty, the layout stays empty and does not react to clicks.
 */
package com.taltevel.ads.internal.server.rtb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taltevel.ads.internal.network.NativeImageVolley;

import com.android.volley.toolbox.ImageLoader;

public class RTBAdChoices extends RelativeLayout {

    /**
     * Read again when the badge is tapped, so the URL opened is whatever getClickUrl returns at
     * that moment, not at construction.
     */
    private NativeAdData mRTBAd;

    public RTBAdChoices(Context context, NativeAdData rtbAd) {
        super(context);
        this.mRTBAd = rtbAd;
        initView();
    }

    private void initView() {
        // Both URLs must be non-empty; otherwise no child view and no click listener are added.
        if (!TextUtils.isEmpty(mRTBAd.getImageUrl())
                && !TextUtils.isEmpty(mRTBAd.getClickUrl())) {
            ImageView icon = getImageView();
            icon.setTag(mRTBAd.getImageUrl());
            // Resource ids of 0 mean no placeholder is shown while loading and no error image on
            // failure; the request is keyed by the image URL, which is also set as the view's tag.
            NativeImageVolley.getImageLoader().get(mRTBAd.getImageUrl().toString(),
                    ImageLoader.getImageListener(icon, 0, 0));
            addView(icon);
            setClick();
        }
    }

    private ImageView getImageView() {
        ImageView view = new ImageView(getContext());
        // The 16 dp side is converted for the current screen, so the icon keeps the same physical
        // size on every density.
        LayoutParams layoutParams = new LayoutParams(dip2pxInt(getContext(), 16), dip2pxInt(getContext(), 16));
        view.setLayoutParams(layoutParams);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    private void setClick() {
        // The listener is set on the whole layout rather than on the icon, so a tap on the icon
        // reaches it as well.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String clickUrl = mRTBAd.getClickUrl();
                try {
                    if (!TextUtils.isEmpty(clickUrl)){
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(clickUrl));
                        // The context may not be an Activity, and starting an activity from a
                        // non-Activity context needs NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    // Failures such as no installed app handling the URI are only printed, so a
                    // bad click URL never crashes the host.
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Rounds half up for positive values: at density 2.625, 16 dp gives 42.0 + 0.5 = 42.5,
     * truncated to 42; at density 1.5 it gives 24.5, truncated to 24.
     */
    private static int dip2pxInt(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
