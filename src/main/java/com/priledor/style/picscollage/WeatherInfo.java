package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;

/** A weather report: the weather now and the coming days (today first). */
public class WeatherInfo {
    private final CurrentWeather current;
    private final List<DayForecast> days;

    public WeatherInfo(CurrentWeather current, List<DayForecast> days) {
        this.current = current;
        this.days = new ArrayList<>(days);
    }

    public CurrentWeather getCurrent() {
        return current;
    }

    public List<DayForecast> getDays() {
        return days;
    }
}
