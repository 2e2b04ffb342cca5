/*
 * Shows one line of text near the bottom-left of an ad, inflated from the bb_bbad_progress_view
 * layout, either as a loading percentage or as a countdown before a video; its margins and text
 * size scale with AD_FRAME_WIDTH_UNIT.
 */
package com.jalnoren.bbmodule.plugin.babybusad.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.bbmodule.utils.BBResources;

public class BBAdProgressView extends RelativeLayout {
	
	private TextView mTextView;

	public BBAdProgressView(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs, defStyle);
	}
	public BBAdProgressView(Context context,AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs, -1);
	}
	public BBAdProgressView(Context context) {
		super(context);
		init(context,null, -1);
	}
	
	private void init(Context context,AttributeSet attrs, int defStyle){
		LayoutInflater.from(context).inflate(BBResources.getIdentifier((Activity) getContext(), "bb_bbad_progress_view", "layout"), this);
		mTextView = (TextView) findViewById(BBResources.getIdentifier((Activity) getContext(), "bb_bbad_progress_view_textview", "id"));
		
		// Integer arithmetic: a unit of 6 gives a left margin of 42, a bottom margin of 14 pixels
		// and text size 9; a unit of 5 gives 35, 11 and 7, since 7.5 is truncated.
		int marginLeft = PluginJalnorenAd.AD_FRAME_WIDTH_UNIT * 7;
		RelativeLayout.LayoutParams paramsTextView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsTextView.leftMargin = marginLeft;
		paramsTextView.bottomMargin = marginLeft / 3;
		paramsTextView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mTextView.setLayoutParams(paramsTextView);
		mTextView.setTextSize(PluginJalnorenAd.AD_FRAME_WIDTH_UNIT * 3 / 2);
	}
	
	public void show(){
		if (!isShowing()) {
			setVisibility(View.VISIBLE);
		}
	}
	
	public void hide(){
		if (isShowing()) {
			setVisibility(View.GONE);
		}
	}
	
	public boolean isShowing(){
		return getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Appends the value to the localized bbad_loading string, so progress 45 ends the line in "
	 * 45%"; the value is not range-checked.
	 */
	public void updateLoadingProgress(int progress){
		mTextView.setText(getContext().getString(BBResources.getIdentifier((Activity) getContext(), "bbad_loading", "string")) + " " + progress + "%");
	}
	
	/**
	 * Uses the same line for a countdown, so lessTime 3 ends it in " 3s".
	 */
	public void updateVideoCountDown(int lessTime){
		mTextView.setText(getContext().getString(BBResources.getIdentifier((Activity) getContext(), "bbad_video_will_start_in", "string")) + " " + lessTime + "s");
	}
}
