package com.lantavel.colorcam;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.EventLogger3;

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

/** start-24: the camera app's launch is logged; the icon-click event only for MAIN + LAUNCHER. */
@RunWith(RobolectricTestRunner.class)
public class SplashBaseActivityTest {
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        EventLogger3.setTracker(new EventLogger3.Tracker() {
            @Override
            public void sendEvent(String event, String... params) {
                events.add(event + Arrays.toString(params));
            }

            @Override
            public boolean isEnabled(String event) {
                return true;
            }
        });
    }

    @After
    public void tearDown() {
        EventLogger3.setTracker(null);
    }

    @Test
    public void iconLaunchLogsBothEvents() {
        Intent icon = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashBaseActivity.class, icon).create();
        assertEquals(2, events.size());
        assertEquals(true, events.get(0).startsWith("camera_opened[entry, camera_icon_clicked, type, "));
        assertEquals(true, events.get(0).endsWith("ad_free, no]"));
        assertEquals(true, events.get(1).startsWith("app_open_icon_clicked[icon, camera, install_type, "));
    }

    @Test
    public void otherLaunchLogsOnlyTheOpen() {
        Robolectric.buildActivity(SplashBaseActivity.class, new Intent(Intent.ACTION_MAIN)).create();
        assertEquals(1, events.size());
        assertEquals(true, events.get(0).startsWith("camera_opened"));
    }
}
