/*
 * Tests the news settings screen. Two rows each turn on a stored setting, and only the
 * show-on-home change posts an event on the bus. The test resets both settings, registers a
 * receiver that records event names, builds the activity, clicks both rows and then checks the
 * switch, the stored values and the event list.
 */
package com.belbera.zodiac.launcher.desktop.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventReceiver;
import com.priledor.style.picscollage.NewsSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** minusone-22: news settings rows store headlines and pictures; only headlines posts a change. */
@RunWith(RobolectricTestRunner.class)
public class NewsSettingsActivityTest {

    @Test
    public void rowsStoreTheirSwitches() {
        // Sets the static context only when none is set yet.
        if (BaseApplication.getContext() == null) {
            BaseApplication.context = RuntimeEnvironment.getApplication();
        }
        // Both settings start false so that each click must turn one on.
        NewsSettings.setShowOnHome(false);
        NewsSettings.setSaveData(false);
        List<String> events = new ArrayList<>();
        EventReceiver receiver = (event, data) -> events.add(event);
        EventBus.register("news.show.on.home.setting.changed", receiver);

        NewsSettingsActivity activity = Robolectric.buildActivity(NewsSettingsActivity.class).setup().get();
        // Building the activity must post no event.
        assertTrue(events.isEmpty());
        activity.findViewById(R.id.xl).performClick();
        activity.findViewById(R.id.xo).performClick();
        // Runs any work the clicks posted before the results are read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertTrue(((SwitchCompat) activity.findViewById(R.id.xn)).isChecked());
        assertTrue(NewsSettings.isShowOnHome());
        assertTrue(NewsSettings.isSaveData());
        // Exactly one event: turning on the second setting must post nothing.
        assertEquals(List.of("news.show.on.home.setting.changed"), events);
        // The bus is accessed through static methods, so the receiver is removed to keep it from
        // recording in later tests.
        EventBus.unregister(receiver);
        assertFalse(activity.isFinishing());
    }
}
