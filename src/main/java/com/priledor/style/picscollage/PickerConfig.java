package com.priledor.style.picscollage;

/** Settings of the date/time picker. */
public final class PickerConfig {

    /** Which wheels the picker shows. */
    public enum TimeType {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH, MONTH_DAY
    }

    private PickerConfig() {
    }
}
