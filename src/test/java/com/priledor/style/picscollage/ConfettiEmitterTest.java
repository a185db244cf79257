package com.priledor.style.picscollage;

import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** An emitter with an emission window and rate goes on spawning particles after its first batch. */
@RunWith(RobolectricTestRunner.class)
public class ConfettiEmitterTest {

    @Test
    public void particlesAreSpawnedThroughTheEmissionWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final int[] made = {0};
        ParticleFactory factory = random -> {
            made[0]++;
            return new BitmapParticle(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        };

        ConfettiEmitter emitter = new ConfettiEmitter(activity, factory, new ValueRange(10, 10), container)
                .setStartDelay(100)
                .setSpawnCount(0)
                .setDuration2(1000)
                .setSpawnRate(100)
                .start();
        // The frames of the emitter's clock, 16 ms apart (set directly: an earlier test's frames
        // may hold back Robolectric's choreographer)
        ValueAnimator clock = ReflectionHelpers.getField(emitter, "animator");
        for (long time = 16; time < 1000; time += 16) {
            clock.setCurrentPlayTime(time);
        }

        assertTrue(made[0] > 0);
    }
}
