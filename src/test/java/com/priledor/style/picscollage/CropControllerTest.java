package com.priledor.style.picscollage;

import static com.priledor.style.picscollage.EditPhotoActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** edit-02: from the editor's Adjust menu, crop the photo to 1:1; undo brings the whole photo back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CropControllerTest {

    @Test
    public void squareCropKeepsTheMiddleAndUndoRestoresThePhoto() {
        // Left half red, right half blue.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        canvas.drawRect(200, 0, 400, 300, blue);
        EditPhotoActivity editor = EditPhotoActivityTest.start(photo, "MENU_ADJUST");
        tap(editor, "MENU_CROP");
        tap(editor, "MENU_CROP_DIN");
        EditPhotoActivityTest.tick(editor);

        // The 1:1 window is the largest square in the middle of the photo: x 50..350.
        HairDyeController session = editor.getBitmapHolder();
        Bitmap cropped = session.getCurrentBitmap();
        assertEquals(300, cropped.getWidth());
        assertEquals(300, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(20, 150));
        assertEquals(Color.BLUE, cropped.getPixel(280, 150));
        // Back on the Adjust menu, with an undo step.
        assertNotNull(EditPhotoActivityTest.findMenu(editor.getWindow().getDecorView(), "MENU_CROP"));
        assertTrue(editor.findViewById(AppResources2.IdRes.undo_button).isEnabled());

        editor.findViewById(AppResources2.IdRes.undo_button).performClick();
        assertEquals(400, session.getCurrentBitmap().getWidth());
        assertFalse(session.canUndo());
        assertTrue(session.canRedo());
    }
}
