package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** edit-02: from the Adjust menu, crop the photo to 1:1; undo brings the whole photo back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CropControllerTest {
    private EditHostActivity host;

    @Before
    public void setUp() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        // Left half red, right half blue.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        canvas.drawRect(200, 0, 400, 300, blue);
        EditHostActivity.photo = photo;
        host = Robolectric.buildActivity(EditHostActivity.class).setup().get();
    }

    @Test
    public void squareCropKeepsTheMiddleAndUndoRestoresThePhoto() {
        host.open("MENU_ADJUST");
        host.layout();
        EditHostActivity.findMenu(host.upperContainer, "MENU_CROP").performClick();
        host.layout();
        assertTrue(host.controllers.peek() instanceof CropController);

        EditHostActivity.findMenu(host.upperContainer, "MENU_CROP_DIN").performClick();
        host.bottomBarContainer.findViewById(AppResources2.IdRes.tick_button).performClick();

        // The 1:1 window is the largest square in the middle of the photo: x 50..350.
        Bitmap cropped = host.session.getCurrentBitmap();
        assertEquals(300, cropped.getWidth());
        assertEquals(300, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(20, 150));
        assertEquals(Color.BLUE, cropped.getPixel(280, 150));
        // Back on the Adjust menu, with an undo step.
        assertTrue(host.controllers.peek() instanceof MenuIndexPanel);
        assertTrue(host.undoEnabled);

        host.controllers.peek().applyChanges();
        assertEquals(400, host.session.getCurrentBitmap().getWidth());
        assertFalse(host.session.canUndo());
        assertTrue(host.session.canRedo());
    }
}
