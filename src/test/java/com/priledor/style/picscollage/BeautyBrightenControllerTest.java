/*
 * Opens the editor's Beauty menu on a blank 400x300 photo, picks bright eyes and checks that the
 * zoom view now draws through a SelfBrightEyeFilter. A drag along the beauty seek bar and then the
 * tick save a step into the editor's bitmap holder. Undo must then give back the very photo object
 * that was passed in.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** edit-13: bright eyes draws through its eye filter and keeps the step; undo goes back to the photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BeautyBrightenControllerTest {

    @Test
    public void brightenedStepIsSavedAndUndone() throws InterruptedException {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        EditPhotoActivity editor = EditPhotoActivityTest.start(photo, "MENU_BEAUTY");
        EditPhotoActivityTest.tap(editor, "MENU_BRIGHTEN");
        EditPhotoActivityTest.settle();
        assertTrue(editor.getZoomView().getFilter() instanceof SelfBrightEyeFilter);

        EditPhotoActivityTest.stroke(editor.findViewById(AppResources2.IdRes.seek_bar_beauty), 0f, 1f);
        EditPhotoActivityTest.tick(editor);
        HairDyeController session = editor.getBitmapHolder();
        assertTrue(session.canUndo());
        // The saved step's bitmap keeps the photo's height of 300.
        assertEquals(300, session.getCurrentBitmap().getHeight());
        editor.findViewById(AppResources2.IdRes.undo_button).performClick();
        // assertSame checks identity, so undo must restore the original bitmap object, not a copy
        // with equal pixels.
        assertSame(photo, session.getCurrentBitmap());
    }
}
