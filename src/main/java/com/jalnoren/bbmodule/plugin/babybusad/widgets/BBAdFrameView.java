/*
 * Shows an ad frame inflated from the bb_bbad_frame_view layout, with a square close button at its
 * bottom-right that reports taps to an IBBAd.OnAdCloseListener; show and hide switch it between
 * VISIBLE and GONE.
 */
package com.jalnoren.bbmodule.plugin.babybusad.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.bbmodule.utils.BBResources;

public class BBAdFrameView extends RelativeLayout {
	
	private Activity act;
	
	private RelativeLayout mLayoutClose;
	
	private IBBAd.OnAdCloseListener mOnAdCloseListener;

	public BBAdFrameView(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs, defStyle);
	}
	public BBAdFrameView(Context context,AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs, -1);
	}
	public BBAdFrameView(Context context) {
		super(context);
		init(context,null, -1);
	}
	
	/**
	 * The context must be an Activity, since it is cast and used to look up resources by name.
	 */
	private void init(Context context,Object attributes, int defStyle){
		act =  (Activity) context;
		
		LayoutInflater.from(context).inflate(BBResources.getIdentifier((Activity) getContext(), "bb_bbad_frame_view", "layout"), this);
		
		// 添加关闭按钮
		addCloseButton();
	}
	
	/**
	 * Sizes the button from AD_FRAME_WIDTH_UNIT: a unit of 8 gives an 80 by 80 pixel button with
	 * 8-pixel margins.
	 */
	private void addCloseButton(){
		mLayoutClose = (RelativeLayout) findViewById(BBResources.getIdentifier((Activity) getContext(), "bb_bbad_frame_view_btn_close", "id"));
		int marginLeft = PluginJalnorenAd.AD_FRAME_WIDTH_UNIT;
		int marginRight = marginLeft;
		int marginTop = marginLeft;
		int marginBottom = marginLeft;
		int width = PluginJalnorenAd.AD_FRAME_WIDTH_UNIT * 10;
		int height = width;
		
		RelativeLayout.LayoutParams paramsLayoutClose = new RelativeLayout.LayoutParams(width,height);
		paramsLayoutClose.leftMargin = marginLeft;
		paramsLayoutClose.rightMargin = marginRight;
		paramsLayoutClose.topMargin = marginTop;
		paramsLayoutClose.bottomMargin = marginBottom;
		paramsLayoutClose.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		paramsLayoutClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutClose.setLayoutParams(paramsLayoutClose);
		// setOnAdCloseListener must be called before the first tap, since the listener is used
		// without a null check.
		mLayoutClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOnAdCloseListener.onClose();
			}
		});
	}
	
	public void setOnAdCloseListener(IBBAd.OnAdCloseListener l){
		mOnAdCloseListener = l;
	}
	
	public void show(){
		if (!isShowing()) {
			setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * GONE also frees the frame's space in the layout; an INVISIBLE view counts as not showing, so
	 * hide leaves it unchanged.
	 */
	public void hide(){
		if (isShowing()) {
			setVisibility(View.GONE);
		}
	}
	
	public boolean isShowing(){
		return getVisibility() == View.VISIBLE;
	}
}
