/*
 * Exercises FloatTipWindow with a DialogWindow that records added views and the last layout params
 * instead of adding real windows. One activity is used to show tips for a side, a centre and a
 * base float view, and the test checks each tip's gravity and y offset. It also checks that a
 * second show adds nothing, that a tap reports the dismiss once, and that hide removes the view.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * desktop-17: the tip window of a float guide sits at the bottom, pointing from the side for a side
 * guide and from the centre for a centre guide; it is added once, a tap on it reports the dismiss,
 * and it can be hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatTipWindowTest {

    /**
     * shown holds the views currently added, and params the last layout params passed to addView.
     */
    private final List<View> shown = new ArrayList<>();
    private WindowManager.LayoutParams params;

    @Test
    public void tipWindowIsPlacedByGuideKindAndAddedOnce() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogWindow window = new DialogWindow() {
            @Override
            public void addView(View view, WindowManager.LayoutParams layoutParams) {
                shown.add(view);
                params = layoutParams;
            }

            @Override
            public void removeView(View view) {
                shown.remove(view);
            }
        };
        // The side and base offsets are fractions of this screen height.
        int height = DisplayUtils.getScreenHeight(activity);

        FloatTipWindow side = new FloatTipWindow(activity, window, new SideFloatView(activity));
        final int[] dismissed = {0};
        side.setListener(() -> dismissed[0]++);
        side.show();
        // A second show while the tip is already added must not add another view.
        side.show();
        assertEquals(1, shown.size());
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, params.gravity);
        // For example, a height of 1920 gives a y offset of 320.
        assertEquals(height / 6, params.y);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        // A tap on the added view reaches the listener exactly once.
        shown.get(0).performClick();
        assertEquals(1, dismissed[0]);
        side.hide();
        assertTrue(shown.isEmpty());

        // The centre guide uses a fixed 10 dp offset instead of a fraction of the height.
        new FloatTipWindow(activity, window, new CenterFloatView(activity)).show();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
        assertEquals(DisplayUtils.dpToPx(10.0F), params.y);

        new FloatTipWindow(activity, window, new BaseFloatView(activity)).show();
        assertEquals(Gravity.END | Gravity.BOTTOM, params.gravity);
        // Multiplies before dividing, so a height of 1920 gives 5760 / 10 = 576.
        assertEquals(height * 3 / 10, params.y);
    }
}
