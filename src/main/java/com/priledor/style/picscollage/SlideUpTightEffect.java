/*
 * Loads a single frame; on play a ConfettiEmitter over a ValueRange sized to width and height gets
 * delay 1000, X velocity (0, dpToPx(100)), Y velocity (-dpToPx(100), dpToPx(50)), the fade-out
 * interpolator, touch off, speedMultiplier × dpi spawns and setDuration2(0), then starts.
 */
package com.priledor.style.picscollage;

public class SlideUpTightEffect extends BitmapEffect {
    public SlideUpTightEffect(Launcher context, String collage) {
        super(context, collage, 1);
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
