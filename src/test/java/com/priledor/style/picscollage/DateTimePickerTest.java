package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.forgetpassword.timepickerview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** core-10: the wheel date/time picker keeps the day within the chosen month and year. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DateTimePickerTest {

    /** Turns a wheel to an item the way a finished scroll reports it. */
    private static void select(View root, int id, int item) {
        WheelView wheel = root.findViewById(id);
        wheel.setCurrentItem(item);
        new ItemSelectedNotifier(wheel).run();
    }

    @Test
    public void dayFollowsMonthLengthAndLeapYears() {
        View root = View.inflate(RuntimeEnvironment.getApplication(), R.layout.date_time_picker, null);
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
    public void dayWheelFitsTheMonthItOpensOn() {
        View root = View.inflate(RuntimeEnvironment.getApplication(), R.layout.date_time_picker, null);
        DateTimePicker picker = new DateTimePicker(root, PickerConfig.TimeType.ALL);
        picker.initWheels(2023, 2, 15, 10, 5);
        ((WheelView) root.findViewById(R.id.a82)).setCurrentItem(30); // the last day offered
        assertEquals("2023-2-28 10:5", picker.getSelectedDateTime());
    }
}
