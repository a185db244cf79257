/*
 * Checks a magic-finger effect from start to end. A 6×4 PNG is written at the frame path that
 * MagicFingerHelper gives for the "hearts" effect's frame 0. An effect built on that name must
 * make its particles from the bitmap. Playing it must add one ConfettiView over the launcher's
 * container, and ten seconds of looper time later that view must be gone.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import com.belbera.zodiac.launcher.desktop.magicfinger.ConfettiView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

// job customize-22
/**
 * customize-22: a magic-finger effect takes its particles from the effect's downloaded frame and,
 * played, bursts them over the launcher's container.
 */
@RunWith(RobolectricTestRunner.class)
public class FadeInEffectTest {

    @Test
    public void particlesFromTheFrameBurstOverTheDesktop() throws Exception {
        // Sets the static application context before the launcher is built, for code that reads
        // it.
        BaseApplication.context = RuntimeEnvironment.getApplication();
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        File frame = new File(MagicFingerHelper.getFramePath(launcher, "hearts", 0));
        // Creates the frame's folders, since the derived path may point into folders that do not
        // exist yet.
        frame.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(frame)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        FadeInEffect effect = new FadeInEffect(launcher, "hearts");
        // A fixed seed makes the particle the same on every run.
        DraggableSprite particle = effect.createParticle(new Random(1));
        assertTrue(particle instanceof BitmapParticle);

        ViewGroup container = launcher.getContainer();
        // Counting children first lets the check allow for views the launcher already has.
        int before = container.getChildCount();
        effect.play(container.getWidth() / 2, container.getHeight() / 2, 3);
        assertEquals(before + 1, container.getChildCount());
        assertTrue(container.getChildAt(before) instanceof ConfettiView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(before, container.getChildCount()); // the burst is over and its view gone
    }
}
