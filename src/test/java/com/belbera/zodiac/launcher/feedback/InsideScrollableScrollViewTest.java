package com.belbera.zodiac.launcher.feedback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** start-36: the feedback form's scroll view leaves touches on its inner scrollable field to that field. */
@RunWith(RobolectricTestRunner.class)
public class InsideScrollableScrollViewTest {

    @Test
    public void touchOnDescendantIsNotIntercepted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InsideScrollableScrollView scroll = new InsideScrollableScrollView(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        View top = new View(activity);
        View field = new View(activity);
        column.addView(top, new LinearLayout.LayoutParams(400, 300));
        column.addView(field, new LinearLayout.LayoutParams(400, 300));
        scroll.addView(column);
        activity.setContentView(scroll);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 400, 400);
        scroll.setScrollableDescendant(field);

        MotionEvent onField = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 350, 0);
        assertFalse(scroll.onInterceptTouchEvent(onField));
        // Scrolled by 200, the field's top 100 px are on screen at y 100..400; y 50 is above it.
        scroll.scrollTo(0, 200);
        MotionEvent above = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0);
        MotionEvent inside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 150, 0);
        assertFalse(scroll.onInterceptTouchEvent(inside));
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 10, 0);
        scroll.onInterceptTouchEvent(above);
        assertTrue(scroll.onInterceptTouchEvent(move));
    }
}
