package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * edit-05: from the editor's Adjust menu, blur the background around a sharp circle, then a sharp
 * band; the blur is GL, so the filter's parameters and the saved step are checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BlurAdjustControllerTest {

    @Test
    public void radialThenLinearBlurIsSetAroundTheMiddleAndSaved() {
        EditPhotoActivity editor = EditPhotoActivityTest.start(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), "MENU_ADJUST");
        EditPhotoActivityTest.tap(editor, "MENU_BLUR");
        assertNull(editor.getZoomView().getFilter());

        editor.findViewById(AppResources2.IdRes.blur_radial_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        RadialBlurFilter radial = (RadialBlurFilter) editor.getZoomView().getFilter();
        // The sharp circle starts in the middle of the view, which is the middle of the photo.
        assertEquals(0.5f, radial.getParams().center.x, 0.01f);
        assertEquals(0.5f, radial.getParams().center.y, 0.01f);
        assertTrue(radial.getParams().radiusX > 0f);

        editor.findViewById(AppResources2.IdRes.blur_linear_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        LinearBlurFilter linear = (LinearBlurFilter) editor.getZoomView().getFilter();
        assertEquals(0.5f, linear.getParams().center.x, 0.01f);

        EditPhotoActivityTest.tick(editor);
        HairDyeController session = editor.getBitmapHolder();
        assertTrue(session.canUndo());
        assertEquals(400, session.getCurrentBitmap().getWidth());
        assertEquals(300, session.getCurrentBitmap().getHeight());
    }
}
