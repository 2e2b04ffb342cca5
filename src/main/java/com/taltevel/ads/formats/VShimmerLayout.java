package com.taltevel.ads.formats;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose content flashes (fades and comes back) for a duration, again after each repeat
 * delay, until it leaves the window.
 */
public class VShimmerLayout extends FrameLayout {

    private int duration = 1000;
    private int repeatDelay;
    private ObjectAnimator animator;
    private boolean running;

    public VShimmerLayout(Context context) {
        super(context);
    }

    public VShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setRepeatDelay(int repeatDelay) {
        this.repeatDelay = repeatDelay;
    }

    public void startShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        // Alpha goes from 1 to 0.4 and back within duration ms, so each run ends fully opaque.
        animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.4f, 1f).setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The restart happens from the end callback, with repeatDelay as the start delay,
                // for as long as running is set.
                if (running) {
                    animation.setStartDelay(repeatDelay);
                    animation.start();
                }
            }
        });
        // This is set before start so that the first end already restarts.
        running = true;
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This is cleared before cancel, because cancel also ends the animation and the end
        // listener would otherwise start it again.
        running = false;
        if (animator != null) {
            animator.cancel();
        }
    }
}
