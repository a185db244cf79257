/*
 * Shows one day of a weather forecast: a day label, a condition icon and a high/low temperature
 * line. The three child views are looked up once in onFinishInflate, so bindDay works only after
 * inflation has finished. bindDay fills them from a DayForecast and picks Celsius or Fahrenheit
 * values from the global weather setting on each call. shortWeekdayName turns an English weekday
 * name into the short label shown.
 */
package com.belbera.zodiac.launcher.desktop.minusone;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.WeatherSettings;
import com.priledor.style.picscollage.WeatherUtils;
import com.priledor.style.picscollage.DayForecast;

public class MinusOneWeatherDaysItemView extends LinearLayout {

    private TextView dayLabel;
    private ImageView iconImage;
    private TextView temperatureLabel;

    public MinusOneWeatherDaysItemView(Context context) {
        super(context);
    }

    public MinusOneWeatherDaysItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MinusOneWeatherDaysItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Caches the child views; until this runs the fields are null and bindDay would throw.
     */
    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        dayLabel = (TextView) findViewById(R.id.b8v);
        iconImage = (ImageView) findViewById(R.id.b8w);
        temperatureLabel = (TextView) findViewById(R.id.b8x);
    }

    /**
     * A null forecast returns at once and leaves the views showing whatever they last held. When
     * isToday is set, a fixed string resource replaces the weekday. transparentBg only changes
     * which icon resource is chosen.
     */
    public void bindDay(DayForecast daily, boolean isToday, boolean transparentBg) {
        if (daily == null) {
            return;
        }
        if (isToday) {
            dayLabel.setText(getContext().getString(R.string.apb));
        } else {
            dayLabel.setText(shortWeekdayName(daily.getWeekday()));
        }
        iconImage.setImageResource(WeatherUtils.getIconResId(daily.getConditionCode(), transparentBg));
        // The unit is read on every bind, so rebinding after the setting changes switches units.
        // Both units use the same format resource, with the high value first and the low value
        // second.
        if (WeatherSettings.isCelsius()) {
            temperatureLabel.setText(getContext()
                    .getString(R.string.aoe, WeatherUtils.formatTemperature(daily.getHighCelsius()),
                            WeatherUtils.formatTemperature(daily.getLowCelsius())));
        } else {
            temperatureLabel.setText(getContext()
                    .getString(R.string.aoe, WeatherUtils.formatTemperature(daily.getHighFahrenheit()),
                            WeatherUtils.formatTemperature(daily.getLowFahrenheit())));
        }
    }

    /**
     * Matching is exact and case-sensitive on the full English name, so "monday" or any other text
     * gives "". For each day it reads a string resource. If that resource still equals the English
     * full name, a fixed abbreviation is returned: for example, "Monday" gives "Mon.". Otherwise
     * the resource text is returned unchanged.
     */
    private String shortWeekdayName(String day) {
        // Also covers null, which would otherwise make the string switch throw.
        if (TextUtils.isEmpty(day)) {
            return "";
        }

        Resources resources = getContext().getResources();
        switch (day) {
            case "Sunday":
                String sun = resources.getString(R.string.am1);
                return "Sunday".equals(sun) ? "Sun." : sun;
            case "Monday":
                String mon = resources.getString(R.string.a7j);
                return "Monday".equals(mon) ? "Mon." : mon;
            case "Tuesday":
                String tue = resources.getString(R.string.an2);
                return "Tuesday".equals(tue) ? "Tue." : tue;
            case "Wednesday":
                String wed = resources.getString(R.string.apf);
                return "Wednesday".equals(wed) ? "Wed." : wed;
            case "Thursday":
                String thu = resources.getString(R.string.ams);
                return "Thursday".equals(thu) ? "Thu." : thu;
            case "Friday":
                String fri = resources.getString(R.string.xh);
                return "Friday".equals(fri) ? "Fri." : fri;
            case "Saturday":
                String sat = resources.getString(R.string.agf);
                return "Saturday".equals(sat) ? "Sat." : sat;
            default:
                return "";
        }
    }
}
