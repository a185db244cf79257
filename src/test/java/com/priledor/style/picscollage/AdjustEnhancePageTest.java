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
 * edit-04: Enhance from the Adjust menu: brightness (a -100..100 slider) and vignette (0..100) each
 * add an effect to the chain in the order first touched; apply saves the step (GL: size checked).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AdjustEnhancePageTest {

    @Test
    public void slidersAddAdjustmentsToTheChainAndApplySavesTheStep() {
        EditPhotoActivity editor = EditPhotoActivityTest.start(
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), "MENU_ADJUST");
        EditPhotoActivityTest.tap(editor, "MENU_ENHANCE");
        CustomSeekBar slider = editor.findViewById(AppResources2.IdRes.seek_bar);
        // Brightness runs from -100 to 100 and starts in the middle; dragging right brightens.
        assertEquals(0f, slider.getProgress(), 0f);
        EditPhotoActivityTest.stroke(slider, 0.5f, 0.75f);
        assertTrue(slider.getProgress() > 30f);
        assertEquals(1, ((EffectChain) editor.getZoomView().getFilter()).getFilters().size());

        EditPhotoActivityTest.tap(editor, "MENU_VIGNETTE");
        assertEquals(0f, slider.getProgress(), 0f);
        EditPhotoActivityTest.stroke(slider, 0f, 0.5f);
        assertEquals(2, ((EffectChain) editor.getZoomView().getFilter()).getFilters().size());

        EditPhotoActivityTest.tick(editor);
        assertTrue(editor.getBitmapHolder().canUndo());
        assertTrue(editor.findViewById(AppResources2.IdRes.undo_button).isEnabled());
        assertEquals(400, editor.getBitmapHolder().getCurrentBitmap().getWidth());
        assertTrue(EditPhotoActivityTest.findMenu(editor.getWindow().getDecorView(), "MENU_ENHANCE").isShown());
    }
}
