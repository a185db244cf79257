package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.lantavel.colorcam.widget.DoodleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * edit-06: draw a stroke across a screen-sized photo (as from a screenshot edit), undo and redo it
 * on the page, then keep it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DoodleControllerTest {

    private static int inkedPixels(Bitmap bitmap, int row) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            if (bitmap.getPixel(x, row) != Color.WHITE) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void strokeIsUndoneRedoneAndSavedIntoThePhoto() {
        Bitmap photo = Bitmap.createBitmap(1080, 1440, Bitmap.Config.ARGB_8888);
        EditPhotoActivity editor = openDoodle(photo);
        DoodleImageView doodle = EditPhotoActivityTest.find(editor.getWindow().getDecorView(), DoodleImageView.class);
        // A stroke across the view's middle draws on the photo's middle row.
        EditPhotoActivityTest.stroke(doodle, 0.2f, 0.75f);
        View undo = editor.findViewById(AppResources2.IdRes.undo_button);
        assertTrue(undo.isEnabled());
        assertTrue(inkedPixels(doodle.getDoodleBitmap(), 720) > 100);

        // The edit screen's undo and redo act on the stroke while the page is open.
        undo.performClick();
        EditPhotoActivityTest.frame(doodle);
        assertEquals(0, inkedPixels(doodle.getDoodleBitmap(), 720));
        assertFalse(doodle.canUndo());
        editor.findViewById(AppResources2.IdRes.redo_button).performClick();
        EditPhotoActivityTest.frame(doodle);
        assertTrue(doodle.canUndo());

        EditPhotoActivityTest.tick(editor);
        assertTrue(inkedPixels(editor.getBitmapHolder().getCurrentBitmap(), 720) > 100);
        assertEquals(0, inkedPixels(photo, 720));
        assertTrue(editor.getBitmapHolder().canUndo());
    }

    /** A short dash, whose finger moves far enough only once, is kept like any stroke. */
    @Test
    public void shortDashIsKept() {
        EditPhotoActivity editor = openDoodle(Bitmap.createBitmap(1080, 1440, Bitmap.Config.ARGB_8888));
        DoodleImageView doodle = EditPhotoActivityTest.find(editor.getWindow().getDecorView(), DoodleImageView.class);
        EditPhotoActivityTest.stroke(doodle, 0.5f, 0.506f);
        assertTrue(doodle.canUndo());
        assertTrue(inkedPixels(doodle.getDoodleBitmap(), 720) > 0);
    }

    /** The photo, made white, in the editor with the doodle page opened and drawn once. */
    private static EditPhotoActivity openDoodle(Bitmap photo) {
        photo.eraseColor(Color.WHITE);
        EditPhotoActivity editor = EditPhotoActivityTest.start(photo, "MENU_ADJUST");
        EditPhotoActivityTest.tap(editor, "MENU_DOODLE");
        EditPhotoActivityTest.frame(EditPhotoActivityTest.find(editor.getWindow().getDecorView(), DoodleImageView.class));
        return editor;
    }
}
