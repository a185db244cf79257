/*
 * Decodes a single frame; play then starts a non-touchable ConfettiEmitter over a width-by-height
 * ValueRange in the container. It uses start delay 1000, X and Y velocities (0, dpToPx(200)), the
 * fade-out interpolator, spawn count dpi × 2 and setDuration2(0).
 */
package com.priledor.style.picscollage;

public class FadeInFlatEffect extends BitmapEffect {
    public FadeInFlatEffect(Launcher context, String collage) {
        super(context, collage, 1);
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
