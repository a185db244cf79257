/*
 * Decodes a single frame, so every particle shows the same bitmap. play starts a ConfettiEmitter
 * over a width-by-height ValueRange with delay 1000, X velocity (0, dpToPx(100)), Y velocity
 * (dpToPx(100), dpToPx(50)), frame range (180, 180), X acceleration and rotation (360, 180), the
 * fade-out interpolator, touch off, speedMultiplier × dpi spawns and setDuration2(0).
 */
package com.priledor.style.picscollage;

public class SpinZoomEffect extends BitmapEffect {
    public SpinZoomEffect(Launcher context, String collage) {
        super(context, collage, 1);
    }

    @Override
    public void play(int width, int height, int dpi) {
        ValueRange valueRange = new ValueRange(width, height);
        ConfettiEmitter emitter = new ConfettiEmitter(context, this, valueRange, container);
        emitter.setStartDelay(1000)
                .setXVelocity(0, DisplayUtils.dpToPx(100))
                .setYVelocity(DisplayUtils.dpToPx(100), DisplayUtils.dpToPx(50))
                .setFrameRange(180, 180)
                .setXAcceleration(180 * 2, 180)
                .setRotation(180 * 2, 180)
                .setInterpolator(Interpolators.getFadeOutInterpolator())
                .setTouchEnabled(false)
                .setSpawnCount(speedMultiplier * dpi)
                .setDuration2(0)
                .start();
    }
}
