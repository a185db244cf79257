package com.priledor.style.picscollage;

/** The temperature unit shown (the weather settings' choice). */
public final class UnitSettings {

    private UnitSettings() {
    }

    public static boolean isFahrenheit() {
        return !WeatherSettings.isCelsius();
    }
}
