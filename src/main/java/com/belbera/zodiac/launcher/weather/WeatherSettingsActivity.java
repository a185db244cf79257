package com.belbera.zodiac.launcher.weather;

import android.os.Bundle;

import com.priledor.style.picscollage.FeatureFlags;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.SwitchSettingsActivity;

/**
 * Weather settings: the temperature unit (Fahrenheit or Celsius; by default what the user's
 * country uses), kept in prefs "weather_use_fahrenheit".
 */
public class WeatherSettingsActivity extends SwitchSettingsActivity {
    static final String PREF_FAHRENHEIT = "weather_use_fahrenheit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Weather");
        boolean fahrenheit = PrefsStore.getDefault().getBoolean(PREF_FAHRENHEIT, FeatureFlags.useFahrenheit());
        addSwitch("Temperatures in Fahrenheit", fahrenheit,
                (b, checked) -> PrefsStore.getDefault().putBoolean(PREF_FAHRENHEIT, checked));
    }
}
