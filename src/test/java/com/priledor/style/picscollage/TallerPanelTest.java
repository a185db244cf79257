/*
 * Opens the photo editor on a 400×300 bitmap with the Body menu, enters Taller and drags its
 * slider across the whole stroke. It then checks that the installed TallerFilter's aspect ratio is
 * above 1. Ticking saves the step, and the saved bitmap must keep its width while its height grows
 * by that ratio.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.lantavel.colorcam.widget.CustomSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * edit-15: from the Body menu, Taller stretches the middle band of the photo; the stretch is GL,
 * so the saved step is checked by its grown height.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TallerPanelTest {

    @Test
    public void stretchedBandMakesTheSavedPhotoTaller() {
        EditPhotoActivity editor = EditPhotoActivityTest.start(
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), "MENU_BODY");
        EditPhotoActivityTest.tap(editor, "MENU_TALLER");
        CustomSeekBar slider = editor.findViewById(AppResources2.IdRes.seek_bar);
        // The stroke runs from 0f to 1f, the two ends the helper takes, and this is what must push
        // the filter's ratio above 1.
        EditPhotoActivityTest.stroke(slider, 0f, 1f);
        TallerFilter filter = (TallerFilter) editor.getZoomView().getFilter();
        assertTrue(filter.getAspectRatio() > 1f);

        EditPhotoActivityTest.tick(editor);
        Bitmap saved = editor.getBitmapHolder().getCurrentBitmap();
        assertEquals(400, saved.getWidth());
        // The expected height is 300 times the ratio, rounded. For example, a ratio of 1.2f gives
        // Math.round(360f) = 360.
        assertEquals(Math.round(300 * filter.getAspectRatio()), saved.getHeight());
        assertTrue(saved.getHeight() > 300);
    }
}
