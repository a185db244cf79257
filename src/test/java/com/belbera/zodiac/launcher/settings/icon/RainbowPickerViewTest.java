/*
 * Lays out a RainbowPickerView of three colours at 300 by 100 pixels, feeds it a drag, and
 * collects every colour its listener reports. The check is that the listener fires only when the
 * colour under the finger changes.
 */
package com.belbera.zodiac.launcher.settings.icon;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** customize-20: dragging on the rainbow strip picks the colour under the finger, once per change. */
@RunWith(RobolectricTestRunner.class)
public class RainbowPickerViewTest {

    private static MotionEvent touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and y is 50, the strip's vertical middle, so only
        // x varies.
        return MotionEvent.obtain(now, now, action, x, 50, 0);
    }

    @Test
    public void dragPicksTheColourUnderTheFinger() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RainbowPickerView view = new RainbowPickerView(activity);
        view.setColors(new int[]{Color.RED, Color.GREEN, Color.BLUE});
        view.setPickColor(Color.GREEN);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 100);
        view.layout(0, 0, 300, 100); // the picker is placed once the strip has its width
        List<Integer> picked = new ArrayList<>();
        view.setOnColorPickListener(picked::add);

        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 150)); // green: already the picker's colour
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 260));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 280));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 20));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, -40)); // past the left end: still red
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, -40));

        // Trace: the down at 150 stays green, so no call; 260 gives BLUE; 280 is still blue, so no
        // call; 20 gives RED; -40 and the up stay red, which leaves exactly two calls.
        assertEquals(List.of(Color.BLUE, Color.RED), picked);
    }
}
