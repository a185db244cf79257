package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.forgetpassword.timepickerview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** core-10: the wheel date/time picker keeps the day within the chosen month and year; the floating popup layer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext2.class)
public class DateTimePickerTest {

    private static LinearLayout wheels(Context context) {
        LinearLayout root = new LinearLayout(context);
        for (int id : new int[]{R.id.a80, R.id.a81, R.id.a82, R.id.a83, R.id.a84}) {
            WheelView wheel = new WheelView(context);
            wheel.setId(id);
            root.addView(wheel);
        }
        return root;
    }

    /** Turns a wheel to an item the way a finished scroll reports it. */
    private static void select(View root, int id, int item) {
        WheelView wheel = root.findViewById(id);
        wheel.setCurrentItem(item);
        new ItemSelectedNotifier(wheel).run();
    }

    @Test
    public void dayFollowsMonthLengthAndLeapYears() {
        LinearLayout root = wheels(RuntimeEnvironment.getApplication());
        DateTimePicker picker = new DateTimePicker(root, PickerConfig.TimeType.ALL);
        picker.initWheels(2024, 1, 31, 10, 5);
        assertEquals("2024-1-31 10:5", picker.getSelectedDateTime());

        select(root, R.id.a81, 1); // February of a leap year
        assertEquals("2024-2-29 10:5", picker.getSelectedDateTime());
        select(root, R.id.a80, 2023 - 1990);
        assertEquals("2023-2-28 10:5", picker.getSelectedDateTime());
        select(root, R.id.a80, 2000 - 1990); // divisible by 400: leap
        ((WheelView) root.findViewById(R.id.a82)).setCurrentItem(28);
        assertEquals("2000-2-29 10:5", picker.getSelectedDateTime());
        select(root, R.id.a81, 3); // April keeps day 29
        assertEquals("4-29", picker.getSelectedDate());
    }

    @Test
    public void modesHideTheWheelsTheyDoNotShow() {
        LinearLayout root = wheels(RuntimeEnvironment.getApplication());
        new DateTimePicker(root, PickerConfig.TimeType.YEAR_MONTH_DAY).initWheels(2024, 5, 6, 7, 8);
        assertEquals(View.VISIBLE, root.findViewById(R.id.a82).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.a83).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.a84).getVisibility());
    }

    @Test
    public void popupSitsBelowItsAnchorInsideTheScreenAndBackClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        FrameLayout.LayoutParams anchorParams = new FrameLayout.LayoutParams(50, 40);
        anchorParams.leftMargin = 250;
        root.addView(anchor, anchorParams);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        FloatingPopup popup = new FloatingPopup(activity);
        View menu = new View(activity);
        menu.setLayoutParams(new ViewGroup.LayoutParams(200, 100));
        popup.setContentView(menu);
        popup.showAt(anchor, 0, 10); // 250 + 200 would run past the right edge
        shadowOf(Looper.getMainLooper()).idle();

        int[] anchorAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        android.graphics.Rect frame = new android.graphics.Rect();
        anchor.getWindowVisibleDisplayFrame(frame);
        assertEquals(anchorAt[1] + 40 + 10, menu.getTop());
        assertEquals(frame.right - 200, menu.getLeft());

        View layer = (View) menu.getParent();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(content, layer.getParent());
        layer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(null, layer.getParent());
    }
}
