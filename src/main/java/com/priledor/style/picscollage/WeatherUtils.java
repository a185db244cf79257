package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.R;

/**
 * Weather conditions: 0 clear, 1 cloudy, 2 rain, 3 snow, 4 storm, 5 fog; their icons (a dark
 * variant for light backgrounds, the white one over tinted ones) and temperature text.
 */
public final class WeatherUtils {
    static final int[] ICONS = {R.drawable.weather_clear, R.drawable.weather_cloudy, R.drawable.weather_rain,
            R.drawable.weather_snow, R.drawable.weather_storm, R.drawable.weather_fog};
    static final int[] ICONS_DARK = {R.drawable.weather_clear_dark, R.drawable.weather_cloudy_dark,
            R.drawable.weather_rain_dark, R.drawable.weather_snow_dark, R.drawable.weather_storm_dark,
            R.drawable.weather_fog_dark};

    private WeatherUtils() {
    }

    static int toFahrenheit(int celsius) {
        return Math.round(celsius * 9f / 5f + 32f);
    }

    /** The condition's icon; transparentBg picks the white one drawn over a tinted background. */
    public static int getIconResId(int conditionCode, boolean transparentBg) {
        int index = conditionCode >= 0 && conditionCode < ICONS.length ? conditionCode : 1;
        return transparentBg ? ICONS[index] : ICONS_DARK[index];
    }

    /** A temperature with the degree sign, e.g. 21°. */
    public static String formatTemperature(int degrees) {
        return degrees + "\u00B0";
    }
}
