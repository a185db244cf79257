/*
 * Plays the flying icon particle effect with a one second start delay, fade-out interpolation,
 * touch disabled and a negative first y velocity.
 */
package com.priledor.style.picscollage;

public class SlideDownTransition extends BitmapEffect {


    public SlideDownTransition(Launcher launcher, String flyingIcon) {
        // Passes 3 as the third BitmapEffect argument; otherwise it matches SlideInTransition.
        super(launcher, flyingIcon, 3);
    }

    @Override
    public void play(int speedMultiplier, int screenPass, int boostAmount) {
        // The spawn count is the inherited speedMultiplier field times boostAmount: 2 × 4 = 8.
        new ConfettiEmitter(context, this, new ValueRange(speedMultiplier, screenPass), container)
                .setStartDelay(1000L)
                .setXVelocity(0f, DisplayUtils.dpToPx( 100f))
                .setYVelocity(-DisplayUtils.dpToPx( 100f), DisplayUtils.dpToPx( 50f))
                .setInterpolator(Interpolators.getFadeOutInterpolator())
                .setTouchEnabled(false)
                .setSpawnCount(this.speedMultiplier * boostAmount)
                .setDuration2(0L)
                .start();
    }
}
