/*
 * Loads four frames, and play runs a ConfettiEmitter in the container over a ValueRange of width
 * by height. It uses delay 1000, velocities (0, dpToPx(200)) on both axes, the fade-out
 * interpolator, touch disabled, twice dpi as spawn count, and setDuration2(0).
 */
package com.priledor.style.picscollage;

public class PulseFastEffect extends BitmapEffect {
    public PulseFastEffect(Launcher context, String collage) {
        super(context, collage, 4);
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
