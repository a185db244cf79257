package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;

import com.belbera.zodiac.launcher.weather.WeatherAnimView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// job: none (the weather layers have no job in jobs.md and no caller): the rule WeatherAnimLayer and
// SunnyBackgroundLayer hold is that the intro hands over to the sway loop at the same pose (sun at
// 30 degrees) and that starting again stops the loop and replays the intro from 50 degrees.
@RunWith(RobolectricTestRunner.class)
public class SunnyBackgroundLayerTest {

    @Test
    public void introHandsOverToTheLoopAndRestartReplaysIt() {
        SunnyBackgroundLayer layer = new SunnyBackgroundLayer(new WeatherAnimView(RuntimeEnvironment.getApplication()));
        layer.startAnimation();
        assertTrue(layer.animator.isRunning());
        assertFalse(layer.loopAnimator.isRunning());

        layer.animator.end();
        assertTrue(layer.loopAnimator.isStarted());
        assertEquals(30f, angle(layer.sunMatrix), 0.01f);

        layer.startAnimation();
        assertTrue(layer.animator.isRunning());
        assertFalse(layer.loopAnimator.isStarted());
        assertEquals(50f, angle(layer.sunMatrix), 0.01f);

        layer.startAnimation(); // cancels the running intro: no loop
        assertTrue(layer.animator.isRunning());
        assertFalse(layer.loopAnimator.isStarted());
    }

    private static float angle(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
    }
}
