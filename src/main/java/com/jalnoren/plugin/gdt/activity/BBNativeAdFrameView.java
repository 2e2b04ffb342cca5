/*
 * Builds the full-screen native ad frame. On construction it inflates a fixed layout, then sizes
 * and places the frame, close button, recommendation icon, content container, content background
 * and ad logo. It uses screen-proportional arithmetic in landscape and fixed design coordinates in
 * portrait, chosen by App.get().portraitMode. Callers then fill the content through the getters
 * and setters, register a NativeAdListener, and toggle the view with show and hide. The close
 * button both notifies the listener and hides the view, so setOnAdListener must be called before
 * the user can tap it.
 */
package com.jalnoren.plugin.gdt.activity;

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
import com.jalnoren.plugin.gdt.R;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LayoutUtil;
import com.jalnoren.utils.UIUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 描述：原生广告框背景
 */
public class BBNativeAdFrameView extends RelativeLayout {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_FRAME = 1;
    public static final int TYPE_FULL = 2;

    public static float FRAME_SCALE = 0.85f;
    public static int DESIGN_WIDTH = 960;
    public static int DESIGN_HEIGHT = 640;

    private int adType;
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static float scaleX = 0;
    public static float scaleY = 0;
    public static float scaleZ = 0;


    private ImageView frameAdView;// 推荐框的icon
    private RelativeLayout frameLayout;// 推荐框
    private Button closeButton;// 关闭按钮

    private RelativeLayout contentContainer;// 广告内容的容器
    private ImageView bottomAdView;// 广告内容的背景
    private ImageView contentImage;// 广点通广告内容的图片
    private Button contentButton;// 广告内容里的按钮，点击直接打开广告app
    private ImageView adLogoView;

    private View spacerView;

    private NativeAdListener adListener;
    private Context context;

    public BBNativeAdFrameView(Context context) {
        super(context);
        initView(context, null, -1);
    }

    public BBNativeAdFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, -1);
    }

    public BBNativeAdFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    /**
     * All three constructors funnel here, with defStyle -1 when none is given. Layout runs right
     * after inflation because every findViewById below needs the inflated children.
     * setClickable(true) makes the overlay consume touches so they do not reach views behind it.
     */
    private void initView(Context context, Object attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_native_view, this);
        if (App.get().portraitMode) {
            layoutPortrait();
        } else {
            layoutLandscape();
        }
        setClickable(true);
    }

    /**
     * Everything is sized from the screen height so the frame keeps a 3:2 shape on any display.
     * For a 960x640 screen the frame is 576 high and 864 wide with a 32 px top margin, which also
     * centres it vertically because 32+576+32 = 640.
     */
    private void layoutLandscape() {
        int screenWidth = App.get().screenWidth;
        int screenHeight = App.get().screenHeight;
        //获取xml中的广告框布局
        frameLayout = findViewById(R.id.bb_bbad_native_frame);
        // 设置背景图片
        frameLayout.setBackgroundResource(R.mipmap.native_ad_frame);
        //动态添加控件布局  高度设为屏幕的9/10
        int frameHeight = screenHeight * 9 / 10;
        int width = frameHeight * 3 / 2;
        int topMargin = screenHeight / 20;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, frameHeight);
        lp.addRule(CENTER_HORIZONTAL);
        // topMargin是设置顶部和底部的间隔
        lp.setMargins(0, topMargin, 0, topMargin);
        frameLayout.setLayoutParams(lp);

        //获取关闭按钮
        closeButton = findViewById(R.id.bb_bbad_native_close_btn);
        //动态添加控件布局 宽高都为广告框高度的1/7
        int btnSize = frameHeight / 7;
        // The right margin equals the frame's side gap, (960-864)/2 = 48 in the example, so the
        // button's right edge lines up with the frame's. Its size is 576/7 = 82 and its top offset
        // is 640/9 = 71.
        int btnMargin = screenHeight / 9;
        int rightMargin = (screenWidth - width) / 2;
        lp = new RelativeLayout.LayoutParams(btnSize, btnSize);
        lp.addRule(ALIGN_PARENT_RIGHT);
        // btnMargin是顶部的间隔 rightMargin是右侧的间隔
        lp.setMargins(0, btnMargin, rightMargin, 0);
        closeButton.setLayoutParams(lp);
        //注册监听事件
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                adListener.onAdClosed();
                hide();
            }
        });
        frameAdView = findViewById(R.id.bb_bbad_native_frame_ad);
        //动态添加控件布局 高度为广告框高度的1/3
        int adHeight = frameHeight / 3;
        // The icon keeps a 134:231 width-to-height ratio; multiplying before dividing keeps
        // integer precision. A 576 frame gives an icon 192 high and 111 wide, inset 12 from the
        // left and 19 from the top.
        width = adHeight * 134 / 231;
        btnMargin = adHeight / 10;
        rightMargin = adHeight / 15;
        lp = new RelativeLayout.LayoutParams(width, adHeight);
        lp.addRule(ALIGN_PARENT_LEFT);
        //btnMargin、rightMargin分别是间隔
        lp.setMargins(rightMargin, btnMargin, 0, 0);
        frameAdView.setLayoutParams(lp);

        //加入广告图片
        contentContainer = findViewById(R.id.bb_bbad_native_content);
        //动态添加控件布局
        int contentHeight = frameHeight * 158 / 208;
        // The content keeps a 94:55 ratio at 158/208 of the frame height, so a 576 frame gives 437
        // high and 746 wide. The left margin (960-746)/2 - 746/110 = 107 - 6 = 101 centres it and
        // then nudges it slightly left. The top offset is 640*90/400 = 144.
        width = contentHeight * 94 / 55;
        //分别对应间隔尺寸
        btnMargin = screenHeight * 90 / 400;
        rightMargin = (screenWidth - width) / 2 - width / 110;
        lp = new RelativeLayout.LayoutParams(width, contentHeight);
        lp.addRule(ALIGN_PARENT_LEFT);
        //分别对应间隔尺寸
        lp.setMargins(rightMargin, btnMargin, 0, 0);
        contentContainer.setLayoutParams(lp);
        //获取底部广告图片
        bottomAdView = findViewById(R.id.bb_bbad_native_bottomad);
        // The default background depends on ApkUtil.isInternationalApp(), and one specific package
        // name then overrides either choice, so the package check has to stay after the flag
        // check.
        if (ApkUtil.isInternationalApp()) {
            bottomAdView.setBackgroundResource(R.mipmap.nativead_babybusworld);
        } else {
            bottomAdView.setBackgroundResource(R.mipmap.nativead_worldland);
        }
        if ("com.ralbetec.jalnoren.care".equals(App.get().getPackageName())) {
            bottomAdView.setBackgroundResource(R.mipmap.native_amusement);
        }

        // 加入广点通的图片和按钮
        contentImage = findViewById(R.id.iv_native_content_image);
        contentButton = findViewById(R.id.btn_native_content_button);

        // 加入广点通的AdLogo
        adLogoView = findViewById(R.id.iv_ad_logo);
        // 动态添加控件布局
        int logoHeight = frameHeight / 18;
        // The logo keeps a 106:36 ratio, so a 576 frame gives 32 high and 94 wide, pinned to the
        // bottom-right of its parent with a 6 dp right inset.
        width = logoHeight * 106 / 36;
        rightMargin = UIUtil.dip2px(6);
        lp = new RelativeLayout.LayoutParams(width, logoHeight);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.setMargins(0, 0, rightMargin, 0);
        adLogoView.setLayoutParams(lp);
    }

    /**
     * Portrait uses fixed design values handed to LayoutUtil, adding the screen adapter offsets
     * for the frame, close button and content container but not for the icon or logo. The frame's
     * 1152x1728 is a 2:3 shape, the upright counterpart of the landscape 3:2 frame.
     */
    private void layoutPortrait() {
        //获取xml中的广告框布局
        frameLayout = findViewById(R.id.bb_bbad_native_frame);
        LayoutUtil.setViewLayout(frameLayout, 1152, 1728, App.getScreenAdapter().getOffsetX(), App.getScreenAdapter().getOffsetY() + 94, 0, 0);
        // 设置背景图片
        frameLayout.setBackgroundResource(R.mipmap.native_ad_frame_vertical);

        // closeButton  关闭按钮
        closeButton = findViewById(R.id.bb_bbad_native_close_btn);
        LayoutUtil.setViewLayout(closeButton, 192, 192, App.getScreenAdapter().getOffsetX() + 867, App.getScreenAdapter().getOffsetY() + 172, 0, 0);
        //注册监听事件
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                adListener.onAdClosed();
                hide();
            }
        });

        //ImageView  加入免费推荐图片
        frameAdView = findViewById(R.id.bb_bbad_native_frame_ad);
        LayoutUtil.setViewBounds(frameAdView, 246, 432, 22, 35);

        //contentContainer  加入广告商图片
        contentContainer = findViewById(R.id.bb_bbad_native_content);
        LayoutUtil.setViewBounds(contentContainer, 864, 1440, App.getScreenAdapter().getOffsetX() + 75, App.getScreenAdapter().getOffsetY() + 288);

        //bottomAd 广告内容的背景
        bottomAdView = findViewById(R.id.bb_bbad_native_bottomad);
        if (ApkUtil.isInternationalApp()) {
            bottomAdView.setBackgroundResource(R.mipmap.nativead_babybusworld_v);
        } else {
            bottomAdView.setBackgroundResource(R.mipmap.nativead_worldland_v);
        }
        if ("com.ralbetec.jalnoren.care".equals(App.get().getPackageName())) {
            bottomAdView.setBackgroundResource(R.mipmap.native_amusement_v);
        }

        // 加入广点通的图片和按钮
        contentImage = findViewById(R.id.iv_native_content_image);
        contentButton = findViewById(R.id.btn_native_content_button);
        // 加入广点通的AdLogo
        adLogoView = findViewById(R.id.iv_ad_logo);
        LayoutUtil.setViewLayout(adLogoView, 227, 77, 0, 0, 30, 8);
    }


    /**
     * 设置免费推荐的图标
     */
    public void setFrameAd(int resId) {
        frameAdView.setBackgroundResource(resId);
    }

    /**
     * 设置广告框的图片
     */
    public void setFrame(int resId) {
        frameLayout.setBackgroundResource(resId);
    }


    /**
     * 设置广告内容，比如 广告商的广告图片
     */
    public void setBottomAd(int resId) {
        // Overwrites the background chosen during layout. The asset overload below sets the
        // foreground image instead, so both can show at once.
        bottomAdView.setBackgroundResource(resId);
    }

    /**
     * 设置广告内容，比如 广告商的广告图片
     */
    public void setBottomAd(String path) {
        // The path is relative to the assets root. Try-with-resources closes the stream, and on an
        // IOException the trace is printed and the view keeps its previous image.
        AssetManager am = App.get().getAssets();
        try (InputStream in = am.open(path)) {
            Drawable d = Drawable.createFromStream(in, null);
            bottomAdView.setImageDrawable(d);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ImageView getBottomAd() {
        return bottomAdView;
    }

    public ImageView getContentImage() {
        return contentImage;
    }

    public Button getContentButton() {
        return contentButton;
    }

    public RelativeLayout getContentContainer() {
        return contentContainer;
    }

    /**
     * 显示
     */
    public void show() {
        // The visibility checks make repeated calls no-ops. Hide uses GONE, so the hidden view
        // also gives up its layout space.
        if (!isVisible()) {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        if (isVisible()) {
            setVisibility(View.GONE);
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        // A redraw is requested only while the view is visible.
        if (isVisible()) {
            invalidate();
        }
    }

    /**
     * 判断可见性
     *
     * @return 是否可见
     */
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * 计算缩放值，至设计尺寸的比例
     *
     * @param designWidth     设计宽度
     * @param designHeight    设计高度
     * @param containerWidth  上下容器宽度
     * @param containerHeight 上下容器高度
     * @return 缩放值
     */
    private float computeScale(int designWidth, int designHeight, int containerWidth, int containerHeight) {
        // Returns the smaller of the width and height ratios so the design fits inside the
        // container without overflowing. For a 960x640 design in a 1920x1080 container the ratios
        // are 2.0 and 1.6875, so 1.6875 is returned; when the ratios are equal, scale2 gives the
        // same value.
        float scale1 = (float) containerWidth / designWidth;
        float scale2 = (float) containerHeight / designHeight;
        if (scale1 < scale2) {
            return scale1;
        } else {
            return scale2;
        }
    }

    /**
     * The close button calls this listener in both orientations.
     */
    public void setOnAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }


    public void setAdType(int adType) {
        this.adType = adType;
    }
}
