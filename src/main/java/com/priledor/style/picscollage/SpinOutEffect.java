/*
 * Loads two frames and plays them through a touch-enabled ConfettiEmitter over a width-by-height
 * ValueRange. It uses start delay 1000, X velocity (0, dpToPx(50)), Y velocity (-dpToPx(100),
 * dpToPx(200)), size dpToPx(600), the bounce interpolator, frame range (180, 180), X acceleration
 * (360, 180), dpi × 6 spawns and setDuration2(0).
 */
package com.priledor.style.picscollage;

public class SpinOutEffect extends BitmapEffect {
    public SpinOutEffect(Launcher context, String collage) {
        super(context, collage, 2);
    }

    @Override
    public void play(int width, int height, int dpi) {
        ValueRange valueRange = new ValueRange(width, height);
        ConfettiEmitter emitter = new ConfettiEmitter(context, this, valueRange, container);
        emitter.setStartDelay(1000)
                .setXVelocity(0, DisplayUtils.dpToPx(50))
                .setYVelocity(-DisplayUtils.dpToPx(100), DisplayUtils.dpToPx(200))
                .setSize(DisplayUtils.dpToPx(600))
                .setInterpolator(Interpolators.getBounceInterpolator())
                .setFrameRange(180, 180)
                .setXAcceleration(180 * 2, 180)
                .setTouchEnabled(true)
                .setSpawnCount(dpi * 6)
                .setDuration2(0)
                .start();
    }
}
