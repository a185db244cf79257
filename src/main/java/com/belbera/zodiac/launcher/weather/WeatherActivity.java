package com.belbera.zodiac.launcher.weather;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.BaseActivity;
import com.priledor.style.picscollage.DayForecast;
import com.priledor.style.picscollage.UnitSettings;
import com.priledor.style.picscollage.WeatherInfo;
import com.priledor.style.picscollage.WeatherManager;
import com.priledor.style.picscollage.WeatherUtils;

/**
 * Weather details: the weather now and the coming days in the chosen unit; Settings opens the
 * weather settings.
 */
public class WeatherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        findViewById(R.id.weather_settings).setOnClickListener(
                v -> startActivity(new Intent(this, WeatherSettingsActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        WeatherManager manager = WeatherManager.getInstance();
        WeatherInfo info = manager.getWeatherInfo();
        TextView now = findViewById(R.id.weather_now);
        LinearLayout days = findViewById(R.id.weather_days);
        days.removeAllViews();
        if (info == null) {
            now.setText(R.string.weather_none);
            return;
        }
        now.setText(manager.getWeatherText());
        boolean fahrenheit = UnitSettings.isFahrenheit();
        for (DayForecast day : info.getDays()) {
            TextView row = new TextView(this);
            int high = fahrenheit ? day.getHighFahrenheit() : day.getHighCelsius();
            int low = fahrenheit ? day.getLowFahrenheit() : day.getLowCelsius();
            row.setText(day.getWeekday() + "  " + manager.getConditionText(day.getConditionCode()) + "  "
                    + WeatherUtils.formatTemperature(high) + " / " + WeatherUtils.formatTemperature(low));
            row.setPadding(0, 12, 0, 12);
            days.addView(row);
        }
    }
}
