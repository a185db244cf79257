/*
 * Loads seven frames and picks one at random for each particle. play starts a ConfettiEmitter over
 * a width-by-height ValueRange with start delay 1000, X and Y velocities (0, dpToPx(200)), the
 * fade-out interpolator, touch off, dpi × 2 spawns and setDuration2(0).
 */
package com.priledor.style.picscollage;

public class FadeOutEffect extends BitmapEffect {
    public FadeOutEffect(Launcher context, String collage) {
        super(context, collage, 7);
    }

    @Override
    public void play(int width, int height, int dpi) {
        ValueRange valueRange = new ValueRange(width, height);
        ConfettiEmitter emitter = new ConfettiEmitter(context, this, valueRange, container);
        emitter.setStartDelay(1000)
                .setXVelocity(0, DisplayUtils.dpToPx(200))
                .setYVelocity(0, DisplayUtils.dpToPx(200))
                .setInterpolator(Interpolators.getFadeOutInterpolator())
                .setTouchEnabled(false)
                .setSpawnCount(dpi * 2)
                .setDuration2(0)
                .start();
    }
}
