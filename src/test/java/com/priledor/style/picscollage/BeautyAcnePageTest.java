package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** edit-11: from the Beauty menu, a tap on a spot removes it (filled from the skin around it). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BeautyAcnePageTest {

    @Test
    public void tappedSpotIsFilledFromTheSkinAroundIt() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFFC08070);
        for (int x = 198; x < 202; x++) {
            for (int y = 148; y < 152; y++) {
                photo.setPixel(x, y, Color.BLACK);
            }
        }
        EditHostActivity.photo = photo;
        EditHostActivity host = Robolectric.buildActivity(EditHostActivity.class).setup().get();
        host.open("MENU_BEAUTY");
        host.layout();
        EditHostActivity.findMenu(host.upperContainer, "MENU_FRECKLE_REMOVING").performClick();
        host.layout();
        assertTrue(host.controllers.peek() instanceof BeautyAcnePage);

        float[] spot = {200f, 150f};
        host.zoomView.getDisplayMatrix(null).mapPoints(spot);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, spot[0], spot[1], 0);
        MotionEvent up = MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, spot[0], spot[1], 0);
        host.zoomView.dispatchTouchEvent(down);
        host.zoomView.dispatchTouchEvent(up);
        host.bottomBarContainer.findViewById(AppResources2.IdRes.tick_button).performClick();

        Bitmap result = host.session.getCurrentBitmap();
        int fixed = result.getPixel(200, 150);
        assertEquals(0xC0, Color.red(fixed), 12);
        assertEquals(0x80, Color.green(fixed), 12);
        assertEquals(0xFFC08070, result.getPixel(20, 20));
        assertEquals(Color.BLACK, photo.getPixel(200, 150));
    }
}
