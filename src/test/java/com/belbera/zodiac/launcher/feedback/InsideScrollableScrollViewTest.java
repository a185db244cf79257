/*
 * Builds the feedback activity and fills its input with enough text that the enclosing
 * InsideScrollableScrollView can scroll down. It then feeds the scroll view's intercept hook a
 * down event and an upward drag, and checks that the scroll view leaves the drag to the input.
 */
package com.belbera.zodiac.launcher.feedback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import com.belbera.zodiac.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** start-36: the feedback form's scroll view leaves a drag on its input to the input. */
@RunWith(RobolectricTestRunner.class)
public class InsideScrollableScrollViewTest {

    @Test
    public void dragOnTheInputIsNotIntercepted() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.feedback_input);
        // Each of the 80 NUL characters becomes "line\n", so the input holds 80 lines and outgrows
        // the form.
        input.setText(new String(new char[80]).replace("\0", "line\n"));
        // Runs posted layout work so the scroll extents reflect the new text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        InsideScrollableScrollView form = (InsideScrollableScrollView) input.getParent();
        // This precondition means a false intercept below can't come from a form that simply has
        // nothing to scroll.
        assertTrue(form.canScrollVertically(1));

        form.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 300, 0));
        // The move goes from y 300 to y 100 within 10 ms, a 200-pixel drag well past any touch
        // slop.
        assertFalse(form.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 100, 0)));
    }
}
