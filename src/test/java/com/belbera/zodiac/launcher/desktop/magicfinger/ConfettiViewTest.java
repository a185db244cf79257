/*
 * Tests the confetti overlay with one 20 by 20 bitmap sprite placed at (100, 100) inside a 1000 by
 * 1000 area. Touches go straight to onTouchEvent, whose return value shows whether a sprite was
 * hit. Nothing is hit before touch is enabled, a miss returns false, and a sprite let go after a
 * drag is found at its new place. Dismissing must remove the overlay from its parent once a layout
 * pass has run.
 */
package com.belbera.zodiac.launcher.desktop.magicfinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.priledor.style.picscollage.BitmapParticle;
import com.priledor.style.picscollage.DraggableSprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** desktop-12: the confetti overlay: a sprite is grabbed where it is drawn and thrown from where it is let go; a dismissed overlay leaves its parent. */
@RunWith(RobolectricTestRunner.class)
public class ConfettiViewTest {

    /**
     * Shared across calls, so each event is 500 ms later than the one before.
     */
    private static long clock = 1000;

    private static boolean touch(View v, int action, float x, float y) {
        clock += 500;
        return v.onTouchEvent(MotionEvent.obtain(clock, clock, action, x, y, 0));
    }

    @Test
    public void spriteIsDraggedAndDismissedOverlayIsRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        DraggableSprite sprite = new BitmapParticle(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        sprite.setStartX(100);
        sprite.setStartY(100);
        sprite.setTimeout(-1);
        sprite.computeBounds(new Rect(0, 0, 1000, 1000));
        // update(0) sets the sprite's first position before any touch is tested.
        sprite.update(0);

        ConfettiView view = ConfettiView.create(activity);
        view.setItems(Collections.singletonList(sprite));
        parent.addView(view);

        // Touches are ignored until enabled.
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 110, 110));
        view.setTouchEnabled(true);
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 500, 500));
        // (110, 110) lies inside the sprite's 100 to 120 square, 10 pixels from its corner, while
        // (500, 500) lies outside it.
        assertTrue(touch(view, MotionEvent.ACTION_DOWN, 110, 110));
        assertTrue(touch(view, MotionEvent.ACTION_UP, 310, 310));
        // Let go at 310: the sprite goes on from 300 (the grab offset kept), not from 100.
        sprite.update(1000);
        assertTrue(touch(view, MotionEvent.ACTION_DOWN, 305, 305));
        assertTrue(touch(view, MotionEvent.ACTION_UP, 305, 305));
        sprite.update(2000);
        // After update(2000), nothing is expected at the start square, so a touch at (110, 110)
        // hits nothing.
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 110, 110));

        view.dismiss();
        parent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1000, 1000);
        assertNull(view.getParent());
        assertEquals(0, parent.getChildCount());
    }
}
