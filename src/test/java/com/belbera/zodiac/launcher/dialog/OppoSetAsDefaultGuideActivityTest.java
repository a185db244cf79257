/*
 * Builds the picture-guide activity, checks that its content laid out with a nonzero height, then
 * sends a single touch down and expects the activity to consume it and begin finishing.
 */
package com.belbera.zodiac.launcher.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** start-11: the Oppo picture guide shows over settings and any touch closes it. */
@RunWith(RobolectricTestRunner.class)
public class OppoSetAsDefaultGuideActivityTest {

    @Test
    public void anyTouchCloses() {
        OppoSetAsDefaultGuideActivity activity = Robolectric.buildActivity(OppoSetAsDefaultGuideActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        // The picture guide shows.
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getHeight() > 0);
        // One ACTION_DOWN at (10, 10) with no matching up shows the screen closes on the first
        // touch, not on a full tap.
        long now = SystemClock.uptimeMillis();
        // A true result means the activity consumed the event.
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertTrue(activity.isFinishing());
    }
}
