package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * edit-12: the thin-face page detects faces first (the face stand-in finds none, so the page says
 * so), installs its face filter and saves the step on apply.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ThinBeautyPanelTest {

    @Test
    public void noFaceIsToldAndTheStepIsStillSaved() throws InterruptedException {
        EditPhotoActivity editor = EditPhotoActivityTest.start(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), "MENU_BEAUTY");
        EditPhotoActivityTest.tap(editor, "MENU_THIN");
        EditPhotoActivityTest.settle();
        HairDyeController session = editor.getBitmapHolder();
        assertEquals(0, session.getCurrentStep().getDetectResult().getFaceCount());
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(editor.getZoomView().getFilter() instanceof ThinFilter);

        EditPhotoActivityTest.stroke(editor.findViewById(AppResources2.IdRes.seek_bar_beauty), 0f, 0.8f);
        EditPhotoActivityTest.tick(editor);
        assertTrue(session.canUndo());
        assertEquals(400, session.getCurrentBitmap().getWidth());
    }

    // jobs edit-12, edit-13
    /**
     * Narrow, smaller and teeth, on a photo from the home's Beauty tile: their filters read
     * SenseTime's face result (SenseTimeFaces hands it to them), and each apply saves a step.
     */
    @Test
    public void narrowSmallerAndTeethApply() throws Exception {
        EditPhotoActivity editor = EditPhotoActivityTest.fromHome();
        HairDyeController session = editor.getBitmapHolder();
        String[] pages = {"MENU_NARROW", "MENU_SMALLER", "MENU_TEETH"};
        for (int i = 0; i < pages.length; i++) {
            EditPhotoActivityTest.tap(editor, pages[i]);
            EditPhotoActivityTest.settle();
            assertTrue(editor.getZoomView().getFilter() instanceof SenseTimeFaces);
            EditPhotoActivityTest.stroke(editor.findViewById(AppResources2.IdRes.seek_bar_beauty), 0f, 0.8f);
            EditPhotoActivityTest.settle();
            EditPhotoActivityTest.tick(editor);
            assertEquals(40, session.getCurrentBitmap().getWidth());
        }
        assertTrue(session.canUndo());
    }
}
