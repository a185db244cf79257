/*
 * Gesture listener that passes the vertical speed of each fling to the wheel and ignores the
 * horizontal speed; returning true marks the fling as handled.
 */
package com.priledor.style.picscollage;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.belbera.zodiac.launcher.applock.forgetpassword.timepickerview.WheelView;

public final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WheelView wheel;

    public WheelGestureListener(final WheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        this.wheel.startFling(velocityY);
        return true;
    }
}
