/*
 * Holds one day's forecast as values fixed in the constructor. Temperatures are stored only in
 * Celsius, and the Fahrenheit getters convert through WeatherUtils on each call, so the two scales
 * cannot drift apart.
 */
package com.priledor.style.picscollage;

/** One day of the forecast: its weekday (English name), high and low (kept in Celsius), condition. */
public class DayForecast {
    private final String weekday;
    private final int highCelsius;
    private final int lowCelsius;
    private final int conditionCode;

    public DayForecast(String weekday, int highCelsius, int lowCelsius, int conditionCode) {
        this.weekday = weekday;
        this.highCelsius = highCelsius;
        this.lowCelsius = lowCelsius;
        this.conditionCode = conditionCode;
    }

    public String getWeekday() {
        return weekday;
    }

    public int getHighCelsius() {
        return highCelsius;
    }

    public int getLowCelsius() {
        return lowCelsius;
    }

    /**
     * Computed from the stored Celsius value on every call, not cached.
     */
    public int getHighFahrenheit() {
        return WeatherUtils.toFahrenheit(highCelsius);
    }

    public int getLowFahrenheit() {
        return WeatherUtils.toFahrenheit(lowCelsius);
    }

    public int getConditionCode() {
        return conditionCode;
    }
}
