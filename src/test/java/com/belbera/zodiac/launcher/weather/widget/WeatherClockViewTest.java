/*
 * Seeds the default prefs with a fresh weather report in Celsius and builds the launcher. The test
 * then adds the clock-weather widget through the menu panel and follows a tap on it into
 * WeatherActivity and on to that screen's settings. launcherWithReport is public and static, so
 * other test classes can call it. The prefs are written before setup, so the launcher starts with
 * the report already in place. The widget view is found by matching the model's clock-weather item
 * id against the workspace items.
 */
package com.belbera.zodiac.launcher.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.weather.WeatherActivity;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;
import com.priledor.style.picscollage.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

// job customize-23, customize-24
/**
 * customize-23/24: the clock-weather widget on the desktop shows the time and the weather of the
 * last report; a tap on the weather opens the weather screen, whose Settings open the weather settings.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherClockViewTest {

    /** The desktop, with a fresh weather report in Celsius: 21 °C rain now, Monday and Tuesday to come. */
    public static Launcher launcherWithReport() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        PrefsStore.getDefault().putString("weather_report", "{\"current\":{\"tempC\":21,\"code\":2},"
                + "\"days\":[{\"weekday\":\"Monday\",\"highC\":24,\"lowC\":15,\"code\":2},"
                + "{\"weekday\":\"Tuesday\",\"highC\":20,\"lowC\":12,\"code\":0}]}");
        // Stamped with the current time, so the report counts as fresh.
        PrefsStore.getDefault().putLong("weather_report_time", System.currentTimeMillis());
        // Celsius, which is why the expected text ends in °C.
        PrefsStore.getDefault().putBoolean("weather_use_fahrenheit", false);
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        return launcher;
    }

    @Test
    public void showsTimeAndWeatherAndOpensTheWeatherScreen() {
        Launcher launcher = launcherWithReport();
        // The Widgets tab of the menu panel puts the clock-weather widget on the desktop.
        launcher.onLongClick(launcher.getWorkspace().getPageAt(0));
        LauncherTestSupport.findLabel(launcher.getDragLayer(), "Widgets").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View root = launcher.getWindow().getDecorView();
        // A full 1080 by 1920 layout gives the panel's views their bounds before the widget label
        // is looked up and clicked.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the label with text a41 inside b63 puts the widget on the desktop, as the id
        // check below confirms.
        LauncherTestSupport.findLabel(launcher.getDragLayer().findViewById(R.id.b63), launcher.getString(R.string.a41)).performClick();
        long id = launcher.getModel().findClockWeatherItemId();
        // A negative id would mean the model holds no clock-weather item.
        assertTrue(id >= 0);
        // mapOverItems returns the view whose item matches the predicate, here the one carrying
        // the widget's id.
        WeatherClockView clock = (WeatherClockView) launcher.getWorkspace().mapOverItems((entry, button, container) -> entry != null && entry.id == id);

        String shown = ((TextView) clock.findViewById(R.id.bng)).getText().toString();
        int now = Calendar.getInstance().get(Calendar.MINUTE);
        // The minute may roll over between drawing and this check, so the previous minute also
        // passes: at now = 0, (0 + 59) % 60 = 59.
        assertTrue(shown.equals(String.format("%02d", now)) || shown.equals(String.format("%02d", (now + 59) % 60)));
        // The report's current temperature of 21, shown in Celsius.
        assertEquals("21°C Rain", ((TextView) clock.findViewById(R.id.bnj)).getText().toString());

        // Cleared, so the tap's launch is the next intent read.
        shadowOf(launcher).clearNextStartedActivities();
        clock.findViewById(R.id.bni).performClick();
        Intent weather = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), weather.getComponent().getClassName());

        WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class, weather).setup().get();
        // The weather screen shows the same current weather as the widget, taken from the same
        // report.
        assertEquals("21°C Rain", ((TextView) screen.findViewById(R.id.weather_now)).getText().toString());
        screen.findViewById(R.id.weather_settings).performClick();
        assertEquals("com.belbera.zodiac.launcher.weather.WeatherSettingsActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
