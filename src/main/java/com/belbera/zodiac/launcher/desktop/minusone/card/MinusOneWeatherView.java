/*
 * Weather card that shows either an empty state or the current conditions, today's high and low,
 * and a row of daily forecast items. Inflation collects the forecast children in order and
 * attaches one click handler to the current and forecast areas. It then calls refreshWeather,
 * which reads WeatherManager's cached info and sets visibility, background tint, units and day
 * bindings. Clicks open WeatherActivity and log the tapped view's tag as the click type.
 */
package com.belbera.zodiac.launcher.desktop.minusone.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.minusone.MinusOneWeatherDaysItemView;
import com.belbera.zodiac.launcher.weather.WeatherActivity;
import com.priledor.style.picscollage.AdAnalytics;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AppConstants;
import com.priledor.style.picscollage.BitmapLoader;
import com.priledor.style.picscollage.CurrentWeather;
import com.priledor.style.picscollage.DayForecast;
import com.priledor.style.picscollage.DayNightInput;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.UnitSettings;
import com.priledor.style.picscollage.WeatherInfo;
import com.priledor.style.picscollage.WeatherManager;

import java.util.ArrayList;
import java.util.List;

public class MinusOneWeatherView extends LinearLayout {
    /**
     * Holds one entry per forecast child in layout order; refreshWeather binds day i to entry i.
     */
    private final List<MinusOneWeatherDaysItemView> dayViews = new ArrayList<>();
    private TextView summaryView;
    private TextView temperatureView;
    private TextView conditionView;
    private TextView highLowView;
    private ImageView iconView;
    private View emptyView;
    private View currentView;
    private ViewGroup forecastContainer;

    public MinusOneWeatherView(Context context) {
        super(context);
    }

    public MinusOneWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MinusOneWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        summaryView = (TextView) findViewById(R.id.b8i);
        emptyView = findViewById(R.id.b8j);
        currentView = findViewById(R.id.b8k);
        iconView = findViewById(R.id.b8l);
        temperatureView = findViewById(R.id.b8m);
        highLowView = findViewById(R.id.b8n);
        conditionView = findViewById(R.id.b8o);
        forecastContainer =findViewById(R.id.b8p);

        // Each child is cast to MinusOneWeatherDaysItemView, so the container must hold only that
        // type.
        for (int i = 0; i < forecastContainer.getChildCount(); i++) {
            dayViews.add((MinusOneWeatherDaysItemView) forecastContainer.getChildAt(i));
        }

        // The handler casts the context to Launcher and each tag to String, so the view must be
        // inflated by a Launcher and both clickable views must carry String tags.
        OnClickListener clickListener = v -> {
            PrefsStore.get(AppConstants.PREFS_NAME).putBoolean("minus.one.page.click", true);
            ((Launcher) getContext()).startActivityFromView(v,
                    new Intent(getContext(), WeatherActivity.class), null);
            Analytics.logEvent("B1Screen_Weather_Click",
                    new String[]{
                            "click_type", (String) v.getTag()
                    });
            AdAnalytics.logEvent("B1Screen_Analysis", "B1Screen_Weather_Click", (String) v.getTag());
            Analytics.logEvent("B1Screen_Card_Click", new String[]{"card", "weather"});
            AdAnalytics.logEvent("B1Screen_Analysis", "B1Screen_Card_Click", "weather");
        };
        // These tags become the logged click_type that tells the current-weather area apart from
        // the forecast area.
        currentView.setTag("current_weather");
        forecastContainer.setTag("coming_weather");
        currentView.setOnClickListener(clickListener);
        forecastContainer.setOnClickListener(clickListener);
        // Refreshing comes last because it touches every view found above.
        refreshWeather();
    }

    /**
     * Set by refreshWeather and read by getTemperature; it is null in the empty state.
     */
    private CurrentWeather currentWeather;

    public void refreshWeather() {
        WeatherInfo weatherInfo = WeatherManager.getInstance().getWeatherInfo();
        // The empty state also covers an empty day list, which guards the days.get(0) calls below.
        if (weatherInfo == null || weatherInfo.getDays().size() == 0) {
            currentWeather = null;
            currentView.setVisibility(GONE);
            forecastContainer.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
            // Both colours share 0x99 alpha: dark text on the empty card and white text over the
            // tinted weather background.
            summaryView.setTextColor(0x99000000);
        } else {
            currentWeather = weatherInfo.getCurrent();
            currentView.setVisibility(VISIBLE);
            forecastContainer.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
            summaryView.setTextColor(0x99FFFFFF);

            List<DayForecast> days = weatherInfo.getDays();
            // The night flag picks the background tint and is passed to every forecast item.
            boolean isNight = BitmapLoader.isNight(new DayNightInput.Input(currentWeather));
            if (isNight) {
                // SRC_IN recolours the background to the tint while keeping its shape. This
                // requires the view to have a background.
                getBackground().setColorFilter(0xFF302765, PorterDuff.Mode.SRC_IN);
            } else {
                getBackground().setColorFilter(0xFF3875DA, PorterDuff.Mode.SRC_IN);
            }

            iconView.setImageResource(BitmapLoader.getIconResource(weatherInfo));
            temperatureView.setText(getTemperature());

            // High and low come from the first day, in the unit UnitSettings selects, formatted
            // through one string resource.
            if (UnitSettings.isFahrenheit()) {
                highLowView.setText(getContext().getString(R.string.aoe,
                        BitmapLoader.formatTemperature(days.get(0).getHighFahrenheit()),
                        BitmapLoader.formatTemperature(days.get(0).getLowFahrenheit())));
            } else {
                highLowView.setText(getContext().getString(R.string.aoe,
                        BitmapLoader.formatTemperature(days.get(0).getHighCelsius()),
                        BitmapLoader.formatTemperature(days.get(0).getLowCelsius())));
            }

            conditionView.setText(WeatherManager.getInstance().getConditionText(currentWeather.getConditionCode()));
            // Binds the smaller of the two counts. For example, 7 days and 5 item views bind the
            // first 5, and only index 0 gets true as its second argument.
            for (int i = 0; i < days.size() && i < dayViews.size(); i++) {
                DayForecast day = days.get(i);
                dayViews.get(i).bindDay(day, i == 0, isNight);
            }
        }
    }

    /**
     * Returns an empty string without current weather; otherwise the number plus a unit suffix,
     * for example 21 becomes "21°C".
     */
    private String getTemperature() {
        if (currentWeather == null) {
            return "";
        } else if (UnitSettings.isFahrenheit()) {
            return currentWeather.getTempFahrenheit() + "°F";
        } else {
            return currentWeather.getTempCelsius() + "°C";
        }
    }
}
