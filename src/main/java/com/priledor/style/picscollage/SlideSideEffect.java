/*
 * Loads three frames and plays them through a touch-enabled ConfettiEmitter over a width-by-height
 * ValueRange. It sets start delay 1000, X and Y velocities (-dpToPx(100), dpToPx(50)), the
 * fade-out interpolator, spawn count speedMultiplier × dpi taken from the shared static, and
 * setDuration2(0).
 */
package com.priledor.style.picscollage;

public class SlideSideEffect extends BitmapEffect {
    public SlideSideEffect(Launcher context, String collage) {
        super(context, collage, 3);
    }

    @Override
    public void play(int width, int height, int dpi) {
        ValueRange valueRange = new ValueRange(width, height);
        ConfettiEmitter emitter = new ConfettiEmitter(context, this, valueRange, container);
        emitter.setStartDelay(1000)
                .setXVelocity(-DisplayUtils.dpToPx(100), DisplayUtils.dpToPx(50))
                .setYVelocity(-DisplayUtils.dpToPx(100), DisplayUtils.dpToPx(50))
                .setInterpolator(Interpolators.getFadeOutInterpolator())
                .setTouchEnabled(true)
                .setSpawnCount(speedMultiplier * dpi)
                .setDuration2(0)
                .start();
    }
}
