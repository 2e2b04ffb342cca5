/*
 * A custom RelativeLayout that draws the ad frame and its close button, sized from the static
 * units BBAdVideoManager computes in init. Its construction inflates a layout resource into
 * itself, sets a frame drawable and places the close button in the bottom-right corner. Clicking
 * that button calls removeAdVideo on the shared manager. The lifecycle and back-press methods have
 * empty bodies.
 */
package com.jalnoren.common.wiget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnoren.bbmodule.utils.BBResources;
import com.jalnoren.common.manager.BBAdVideoManager;

public class BBAdVideoView extends RelativeLayout {

    private Activity         activity;
    private RelativeLayout   mLayoutClose;

    public BBAdVideoView(Context context) {
        super(context);
        // All three constructors go through init; the attrs and defStyle values passed in are not
        // read there.
        init(context, null, -1);
    }

    public BBAdVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public BBAdVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // 获取Activity
        activity = (Activity) context;

        // 获取布局
        LayoutInflater.from(context).inflate(BBResources.getIdentifier(getContext(), "bb_bbad_frame_view", "layout"), this);
        // Resources are found by name at runtime, so renaming the layout, drawable or id resources
        // breaks this lookup without a compile error.
        setBackgroundResource(BBResources.getIdentifier(getContext(), "use_ad_video_frame", "drawable"));

        // 关闭按钮
        mLayoutClose = this.findViewById(BBResources.getIdentifier(getContext(), "bb_bbad_frame_view_btn_close", "id"));
        mLayoutClose.setBackgroundResource(BBResources.getIdentifier(getContext(), "use_ad_close_btn", "drawable"));

        // BBAdVideoManager.init must have run first; otherwise the unit is 0 and the close button
        // gets zero size and margins. With a unit of 7 the button is 70 x 70 px with 7 px on each
        // side.
        int paddingValue = BBAdVideoManager.AD_FRAME_WIDTH_UNIT;
        RelativeLayout.LayoutParams paramsLayoutClose = new RelativeLayout.LayoutParams(BBAdVideoManager.AD_FRAME_WIDTH_UNIT * 10, BBAdVideoManager.AD_FRAME_WIDTH_UNIT * 10);
        paramsLayoutClose.leftMargin = paddingValue;
        paramsLayoutClose.rightMargin = paddingValue;
        paramsLayoutClose.topMargin = paddingValue;
        paramsLayoutClose.bottomMargin = paddingValue;
        paramsLayoutClose.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsLayoutClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mLayoutClose.setLayoutParams(paramsLayoutClose);
        mLayoutClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the manager, so the removal path and the close callback
                // match the ad type it last showed.
                BBAdVideoManager.getInstance().removeAdVideo();
            }
        });
    }

    public void showAd(){

    }
    
    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestory() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onBackPressed() {

    }
}
