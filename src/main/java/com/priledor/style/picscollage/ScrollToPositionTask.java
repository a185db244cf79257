/*
 * Timer task that scrolls a WheelView by a given pixel distance in shrinking steps. Each step is a
 * tenth of what remains, and at least one pixel. Each step asks the wheel's handler to redraw with
 * message 1000. When at most one pixel remains, or a step would reach the first or last item, it
 * cancels the timer and sends message 3000.
 */
package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.applock.forgetpassword.timepickerview.WheelView;

import java.util.TimerTask;

public final class ScrollToPositionTask extends TimerTask {
    final WheelView wheel;
    int initialDistance;
    int remainingDistance;
    int step;

    public ScrollToPositionTask(final WheelView wheel, int distance) {
        this.wheel = wheel;
        this.initialDistance = distance;
        // Integer.MAX_VALUE marks the first run, when the remaining distance is loaded from the
        // initial distance.
        this.remainingDistance = Integer.MAX_VALUE;
        this.step = 0;
    }

    @Override
    public final void run() {
        if (this.remainingDistance == Integer.MAX_VALUE) {
            this.remainingDistance = this.initialDistance;
        }
        // Example: 50 remaining gives a step of 5, then 4 at 45. Below 10 the cast gives 0, and
        // the step becomes 1 or -1 by sign.
        this.step = ((int) (this.remainingDistance * 0.1F));
        if (this.step == 0) {
            if (this.remainingDistance < 0) {
                this.step = -1;
            } else {
                this.step = 1;
            }
        }
        if (Math.abs(this.remainingDistance) <= 1) {
            this.wheel.cancelFuture();
            this.wheel.handler.sendEmptyMessage(3000);
        } else {
            this.wheel.totalScrollY += this.step;
            if (!wheel.forceFinishScroll) {
                float itemHeight = this.wheel.itemHeight;
                float top = (-wheel.currentItem) * itemHeight;
                float bottom = (wheel.getItemsCount() - 1 - wheel.currentItem) * itemHeight;
                if ((wheel.totalScrollY <= top) || (wheel.totalScrollY >= bottom)) {
                    // The step that reached an end is undone before stopping, so the wheel stays
                    // inside its item range.
                    wheel.totalScrollY -= step;
                    wheel.cancelFuture();
                    wheel.handler.sendEmptyMessage(3000);
                    return;
                }
            }
            this.wheel.handler.sendEmptyMessage(1000);
            this.remainingDistance -= this.step;
        }
    }
}
