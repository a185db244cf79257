/*
 * Timer task that steps a fling on a WheelView. It sends messages to the wheel's handler and does
 * no drawing itself. Each run moves totalScrollY by one hundredth of the current velocity, slows
 * that velocity by 20, and asks for a redraw with message 1000. Once the speed is at most 20, it
 * cancels the timer and sends message 2000.
 */
package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.applock.forgetpassword.timepickerview.WheelView;

import java.util.TimerTask;

public final class FlingTask extends TimerTask {
    final WheelView wheel;
    final float velocity;
    float currentVelocity;

    public FlingTask(final WheelView wheel, float velocityY) {
        this.wheel = wheel;
        this.velocity = velocityY;
        // Integer.MAX_VALUE marks the first run, when the starting speed has not been set yet.
        this.currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (this.currentVelocity == Integer.MAX_VALUE) {
            // Example: a fling of -3500 starts at -2000, while a fling of 800 stays at 800.
            if (Math.abs(this.velocity) > 2000.0F) {
                if (this.velocity > 0.0F) {
                    this.currentVelocity = 2000.0F;
                } else {
                    this.currentVelocity = -2000.0F;
                }
            } else {
                this.currentVelocity = this.velocity;
            }
        }

        if (Math.abs(this.currentVelocity) >= 0.0F && Math.abs(this.currentVelocity) <= 20.0F) {
            this.wheel.cancelFuture();
            this.wheel.handler.sendEmptyMessage(2000);
        } else {
            // Example: at velocity 2000 the wheel moves 20 pixels per run; at 800 it moves 8.
            int offset = (int) (this.currentVelocity * 10.0F / 1000.F);
            this.wheel.totalScrollY -= offset;
            if (!wheel.forceFinishScroll) {

                float itemHeight = this.wheel.itemHeight;
                float top = (-this.wheel.currentItem) * itemHeight;
                float bottom = (this.wheel.getItemsCount() - 1 - this.wheel.currentItem) * itemHeight;
                // Within 0.3 of an item of an end, the bound is moved to the position before this
                // step. The check below then snaps the wheel back there and reverses the speed to
                // ±40.
                if (this.wheel.totalScrollY - itemHeight * 0.3 < top) {
                    top = this.wheel.totalScrollY + offset;
                } else if (this.wheel.totalScrollY + itemHeight * 0.3 > bottom) {
                    bottom = this.wheel.totalScrollY + offset;
                }

                if (this.wheel.totalScrollY <= top) {
                    currentVelocity = 40f;
                    this.wheel.totalScrollY = (int) top;
                } else if (this.wheel.totalScrollY >= bottom) {
                    this.wheel.totalScrollY = (int) bottom;
                    currentVelocity = -40f;
                }
            }

            // Decays toward zero by 20 whatever the sign. After a bounce to 40 the speed becomes
            // 20, so the next run ends the fling.
            if (currentVelocity < 0.0F) {
                currentVelocity += 20;
            } else {
                currentVelocity -= 20;
            }

            this.wheel.handler.sendEmptyMessage(1000);
        }
    }
}
