/*
 * Pulses the layout's alpha from startFlash on, until the view leaves its window.
 */
package com.tormerio.keyboardutils.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A placeholder that flashes (fades in and out) while the content it stands for is loading.
 */
public class FlashFrameLayout extends FrameLayout {
    private ObjectAnimator flash;

    public FlashFrameLayout(Context context) {
        super(context);
    }

    public FlashFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startFlash() {
        // A second call while flashing keeps the running animator.
        if (flash != null) {
            return;
        }
        flash = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.4f);
        flash.setDuration(600);
        flash.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE with INFINITE goes from 1 to 0.4 in 600 ms and back again, so each pulse takes
        // 1.2 s and never ends.
        flash.setRepeatMode(ValueAnimator.REVERSE);
        flash.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (flash != null) {
            flash.cancel();
            flash = null;
            // Cancel leaves alpha mid-pulse, so it is reset to opaque; flash is null again, so a
            // later startFlash starts a new pulse.
            setAlpha(1f);
        }
    }
}
