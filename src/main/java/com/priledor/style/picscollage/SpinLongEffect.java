/*
 * Uses one frame; play runs a touch-enabled ConfettiEmitter over a ValueRange of width by height.
 * It sets delay 1000, X velocity (0, dpToPx(50)), Y velocity (-dpToPx(150), dpToPx(200)), size
 * dpToPx(800), the fade-out interpolator, frame range (180, 180), X acceleration (360, 180), spawn
 * count dpi × 3 and setDuration2(0).
 */
package com.priledor.style.picscollage;

public class SpinLongEffect extends BitmapEffect {
    public SpinLongEffect(Launcher context, String collage) {
        super(context, collage, 1);
    }


    @Override
    public void play(int width, int height, int dpi) {
        ValueRange valueRange = new ValueRange(width, height);
        ConfettiEmitter emitter = new ConfettiEmitter(context, this, valueRange, container);
        emitter.setStartDelay(1000)
                .setXVelocity(0, DisplayUtils.dpToPx(50))
                .setYVelocity(-DisplayUtils.dpToPx(150), DisplayUtils.dpToPx(200))
                .setSize(DisplayUtils.dpToPx(800))
                .setInterpolator(Interpolators.getFadeOutInterpolator())
                .setFrameRange(180, 180)
                .setXAcceleration(180 * 2, 180)
                .setTouchEnabled(true)
                .setSpawnCount(dpi * 3)
                .setDuration2(0)
                .start();
    }
}
