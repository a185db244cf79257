/*
 * Checks, in a Robolectric run with native graphics, that a refresh container's ripple, once it
 * has a colour, covers a corner pixel after half a second of main-looper time. The test sets the
 * shared application context and lays the view out at a fixed 300 by 400. It then sets the hint
 * text and ripple colour, advances the looper, renders into a bitmap and reads one pixel.
 */
package com.belbera.zodiac.launcher.desktop.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.priledor.style.picscollage.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Native graphics mode makes drawing into the Bitmap produce real pixel values that getPixel can
 * read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefreshViewContainerTest {

    /** Once its colour is set, the ripple spreads from the centre until it covers the corners. */
    @Test
    public void rippleSpreadsToTheCorners() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        RefreshViewContainer container = new RefreshViewContainer(RuntimeEnvironment.getApplication(), null);
        container.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 300, 400);
        container.setHintText("Refreshed");
        container.setRippleColor(Color.RED);
        // Advancing the main looper by 500 ms runs whatever the colour change posted; the
        // assertion expects the ripple to have finished spreading by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        // Pixel (10, 10) sits near the top-left corner, the region farthest from the centre (150,
        // 200), so red there means the ripple reached the corners.
        assertEquals(Color.RED, bitmap.getPixel(10, 10));
    }
}
