/*
 * Uses three frames chosen at random per particle. play starts a non-touchable ConfettiEmitter
 * over a width-by-height ValueRange with delay 1000, X velocity (0, dpToPx(100)), Y velocity
 * (-dpToPx(100), dpToPx(50)), the fade-out interpolator, spawn count speedMultiplier × dpi and
 * setDuration2(0).
 */
package com.priledor.style.picscollage;

public class SlideUpStrongEffect extends BitmapEffect {
    public SlideUpStrongEffect(Launcher context, String collage) {
        super(context, collage, 3);
    }

    @Override
    public void play(int width, int height, int dpi) {
        ValueRange valueRange = new ValueRange(width, height);
        ConfettiEmitter emitter = new ConfettiEmitter(context, this, valueRange, container);
        emitter.setStartDelay(1000)
                .setXVelocity(0, DisplayUtils.dpToPx(100))
                .setYVelocity(-DisplayUtils.dpToPx(100), DisplayUtils.dpToPx(50))
                .setInterpolator(Interpolators.getFadeOutInterpolator())
                .setTouchEnabled(false)
                .setSpawnCount(speedMultiplier * dpi)
                .setDuration2(0)
                .start();
    }
}
