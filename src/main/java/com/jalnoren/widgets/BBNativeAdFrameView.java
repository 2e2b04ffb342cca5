/*
 * Custom RelativeLayout for a native ad. It inflates a fixed layout into itself, then sizes and
 * places the frame, close button, side image, content area, bottom image and ad logo in pixels
 * derived from App's screen width, height and appMLR, choosing the landscape or portrait variant
 * through App.isScreenVertical. Callers fill the content image and button through the getters and
 * swap images with the setters, while show, hide and destory change only visibility or clear the
 * children. The close button reports to the INativeAd listener given to setOnAdListener and then
 * hides the view.
 */
package com.jalnoren.widgets;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.app.App;
import com.jalnoren.interfaces.INativeAd;
import com.jalnoren.pluginbase.R;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.UIUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * @title NativeAd封装
 */
public class BBNativeAdFrameView extends RelativeLayout {

    /**
     * Ad-type codes that setAdType stores in adtype.
     */
    public static final int ADTPE_ALL = 0;
    public static final int ADTPE_IMAGE = 1;
    public static final int ADTPE_VIDEO = 2;

    public static float SCALE_AD = 0.85f;
    public static int BASE_WIDTH = 960;
    public static int BASE_HEIGHT = 640;
    public static int AD_WIDTH = 0;
    public static int AD_HEIGHT = 0;
    public static float AD_WIDTH_UNIT = 0;
    public static float AD_HEIGHT_UNIT = 0;
    public static float AD_UNIT = 0;
    private Context mContext;

    private int adtype;

    private View rootView;
    private RelativeLayout frame;
    private ImageView frameAd;
    private Button closeBtn;
    private RelativeLayout content;
    private ImageView bottomAd;
    private Button contentBtn;
    private ImageView contentImage;
    private ImageView adLogo;

    /**
     * Receives onCloseAd from the close button; it must be set before the button can be clicked.
     */
    private INativeAd listener;

    public BBNativeAdFrameView(Context context) {
        super(context);
        init(context, null, -1);
    }

    public BBNativeAdFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public BBNativeAdFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, Object attrs, int defStyleAttr) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's children to it, so the
        // findViewById calls in both layout methods find them; this must come before either
        // method.
        inflater.inflate(R.layout.bb_bbad_native_view, this);

        // The orientation is read from App once, at construction; nothing here runs the layout
        // again after a rotation.
        if (App.get().isScreenVertical) {
            initVerticalLayout();
        } else {
            initLandScapeLayout();
        }
        // A clickable view consumes the touches it receives, so taps on it do not fall through to
        // views behind it.
        setClickable(true);
    }

    private void initLandScapeLayout() {
        int gameWidth = App.get().screenWidth;
        int gameHight = App.get().screenHight;

        //---------------------------------------------------------------frame
        frame = (RelativeLayout) findViewById(R.id.bb_bbad_native_frame);
        frame.setBackgroundResource(R.mipmap.native_ad_frame);
        // The frame is 90% of the screen height and 3:2 in width. For example, a 1920x1080 screen
        // gives frameH 972, frameW 1458 and a 54 px top and bottom margin.
        int frameH = gameHight * 9 / 10, frameW = frameH * 3 / 2;
        int frameMB = gameHight / 20;
        LayoutParams paramsframe = new LayoutParams(frameW, frameH);
        paramsframe.addRule(CENTER_HORIZONTAL);
        paramsframe.setMargins(0, frameMB, 0, frameMB);
        frame.setLayoutParams(paramsframe);
        //---------------------------------------------------------------close button
        closeBtn = (Button) findViewById(R.id.bb_bbad_native_close_btn);

        // The close button is a square one seventh of frameH, right-aligned with a margin equal to
        // the side gap around the frame, which puts it at the frame's right edge when this view
        // spans the screen width. At 1920x1080 it is 138 px square, 120 px from the top and 231 px
        // from the right.
        int closeBtnR = frameH / 7;
        int closeBtnMt = gameHight / 9;
        int closeBtnMR = (gameWidth - frameW) / 2;

        LayoutParams paramsCloseBtn = new LayoutParams(closeBtnR, closeBtnR);
        paramsCloseBtn.addRule(ALIGN_PARENT_RIGHT);
        paramsCloseBtn.setMargins(0, closeBtnMt, closeBtnMR, 0);

        closeBtn.setLayoutParams(paramsCloseBtn);

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener is called before hide and must be non-null here.
                listener.onCloseAd();
                hide();
            }
        });

        //---------------------------------------------------------------left layout

        //---------------------------------------------------------------left top ad
        frameAd = (ImageView) findViewById(R.id.bb_bbad_native_frame_ad);

        // The side image is a third of frameH with a 134:231 aspect. For frameH 972 it is 324 px
        // high and 187 px wide, with margins of 32 px at the top and 21 px at the left.
        int frameAdH = frameH / 3, frameAdW = frameAdH * 134 / 231;
        int frameAdMT = frameAdH / 10;
        int frameAdML = frameAdH / 15;

        LayoutParams paramsFrameAd = new LayoutParams(frameAdW, frameAdH);
        paramsFrameAd.addRule(ALIGN_PARENT_LEFT);
        paramsFrameAd.setMargins(frameAdML, frameAdMT, 0, 0);
        frameAd.setLayoutParams(paramsFrameAd);

        //---------------------------------------------------------------content

        content = (RelativeLayout) findViewById(R.id.bb_bbad_native_content);

        // The content is 158/208 of frameH with a 94:55 aspect, roughly centred and shifted left
        // by 1/110 of its width. At 1920x1080 it is 738 px high and 1261 px wide, 243 px from the
        // top and (659/2 = 329) - 11 = 318 px from the left.
        int contentH = frameH * 158 / 208, contentW = contentH * 94 / 55;
        int contentMT = gameHight * 90 / 400;
        int contentML = (gameWidth - contentW) / 2 - contentW / 110;

        LayoutParams paramsContent = new LayoutParams(contentW, contentH);
        paramsContent.addRule(ALIGN_PARENT_LEFT);
        paramsContent.setMargins(contentML, contentMT, 0, 0);
        content.setLayoutParams(paramsContent);
        //---------------------------------------------------------------bottom ad
        bottomAd = (ImageView) findViewById(R.id.bb_bbad_native_bottomad);

        // The bottom image depends on the international flag, and one specific package name
        // overrides either choice.
        if (ApkUtil.isInternationalApp()) {
            bottomAd.setBackgroundResource(R.mipmap.nativead_babybusworld);
        } else {
            bottomAd.setBackgroundResource(R.mipmap.nativead_worldland);
        }
        if ("com.ralbetec.jalnoren.care".equals(App.get().getPackageName())) {
            bottomAd.setBackgroundResource(R.mipmap.native_amusement);
        }

        //---------------------------------------------------------------right layout
        contentImage = (ImageView) findViewById(R.id.bb_bbad_native_content_image);

        contentBtn = (Button) findViewById(R.id.bb_bbad_native_content_button);

        //---------------------------------------------------------------logo

        adLogo = (ImageView) findViewById(R.id.iv_ad_logo);

        // The logo is 1/18 of frameH high with a 106:36 aspect, so frameH 972 gives 54 x 159 px,
        // with a right margin of 6 dp plus appMLR.
        int logoH = frameH / 18, logoW = logoH * 106 / 36;
        int logoRM = UIUtil.dip2Px(6) + App.get().appMLR;

        LayoutParams paramsAdLogo = new LayoutParams(logoW, logoH);
        paramsAdLogo.addRule(ALIGN_PARENT_RIGHT);
        paramsAdLogo.addRule(ALIGN_PARENT_BOTTOM);
        paramsAdLogo.setMargins(0, 0, logoRM, 0);
        adLogo.setLayoutParams(paramsAdLogo);
    }

    private void initVerticalLayout() {
        int screenWidth = App.get().screenWidth;
        int gameHight = App.get().screenHight;

        //---------------------------------------------------------------frame
        frame = (RelativeLayout) findViewById(R.id.bb_bbad_native_frame);
        // The portrait frame is also 90% of the screen height, but 2:3 in width and with only a
        // top margin. For example, 1080x1920 gives frameH 1728, frameW 1152 and a 96 px margin.
        int frameH = gameHight * 9 / 10, frameW = frameH * 2 / 3;
        int frameMB = gameHight / 20;
        LayoutParams paramsframe = new LayoutParams(frameW, frameH);
        paramsframe.addRule(CENTER_HORIZONTAL);
        paramsframe.setMargins(0, frameMB, 0, 0);
        frame.setLayoutParams(paramsframe);

        frame.setBackgroundResource(R.mipmap.native_ad_frame_vertical);
        //---------------------------------------------------------------close button
        closeBtn = (Button) findViewById(R.id.bb_bbad_native_close_btn);

        // The close button is a frameH/9 square, frameH/10 from the top, with a right margin of
        // frameH/80 plus 0.8 of appMLR, truncated. For frameH 1728 that is 192 px square and 172
        // px from the top, with a 21 px right margin plus the appMLR share.
        int closeBtnR = frameH / 9;
        int closeBtnMt = frameH / 10;
        int closeBtnMR = (int) (frameH / 80 + App.get().appMLR * 0.8);

        LayoutParams paramsCloseBtn = new LayoutParams(closeBtnR, closeBtnR);
        paramsCloseBtn.addRule(ALIGN_PARENT_RIGHT);
        paramsCloseBtn.setMargins(0, closeBtnMt, closeBtnMR, 0);

        closeBtn.setLayoutParams(paramsCloseBtn);

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCloseAd();
                hide();
            }
        });

        //---------------------------------------------------------------top layout

        //---------------------------------------------------------------top icon
        frameAd = (ImageView) findViewById(R.id.bb_bbad_native_frame_ad);

        // Unlike landscape, width and height are separate fractions of frameH, 1/7 and 1/4, which
        // gives 246 x 432 px for frameH 1728.
        int frameAdH = frameH / 4, frameAdW = frameH / 7;
        int frameAdMT = frameH / 50;
        int frameAdML = frameH / 80;

        LayoutParams paramsFrameAd = new LayoutParams(frameAdW, frameAdH);
        paramsFrameAd.addRule(ALIGN_PARENT_LEFT);
        paramsFrameAd.setMargins(frameAdML, frameAdMT, 0, 0);
        frameAd.setLayoutParams(paramsFrameAd);

        //---------------------------------------------------------------content

        content = (RelativeLayout) findViewById(R.id.bb_bbad_native_content);

        // The content is 5/6 of frameH with a 42:70 aspect, frameH/6 from the top and frameH/23
        // plus appMLR from the left. For frameH 1728 it is 1440 px high and 864 px wide, 288 px
        // from the top and 75 px plus appMLR from the left.
        int contentH = frameH * 5 / 6, contentW = contentH * 42 / 70;
        int appMLR = App.get().appMLR;
        int contentMT = frameH / 6;
        int contentML = frameH / 23 + App.get().appMLR;

        LayoutParams paramsContent = new LayoutParams(contentW, contentH);
        paramsContent.addRule(ALIGN_PARENT_LEFT);
        paramsContent.setMargins(contentML, contentMT, 0, 0);
        content.setLayoutParams(paramsContent);
        //---------------------------------------------------------------bottom ad
        bottomAd = (ImageView) findViewById(R.id.bb_bbad_native_bottomad);

        if (ApkUtil.isInternationalApp()) {
            bottomAd.setBackgroundResource(R.mipmap.nativead_babybusworld_v);
        } else {
            bottomAd.setBackgroundResource(R.mipmap.nativead_worldland_v);
        }
        if ("com.ralbetec.jalnoren.care".equals(App.get().getPackageName())) {
            bottomAd.setBackgroundResource(R.mipmap.native_amusement_v);
        }
        //---------------------------------------------------------------right layout

        contentImage = (ImageView) findViewById(R.id.bb_bbad_native_content_image);

        contentBtn = (Button) findViewById(R.id.bb_bbad_native_content_button);

        //---------------------------------------------------------------logo

        adLogo = (ImageView) findViewById(R.id.iv_ad_logo);

        // Here the logo height comes from frameW, at 1/15 with the same 106:36 aspect, and the
        // margins use UIUtil.unit2Px instead of dp. For example, frameW 1152 gives 76 x 223 px.
        int logoH = frameW / 15, logoW = logoH * 106 / 36;
        int logoRM = UIUtil.unit2Px(14);
        LogUtil.t("logoRM = " + logoRM);
        LogUtil.t("frameW = " + frameW);
        int logoBM = UIUtil.unit2Px(4);

        LayoutParams paramsAdLogo = new LayoutParams(logoW, logoH);
        paramsAdLogo.addRule(ALIGN_PARENT_RIGHT);
        paramsAdLogo.addRule(ALIGN_PARENT_BOTTOM);
        paramsAdLogo.setMargins(0, 0, logoRM, logoBM);
        adLogo.setLayoutParams(paramsAdLogo);
    }

    public void setFrameAd(int resid) {
        frameAd.setBackgroundResource(resid);
    }


    public void setFrame(int resid) {
        frame.setBackgroundResource(resid);
    }

    public void setBottomAd(int resid) {
        bottomAd.setBackgroundResource(resid);
    }

    /**
     * This loads the image from the app's assets and sets it as the ImageView's content, unlike
     * the other overload, which sets the background. Try-with-resources closes the stream, and on
     * an IOException the stack trace is printed and the previous image stays.
     */
    public void setBottomAd(String imgPath) {
        AssetManager asm = App.get().getAssets();
        Drawable drawable;
        try (InputStream in = asm.open(imgPath)) {
            drawable = Drawable.createFromStream(in, null);
            bottomAd.setImageDrawable(drawable);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public ImageView getBottomAd() {
        return bottomAd;
    }

    public ImageView getContentImage() {
        return contentImage;
    }

    public Button getContentButton() {
        return contentBtn;
    }

    public RelativeLayout getContentContainer() {
        return content;
    }

    /**
     * Visibility changes only on a change of state. isShowing treats INVISIBLE as not showing, so
     * show turns INVISIBLE into VISIBLE, while hide leaves INVISIBLE as it is.
     */
    public void show() {
        if (!isShowing()) {
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        if (isShowing()) {
            setVisibility(GONE);
        }
    }

    /**
     * Only a visible view is emptied: it is hidden and all inflated children are removed. A view
     * that is already hidden keeps its children.
     */
    public void destory() {
        if (isShowing()) {
            hide();
            removeAllViews();
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Returns the smaller of the two axis ratios, the factor that fits the base size inside the
     * resolution. For example, base 960x640 in 1920x1080 gives min(2.0, 1.6875) = 1.6875.
     */
    private float scaleValue(int baseWidth, int baseHeight, int resolutionWidth, int resolutionHeight) {
        final float scale;
        float ratioWidth = (float) resolutionWidth / baseWidth;
        float ratioHeight = (float) resolutionHeight / baseHeight;

        if (ratioWidth < ratioHeight) {
            scale = ratioWidth;
        } else {
            scale = ratioHeight;
        }
        return scale;
    }

    public void setOnAdListener(INativeAd nativeAdListener) {
        this.listener = nativeAdListener;
    }

    public void setAdType(int type) {
        this.adtype = type;
    }
}
