package com.belbera.zodiac.launcher.desktop.minusone.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.weather.WeatherActivity;
import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// job minusone-08
/**
 * minusone-08: the weather card shows the last weather report (now, today's high and low, the
 * coming days) in the chosen unit; a tap opens the weather screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MinusOneWeatherViewTest {

    @Test
    public void showsTheReportAndOpensTheWeatherScreen() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        PrefsStore.getDefault().putString("weather_report", "{\"current\":{\"tempC\":21,\"code\":2},"
                + "\"days\":[{\"weekday\":\"Monday\",\"highC\":24,\"lowC\":15,\"code\":2},"
                + "{\"weekday\":\"Tuesday\",\"highC\":20,\"lowC\":12,\"code\":0}]}");
        PrefsStore.getDefault().putLong("weather_report_time", System.currentTimeMillis());
        PrefsStore.getDefault().putBoolean("weather_use_fahrenheit", false);
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        MinusOneWeatherView card = LayoutInflater.from(launcher)
                .inflate(R.layout.se, (ViewGroup) launcher.getContainer(), false).findViewById(R.id.b8h);

        assertEquals(View.VISIBLE, card.findViewById(R.id.b8k).getVisibility());
        assertEquals("21°C", ((TextView) card.findViewById(R.id.b8m)).getText().toString());
        assertEquals("Rain", ((TextView) card.findViewById(R.id.b8o)).getText().toString());
        ViewGroup days = card.findViewById(R.id.b8p);
        assertEquals("Tue.", ((TextView) days.getChildAt(1).findViewById(R.id.b8v)).getText().toString());

        shadowOf(launcher).clearNextStartedActivities();
        card.findViewById(R.id.b8k).performClick();
        assertEquals(WeatherActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
