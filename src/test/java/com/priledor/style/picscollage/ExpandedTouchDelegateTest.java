/*
 * Checks that the widened hit area forwards a gesture only when it starts inside. A slider stub
 * records the action of each event it receives. One tap inside and one gesture starting outside
 * are sent through the delegate, and the count of forwarded events is compared after each.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

// job minusone-23
/** minusone-23: the quick-settings sliders take touches from their widened hit area only. */
@RunWith(RobolectricTestRunner.class)
public class ExpandedTouchDelegateTest {

    @Test
    public void gestureStartedOutsideIsNotForwardedAfterATapInside() {
        List<Integer> forwarded = new ArrayList<>();
        View slider = new View(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                forwarded.add(event.getAction());
                return true;
            }
        };
        // The hit area is 100 by 40 pixels from the origin.
        ExpandedTouchDelegate delegate = new ExpandedTouchDelegate(new Rect(0, 0, 100, 40), slider, 0);
        // (50, 20) lies inside the rectangle, so both DOWN and UP reach the slider, which makes 2.
        delegate.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 20, 0));
        delegate.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 20, 0));
        assertEquals(2, forwarded.size());

        // y = 300 is far below the area's bottom of 40. onTouchEvent returns false for the DOWN,
        // the MOVE and the UP, and the count stays 2, so the earlier tap leaves nothing that would
        // forward this gesture.
        assertFalse(delegate.onTouchEvent(MotionEvent.obtain(20, 20, MotionEvent.ACTION_DOWN, 50, 300, 0)));
        assertFalse(delegate.onTouchEvent(MotionEvent.obtain(20, 30, MotionEvent.ACTION_MOVE, 60, 300, 0)));
        assertFalse(delegate.onTouchEvent(MotionEvent.obtain(20, 40, MotionEvent.ACTION_UP, 60, 300, 0)));
        assertEquals(2, forwarded.size());
    }
}
