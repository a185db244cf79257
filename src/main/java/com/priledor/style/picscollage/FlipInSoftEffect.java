/*
 * Decodes a single frame, and play runs a touch-enabled ConfettiEmitter over a width-by-height
 * ValueRange in the container. It sets delay 1000, both velocities (0, dpToPx(200)), the fade-out
 * interpolator, frame range (180, 180), X acceleration (360, 180), spawn count speedMultiplier ×
 * dpi and setDuration2(0).
 */
package com.priledor.style.picscollage;

public class FlipInSoftEffect extends BitmapEffect {
    public FlipInSoftEffect(Launcher context, String collage) {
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
                .setFrameRange(180, 180)
                .setXAcceleration(180 * 2, 180)
                .setTouchEnabled(true)
                .setSpawnCount(speedMultiplier * dpi)
                .setDuration2(0)
                .start();
    }
}
