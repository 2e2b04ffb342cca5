/*
 * A FrameLayout that holds whichever SDK media view matches the native ad object it is given.
 * Every constructor calls initView, so the Facebook and AdMob media views are created once and
 * reused. setNativeAd swaps the single child by the ad's runtime type, and the getters hand either
 * view to callers.
 */
package com.taltevel.ads.formats;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class VMediaView extends FrameLayout {

    private Object nativeAd;

    private com.facebook.ads.MediaView fbMediaView;
    private MediaView admobMediaView;

    public VMediaView(@NonNull Context context) {
        super(context);
        initView();
    }

    public VMediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VMediaView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VMediaView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Both children must exist before setNativeAd runs. All four constructors call this method, so
     * neither getter returns null.
     */
    private void initView() {
        fbMediaView = new com.facebook.ads.MediaView(getContext());
        admobMediaView = new MediaView(getContext());
    }

    public void setNativeAd(Object nativeAd) {
        this.nativeAd = nativeAd;
        // Clearing first means an unrecognised type, including null, leaves the container empty.
        // It also means a repeated call never adds a second child.
        removeAllViews();
        if (this.nativeAd instanceof NativeAd) {
            removeAllViews();
            addView(fbMediaView);
            // set fb's mediaView's nativeAd
            fbMediaView.setNativeAd((NativeAd) this.nativeAd);

        } else if (this.nativeAd instanceof NativeAppInstallAd || this.nativeAd instanceof NativeContentAd) {
            removeAllViews();
            // The AdMob view is added without the ad. Callers bind it themselves through
            // getAdmobMediaView.
            addView(admobMediaView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public com.facebook.ads.MediaView getFbMediaView() {
        return fbMediaView;
    }

    public MediaView getAdmobMediaView() {
        return admobMediaView;
    }
}
