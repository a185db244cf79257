/*
 * Checks that the weather card shows the stored report, with temperature, condition and a label
 * for each coming day, and opens the weather screen on a tap. The launcher and report come from a
 * helper in another test class, so the expected texts depend on the report it stores.
 */
package com.belbera.zodiac.launcher.desktop.minusone.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.weather.WeatherActivity;
import com.belbera.zodiac.launcher.weather.widget.WeatherClockViewTest;
import com.priledor.style.picscollage.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// job minusone-08
/**
 * minusone-08: the weather card shows the last weather report (now, today's high and low, the
 * coming days) in the chosen unit; a tap opens the weather screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MinusOneWeatherViewTest {

    @Test
    public void showsTheReportAndOpensTheWeatherScreen() {
        Launcher launcher = WeatherClockViewTest.launcherWithReport();
        MinusOneWeatherView card = LayoutInflater.from(launcher)
                .inflate(R.layout.se, (ViewGroup) launcher.getContainer(), false).findViewById(R.id.b8h);

        // The report panel must be visible, since the text checks below read views inside it.
        assertEquals(View.VISIBLE, card.findViewById(R.id.b8k).getVisibility());
        assertEquals("21°C", ((TextView) card.findViewById(R.id.b8m)).getText().toString());
        assertEquals("Rain", ((TextView) card.findViewById(R.id.b8o)).getText().toString());
        ViewGroup days = card.findViewById(R.id.b8p);
        // Reads the second child of the days container and expects its day label, in short form
        // with a full stop.
        assertEquals("Tue.", ((TextView) days.getChildAt(1).findViewById(R.id.b8v)).getText().toString());

        // Starts made while the launcher was set up are cleared, so the next one is the tap's.
        shadowOf(launcher).clearNextStartedActivities();
        card.findViewById(R.id.b8k).performClick();
        assertEquals(WeatherActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
