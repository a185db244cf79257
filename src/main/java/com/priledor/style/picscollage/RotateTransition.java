/*
 * Plays a particle effect of the flying icon through a ConfettiEmitter. Compared with the slide
 * transitions it adds rotation, x acceleration, a fixed 180 frame range and a positive first y
 * velocity.
 */
package com.priledor.style.picscollage;

public class RotateTransition extends BitmapEffect {

    public RotateTransition(Launcher launcher, String flyingIcon) {
        // Passes 4 as the third BitmapEffect argument.
        super(launcher, flyingIcon, 4);
    }

    @Override
    public void play(int speedMultiplier, int screenPass, int boostAmount) {
        // The spawn count uses the inherited speedMultiplier field; the parameter of the same name
        // goes only into ValueRange. With a field value of 3 and boostAmount 5, 15 are spawned.
        new ConfettiEmitter(context, this, new ValueRange(speedMultiplier, screenPass), container)
                .setStartDelay(1000L)
                .setXVelocity(0f, DisplayUtils.dpToPx( 100f))
                .setYVelocity( DisplayUtils.dpToPx( 100f), DisplayUtils.dpToPx( 50f))
                .setFrameRange(180, 180)
                .setXAcceleration(360f, 180f)
                .setRotation(360f, 180f)
                .setInterpolator(Interpolators.getFadeOutInterpolator())
                .setTouchEnabled(false)
                .setSpawnCount(this.speedMultiplier * boostAmount)
                .setDuration2(0L)
                .start();
    }
}
