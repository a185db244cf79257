package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * edit-05: blur the background around a sharp circle, then a sharp band; the blur is GL, so the
 * filter's parameters and the saved step are checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BlurAdjustControllerTest {

    @Test
    public void radialThenLinearBlurIsSetAroundTheMiddleAndSaved() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        EditHostActivity.photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        EditHostActivity host = Robolectric.buildActivity(EditHostActivity.class).setup().get();
        host.open("MENU_ADJUST");
        host.layout();
        EditHostActivity.findMenu(host.upperContainer, "MENU_BLUR").performClick();
        host.layout();
        assertTrue(host.controllers.peek() instanceof BlurAdjustController);
        assertNull(host.zoomView.getFilter());

        host.upperContainer.findViewById(AppResources2.IdRes.blur_radial_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        RadialBlurFilter radial = (RadialBlurFilter) host.zoomView.getFilter();
        // The sharp circle starts in the middle of the view, which is the middle of the photo.
        assertEquals(0.5f, radial.getParams().center.x, 0.01f);
        assertEquals(0.5f, radial.getParams().center.y, 0.01f);
        assertTrue(radial.getParams().radiusX > 0f);

        host.upperContainer.findViewById(AppResources2.IdRes.blur_linear_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        LinearBlurFilter linear = (LinearBlurFilter) host.zoomView.getFilter();
        assertEquals(0.5f, linear.getParams().center.x, 0.01f);

        host.bottomBarContainer.findViewById(AppResources2.IdRes.tick_button).performClick();
        assertTrue(host.session.canUndo());
        assertEquals(400, host.session.getCurrentBitmap().getWidth());
        assertEquals(300, host.session.getCurrentBitmap().getHeight());
    }
}
