package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// job edit-14
/**
 * edit-14: lipstick (the makeup paint pages): the colours come from the config, the finger paints
 * the colour onto the photo with undo/redo, and the tick applies it only where it was painted (the
 * colour blend itself is GL; the mask is Canvas, so pixels outside the stroke must stay the photo's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", application = AppContext2.class)
public class LipstickEditorTest {

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void waitForBlend() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void paintedStrokeIsAppliedOnlyWherePainted() throws Exception {
        Map<String, Object> red = new HashMap<>();
        red.put("name", "red");
        red.put("color", "#FF0000");
        red.put("overlie", "Normal");
        TestRemoteConfig.set(List.of(red), "Application", "Edit", "Lipstick");
        EditHostActivity.photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        EditHostActivity.photo.eraseColor(Color.GRAY);
        EditHostActivity host = Robolectric.buildActivity(EditHostActivity.class).setup().get();
        LipstickEditor page = (LipstickEditor) host.open("MENU_LIPSTICK");
        host.layout();
        assertEquals(1, page.filterItems.size());
        waitForBlend();

        View paint = page.paintView;
        paint.draw(new Canvas(Bitmap.createBitmap(paint.getWidth(), paint.getHeight(), Bitmap.Config.ARGB_8888)));
        float cy = paint.getHeight() / 2f;
        touch(paint, MotionEvent.ACTION_DOWN, 100, cy);
        touch(paint, MotionEvent.ACTION_MOVE, 150, cy);
        touch(paint, MotionEvent.ACTION_MOVE, 250, cy);
        touch(paint, MotionEvent.ACTION_MOVE, 350, cy);
        touch(paint, MotionEvent.ACTION_UP, 350, cy);
        assertTrue(page.paintView.canUndo());
        assertTrue(host.undoEnabled);
        page.paintView.undo();
        assertFalse(page.paintView.canUndo());
        page.paintView.redo();
        assertTrue(page.paintView.canUndo());

        // A frame is drawn before the tick, as on screen.
        paint.draw(new Canvas(Bitmap.createBitmap(paint.getWidth(), paint.getHeight(), Bitmap.Config.ARGB_8888)));
        host.bottomBarContainer.findViewById(AppResources2.IdRes.tick_button).performClick();
        host.layout();
        Bitmap saved = host.session.getCurrentBitmap();
        assertEquals(400, saved.getWidth());
        // Far from the stroke the photo is untouched; on the stroke it is not the photo any more.
        assertEquals(Color.GRAY, saved.getPixel(5, 5));
        int onStroke = -1;
        for (int x = 0; x < 400 && onStroke < 0; x++) {
            for (int y = 0; y < 300; y++) {
                if (saved.getPixel(x, y) != Color.GRAY) {
                    onStroke = x;
                    break;
                }
            }
        }
        assertNotEquals(-1, onStroke);
    }
}
