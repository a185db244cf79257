/*
 * Builds a 400x300 photo of one flat colour with a 4x4 black spot at its centre, opens the editor
 * on the Beauty menu and picks the spot-removal tool. It then taps the spot by sending a down and
 * an up touch event to the zoom view. After the tick saves the step, it checks that the spot took
 * the colour around it and that the rest of the photo and the source bitmap are unchanged.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** edit-11: from the Beauty menu, a tap on a spot removes it (filled from the skin around it). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BeautyAcnePageTest {

    @Test
    public void tappedSpotIsFilledFromTheSkinAroundIt() {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFFC08070);
        // Pixels 198..201 by 148..151 turn black, a 4x4 spot centred on (200, 150), the point
        // tapped below.
        for (int x = 198; x < 202; x++) {
            for (int y = 148; y < 152; y++) {
                photo.setPixel(x, y, Color.BLACK);
            }
        }
        EditPhotoActivity editor = EditPhotoActivityTest.start(photo, "MENU_BEAUTY");
        EditPhotoActivityTest.tap(editor, "MENU_FRECKLE_REMOVING");
        float[] spot = {200f, 150f};
        // The display matrix maps photo coordinates to zoom-view coordinates, so the tap lands on
        // the spot whatever scale and offset the view uses; mapPoints rewrites the array in place.
        editor.getZoomView().getDisplayMatrix(null).mapPoints(spot);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, spot[0], spot[1], 0);
        MotionEvent up = MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, spot[0], spot[1], 0);
        editor.getZoomView().dispatchTouchEvent(down);
        editor.getZoomView().dispatchTouchEvent(up);
        EditPhotoActivityTest.tick(editor);

        Bitmap result = editor.getBitmapHolder().getCurrentBitmap();
        int fixed = result.getPixel(200, 150);
        // Only red and green are checked, each within 12 of the background's 0xC0 and 0x80, so a
        // fill blended from the surrounding colour passes while leftover black fails.
        assertEquals(0xC0, Color.red(fixed), 12);
        assertEquals(0x80, Color.green(fixed), 12);
        assertEquals(0xFFC08070, result.getPixel(20, 20));
        // The source photo still holds black at the spot, so the edit went into another bitmap and
        // not into the photo passed in.
        assertEquals(Color.BLACK, photo.getPixel(200, 150));
    }
}
