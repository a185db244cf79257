/*
 * Drives up to five number wheels for year, month, day, hour and minute inside a given view.
 * initWheels binds each wheel, then wires year and month listeners that rebuild the day wheel's
 * range from the month length and leap-year rule and pull the day back into range. The picker's
 * time type decides which wheels are hidden and their text size. Selected values are read back by
 * turning wheel indexes into numbers, so initWheels must run before either getter.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.forgetpassword.timepickerview.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class DateTimePicker {

    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private View rootView;
    private PickerConfig.TimeType type;
    private WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;
    /**
     * Year wheel index 0 is startYear, and every conversion adds or subtracts it: for example,
     * 2024 sits at index 34.
     */
    private int startYear = 1990, endYear = 2100;

    public DateTimePicker(View rootView, PickerConfig.TimeType type) {
        this.rootView = rootView;
        this.type = type;
        setRootView(rootView);
    }

    /**
     * Month and day are 1-based and become indexes by subtracting 1; hour and minute are used as
     * indexes directly.
     */
    public void initWheels(int year, int month, int day, int hour, int minute) {

        // Months outside both lists, that is only February, fall to the leap-year branches in the
        // listeners.
        final String[] months_big = new String[] { "1", "3", "5", "7", "8", "10", "12" };
        final String[] months_little = new String[] { "4", "6", "9", "11" };
        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);
        Context context = rootView.getContext();

        yearWheel = (WheelView) rootView.findViewById(R.id.a80);
        yearWheel.setAdapter(new NumberWheelAdapter(startYear, endYear), false);
        yearWheel.setLabel(context.getString(R.string.ih));
        yearWheel.setCurrentItem(year - startYear);

        monthWheel = (WheelView) rootView.findViewById(R.id.a81);
        monthWheel.setAdapter(new NumberWheelAdapter(1, 12), true);
        monthWheel.setCurrentItem(month - 1);

        dayWheel = (WheelView) rootView.findViewById(R.id.a82);
        dayWheel.setAdapter(new NumberWheelAdapter(1, 31), false);
        dayWheel.setCurrentItem(day - 1);

        hourWheel = (WheelView) rootView.findViewById(R.id.a83);
        hourWheel.setAdapter(new NumberWheelAdapter(0, 23), false);
        hourWheel.setLabel(context.getString(R.string.ie));
        hourWheel.setCurrentItem(hour);

        minuteWheel = (WheelView) rootView.findViewById(R.id.a84);
        minuteWheel.setAdapter(new NumberWheelAdapter(0, 59), false);
        minuteWheel.setLabel(context.getString(R.string.id));
        minuteWheel.setCurrentItem(minute);

        // Only February's range depends on the year, but the range is rebuilt for whichever month
        // is selected.
        OnItemSelectedListener yearWheelListener = new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                int year_num = index + startYear;
                int currentMonthItem = monthWheel.getCurrentItem() + 1;
                int MAXDAY;
                if(list_big.contains(String.valueOf(currentMonthItem))) {
                    dayWheel.setAdapter(new NumberWheelAdapter(1, 31), false);
                    MAXDAY = 31;
                } else if(list_little.contains(String.valueOf(currentMonthItem))) {
                    dayWheel.setAdapter(new NumberWheelAdapter(1, 30), false);
                    MAXDAY = 30;
                } else {
                    // In MONTH_DAY mode the year wheel is hidden, so February always allows 29
                    // days.
                    if(type.MONTH_DAY == type) {
                        dayWheel.setAdapter(new NumberWheelAdapter(1, 29), false);
                        MAXDAY = 29;
                    } else {
                        // Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
                        if((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
                            dayWheel.setAdapter(new NumberWheelAdapter(1, 29), false);
                            MAXDAY = 29;
                        } else {
                            dayWheel.setAdapter(new NumberWheelAdapter(1, 28), false);
                            MAXDAY = 28;
                        }
                    }
                }
                // Clamp the day: if the 31st (index 30) was selected and the new maximum is 28,
                // the index becomes 27, the 28th.
                if(dayWheel.getCurrentItem() > MAXDAY - 1) {
                    dayWheel.setCurrentItem(MAXDAY - 1);
                }
            }
        };
        // Same day-range rebuild as the year listener, driven by the new month with the year read
        // from the year wheel.
        OnItemSelectedListener monthWheelListener = new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                int month_num = index + 1;
                int MAXDAY = 30;
                if(list_big.contains(String.valueOf(month_num))) {
                    dayWheel.setAdapter(new NumberWheelAdapter(1, 31), false);
                    MAXDAY = 31;
                } else if(list_little.contains(String.valueOf(month_num))) {
                    dayWheel.setAdapter(new NumberWheelAdapter(1, 30), false);
                    MAXDAY = 30;
                } else {
                    if(type.MONTH_DAY == type) {
                        dayWheel.setAdapter(new NumberWheelAdapter(1, 29), false);
                        MAXDAY = 29;
                    } else if((((yearWheel.getCurrentItem() + startYear) % 4 == 0)
                            && (yearWheel.getCurrentItem() + startYear) % 100 != 0)
                            || (yearWheel.getCurrentItem() + startYear) % 400 == 0) {
                        dayWheel.setAdapter(new NumberWheelAdapter(1, 29), false);
                        MAXDAY = 29;
                    } else {
                        dayWheel.setAdapter(new NumberWheelAdapter(1, 28), false);
                        MAXDAY = 28;
                    }
                }
                // The index is either clamped to the new last day or set again on the new adapter.
                int dayIndex = dayWheel.getCurrentItem();
                if(dayIndex > MAXDAY - 1) {
                    dayWheel.setCurrentItem(MAXDAY - 1);
                } else {
                    dayWheel.setCurrentItem(dayIndex);
                }
            }
        };
        yearWheel.setOnItemSelectedListener(yearWheelListener);
        monthWheel.setOnItemSelectedListener(monthWheelListener);
        // Run the month listener once by hand so the day range fits the starting month and year.
        // For example, starting at February 2023 with day 31 leaves the day at index 27, the 28th.
        monthWheelListener.onItemSelected(monthWheel.getCurrentItem());
        // Base size 6 is scaled per type: 18 for ALL and MONTH_DAY_HOUR_MIN, 24 for
        // YEAR_MONTH_DAY, HOURS_MINS and YEAR_MONTH, and 20 for MONTH_DAY. A type outside these
        // cases keeps 6.
        int textSize = 6;
        switch (type) {
            case ALL:
                textSize = (textSize * 3);
                break;
            case YEAR_MONTH_DAY:
                textSize = (textSize * 4);
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
                break;
            case HOURS_MINS:
                textSize = (textSize * 4);
                yearWheel.setVisibility(View.GONE);
                monthWheel.setVisibility(View.GONE);
                dayWheel.setVisibility(View.GONE);
                break;
            case MONTH_DAY_HOUR_MIN:
                textSize = (textSize * 3);
                yearWheel.setVisibility(View.GONE);
                break;
            case YEAR_MONTH:
                textSize = (textSize * 4);
                dayWheel.setVisibility(View.GONE);
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
                break;
            case MONTH_DAY:
                textSize = (textSize * 3) + 2;
                yearWheel.setVisibility(View.GONE);
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
        }
        dayWheel.setTextSize(textSize);
        monthWheel.setTextSize(textSize);
        yearWheel.setTextSize(textSize);
        hourWheel.setTextSize(textSize);
        minuteWheel.setTextSize(textSize);

    }

    /**
     * Fields are not zero-padded and hidden wheels are still read, for example 2024-3-5 9:7.
     */
    public String getSelectedDateTime() {
        StringBuffer sb = new StringBuffer();
        sb.append((yearWheel.getCurrentItem() + startYear)).append("-").append((monthWheel.getCurrentItem() + 1))
                .append("-").append((dayWheel.getCurrentItem() + 1)).append(" ").append(hourWheel.getCurrentItem())
                .append(":").append(minuteWheel.getCurrentItem());
        return sb.toString();
    }

    /**
     * Month and day only, for example 2-29.
     */
    public String getSelectedDate() {
        StringBuffer sb = new StringBuffer();
        sb.append((monthWheel.getCurrentItem() + 1)).append("-").append((dayWheel.getCurrentItem() + 1));
        return sb.toString();
    }

    /**
     * Only swaps the stored view for later initWheels calls; wheels already looked up stay bound
     * to their old views.
     */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

}
