package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.colorcam.widget.DoodleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    private static DoodleImageView findDoodle(View root) {
        if (root instanceof DoodleImageView) {
            return (DoodleImageView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                DoodleImageView found = findDoodle(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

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
        AppContext2.context = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(1080, 1440, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        EditHostActivity.photo = photo;
        EditHostActivity host = Robolectric.buildActivity(EditHostActivity.class).setup().get();
        host.open("MENU_ADJUST");
        host.layout();
        EditHostActivity.findMenu(host.upperContainer, "MENU_DOODLE").performClick();
        host.layout();
        BaseEditController page = host.controllers.peek();
        assertTrue(page instanceof DoodleController);

        DoodleImageView doodle = findDoodle(host.imageContainer);
        Canvas screen = new Canvas(Bitmap.createBitmap(doodle.getWidth(), doodle.getHeight(), Bitmap.Config.ARGB_8888));
        doodle.draw(screen);
        float[] xs = {200f, 400f, 600f, 800f};
        for (int i = 0; i < xs.length; i++) {
            touch(doodle, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xs[i], 720f);
            doodle.draw(screen);
        }
        touch(doodle, MotionEvent.ACTION_UP, 800f, 720f);
        assertTrue(host.undoEnabled);
        assertTrue(inkedPixels(doodle.getDoodleBitmap(), 720) > 100);

        // The edit screen's undo and redo act on the stroke while the page is open.
        page.applyChanges();
        doodle.draw(screen);
        assertEquals(0, inkedPixels(doodle.getDoodleBitmap(), 720));
        assertFalse(doodle.canUndo());
        page.revertChanges();
        doodle.draw(screen);
        assertTrue(doodle.canUndo());

        host.bottomBarContainer.findViewById(AppResources2.IdRes.tick_button).performClick();
        assertTrue(inkedPixels(host.session.getCurrentBitmap(), 720) > 100);
        assertEquals(0, inkedPixels(photo, 720));
        assertTrue(host.session.canUndo());
    }
}
