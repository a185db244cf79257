package com.priledor.style.picscollage;

/** The weather now: temperature (kept in Celsius), condition code and whether it is night. */
public class CurrentWeather {
    private final int tempCelsius;
    private final int conditionCode;
    private final boolean night;

    public CurrentWeather(int tempCelsius, int conditionCode, boolean night) {
        this.tempCelsius = tempCelsius;
        this.conditionCode = conditionCode;
        this.night = night;
    }

    public int getTempCelsius() {
        return tempCelsius;
    }

    public int getTempFahrenheit() {
        return WeatherUtils.toFahrenheit(tempCelsius);
    }

    /** One of WeatherUtils' condition codes. */
    public int getConditionCode() {
        return conditionCode;
    }

    public boolean isNight() {
        return night;
    }
}
