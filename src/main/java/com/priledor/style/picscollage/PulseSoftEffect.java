/*
 * Uses four frames; on play a ConfettiEmitter over a width-by-height ValueRange gets delay 1000, X
 * velocity (0, dpToPx(100)), Y velocity (-dpToPx(100), dpToPx(50)), the fade-out interpolator,
 * touch off, dpi × 2 spawns and setDuration2(0), and then starts.
 */
package com.priledor.style.picscollage;

public class PulseSoftEffect extends BitmapEffect {
    public PulseSoftEffect(Launcher context, String collage) {
        super(context, collage, 4);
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
                .setSpawnCount(dpi * 2)
                .setDuration2(0)
                .start();
    }
}
