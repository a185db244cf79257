/*
 * Robolectric tests of the launch screen's analytics. setUp installs a tracker that records each
 * event as its name followed by its parameter array. tearDown removes that tracker, so later tests
 * do not write into this list. One test launches twice from the launcher icon: the first launch
 * logs two events and is cold, the second is warm. The other test launches with ACTION_MAIN alone
 * and expects only the open event.
 */
package com.lantavel.colorcam;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.TrackerEventLogger;
import com.priledor.style.picscollage.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** start-24: the camera app's launch is logged (cold, then warm); the icon-click event only for MAIN + LAUNCHER. */
@RunWith(RobolectricTestRunner.class)
public class SplashBaseActivityTest {
    /**
     * Each entry is the event name followed by Arrays.toString of its parameters, for example
     * "camera_opened[entry, camera_icon_clicked, ...]".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        TrackerEventLogger.setTracker(new TrackerEventLogger.Tracker() {
            @Override
            public void sendEvent(String event, String... params) {
                events.add(event + Arrays.toString(params));
            }

            @Override
            public boolean isEnabled(String event) {
                // Every event reports as enabled, so none is filtered out before sendEvent.
                return true;
            }
        });
    }

    @After
    public void tearDown() {
        TrackerEventLogger.setTracker(null);
    }

    /** The first launch in a fresh process is cold, the next one warm. */
    @Test
    public void iconLaunchLogsBothEvents() {
        MainApplication.appReady = true;
        Intent icon = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashBaseActivity.class, icon).create();
        assertEquals(2, events.size());
        assertEquals("camera_opened[entry, camera_icon_clicked, type, cold, ad_free, no]", events.get(0));
        // Only the prefix is fixed; the install type's value after it is not checked.
        assertEquals(true, events.get(1).startsWith("app_open_icon_clicked[icon, camera, install_type, "));
        // A second build in the same process logs the open as warm, appended as the third entry
        // after the two from the first launch.
        Robolectric.buildActivity(SplashBaseActivity.class, icon).create();
        assertEquals("camera_opened[entry, camera_icon_clicked, type, warm, ad_free, no]", events.get(2));
    }

    @Test
    public void otherLaunchLogsOnlyTheOpen() {
        // Without the LAUNCHER category the icon-click event is not sent.
        Robolectric.buildActivity(SplashBaseActivity.class, new Intent(Intent.ACTION_MAIN)).create();
        assertEquals(1, events.size());
        assertEquals(true, events.get(0).startsWith("camera_opened"));
    }
}
