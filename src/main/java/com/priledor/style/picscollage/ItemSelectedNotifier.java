/*
 * Runnable that reports the wheel's current item to its selection listener. The listener is called
 * without a null check, so it must be set before this runs.
 */
package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.applock.forgetpassword.timepickerview.WheelView;

public final class ItemSelectedNotifier implements Runnable {
    final WheelView wheel;

    public ItemSelectedNotifier(final WheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public final void run() {
        this.wheel.onItemSelectedListener.onItemSelected(this.wheel.getCurrentItem());
    }
}
