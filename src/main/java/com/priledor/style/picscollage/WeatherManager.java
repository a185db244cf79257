package com.priledor.style.picscollage;

import android.content.Context;
import android.text.TextUtils;

import com.belbera.zodiac.launcher.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The weather of the desktop clock widget and the minus-one card. The last report is kept in
 * prefs ("weather_report": {"current": {"tempC", "code", "night"}, "days": [{"weekday", "highC",
 * "lowC", "code"}]}) and read again from the weather address of the config (Application > Weather
 * > Url) when it is older than an hour; a new report is announced as "weather_condition_changed".
 */
public class WeatherManager {
    static final String PREF_REPORT = "weather_report";
    static final String PREF_UPDATED = "weather_report_time";
    private static final long MAX_AGE = 60 * 60 * 1000L;
    private static final int[] CONDITION_TEXTS = {R.string.weather_clear, R.string.weather_cloudy,
            R.string.weather_rain, R.string.weather_snow, R.string.weather_storm, R.string.weather_fog};

    private static WeatherManager instance;
    private WeatherInfo info;
    private boolean loading;

    public static synchronized WeatherManager getInstance() {
        if (instance == null) {
            instance = new WeatherManager();
        }
        return instance;
    }

    private WeatherManager() {
        info = parse(PrefsStore.getDefault().getString(PREF_REPORT, ""));
    }

    /**
     * The last report (null before the first one; a report stored meanwhile, e.g. by another
     * process, is picked up); an old one is read again in the background.
     */
    public synchronized WeatherInfo getWeatherInfo() {
        if (info == null) {
            info = parse(PrefsStore.getDefault().getString(PREF_REPORT, ""));
        }
        long age = System.currentTimeMillis() - PrefsStore.getDefault().getLong(PREF_UPDATED, 0);
        if (age > MAX_AGE) {
            fetch();
        }
        return info;
    }

    public String getConditionText(int conditionCode) {
        int index = conditionCode >= 0 && conditionCode < CONDITION_TEXTS.length ? conditionCode : 1;
        return BaseApplication.getContext().getString(CONDITION_TEXTS[index]);
    }

    /** The clock widget's weather line, e.g. "21°C Cloudy"; "" before the first report. */
    public String getWeatherText() {
        WeatherInfo report = getWeatherInfo();
        if (report == null || report.getCurrent() == null) {
            return "";
        }
        CurrentWeather now = report.getCurrent();
        String temperature = UnitSettings.isFahrenheit() ? now.getTempFahrenheit() + "\u00B0F" : now.getTempCelsius() + "\u00B0C";
        return temperature + " " + getConditionText(now.getConditionCode());
    }

    public int getWeatherIconRes() {
        WeatherInfo report = getWeatherInfo();
        int code = report == null || report.getCurrent() == null ? 1 : report.getCurrent().getConditionCode();
        return WeatherUtils.getIconResId(code, true);
    }

    public int getLargeWeatherIconRes() {
        return getWeatherIconRes();
    }

    /** The context the widget's shortcuts (alarm, calendar apps) start from. */
    public Context getLaunchContext() {
        return BaseApplication.getContext();
    }

    /** The weather was tapped: logged, and an old report is read again. */
    public void onWeatherClicked() {
        Analytics.logEvent("Weather_Clicked");
        getWeatherInfo();
    }

    private void fetch() {
        final String address = AssetConfig.getString("", "Application", "Weather", "Url");
        if (loading || TextUtils.isEmpty(address)) {
            return;
        }
        loading = true;
        BackgroundExecutor.execute(() -> {
            String body = download(address);
            WeatherInfo report = parse(body);
            MainThreadHandler.post(() -> {
                synchronized (WeatherManager.this) {
                    loading = false;
                    if (report != null) {
                        info = report;
                        PrefsStore.getDefault().putString(PREF_REPORT, body);
                        PrefsStore.getDefault().putLong(PREF_UPDATED, System.currentTimeMillis());
                    }
                }
                if (report != null) {
                    EventBus.post("weather_condition_changed");
                }
            });
        });
    }

    private static String download(String address) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (IOException | RuntimeException e) {
            Logger.w("Weather", "No weather read: " + e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The report in the text; null for no text or a malformed one. */
    static WeatherInfo parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            JSONObject now = json.getJSONObject("current");
            CurrentWeather current = new CurrentWeather(now.getInt("tempC"), now.optInt("code", 1), now.optBoolean("night", false));
            List<DayForecast> days = new ArrayList<>();
            JSONArray list = json.optJSONArray("days");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject day = list.getJSONObject(i);
                days.add(new DayForecast(day.optString("weekday", ""), day.getInt("highC"), day.getInt("lowC"), day.optInt("code", 1)));
            }
            return new WeatherInfo(current, days);
        } catch (JSONException e) {
            Logger.w("Weather", "Bad weather report: " + e);
            return null;
        }
    }
}
