package com.priledor.style.picscollage;

/** The temperature unit the user chose in the weather settings (Fahrenheit where the country uses it, by default). */
public final class WeatherSettings {
    static final String PREF_FAHRENHEIT = "weather_use_fahrenheit";

    private WeatherSettings() {
    }

    public static boolean isCelsius() {
        return !PrefsStore.getDefault().getBoolean(PREF_FAHRENHEIT, FeatureFlags.useFahrenheit());
    }
}
