/*
 * Handler that runs the wheel's scroll messages on the thread that created it, so timer tasks such
 * as FlingTask and ScrollToPositionTask can update the view. Code 1000 redraws, 2000 sets the
 * fling state, 3000 finishes scrolling, and other codes are ignored.
 */
package com.priledor.style.picscollage;

import android.os.Handler;
import android.os.Message;

import com.belbera.zodiac.launcher.applock.forgetpassword.timepickerview.WheelView;

public final class WheelHandler extends Handler {
    final WheelView wheel;

    public WheelHandler(final WheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public final void handleMessage(final Message paramMessage) {
        switch (paramMessage.what) {
            case 1000:
                this.wheel.invalidate();
                break;
            case 2000:
                this.wheel.setState(WheelView.ScrollState.FLING);
                break;
            case 3000:
                this.wheel.finishScrolling();
                break;
            default:
                break;
        }
    }
}
