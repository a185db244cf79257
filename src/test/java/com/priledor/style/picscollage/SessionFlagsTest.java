/*
 * Checks that session flags survive until the last of two started activities stops. The activities
 * are built under BaseApplication, which the doc comment says ends the session when its last
 * screen stops.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The application ends the session when its last screen stops; session flags reset then. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SessionFlagsTest {

    @Test
    public void flagsResetWhenTheLastScreenStops() {
        // Both activities are fully set up before the flags are marked, so two screens are started
        // when the first one stops.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        SessionFlags flags = SessionFlags.getInstance();
        flags.markShown();
        flags.markDismissed();

        // One screen is still started after this stop, so both flags must keep their values.
        first.pause().stop();
        assertTrue(flags.isShown());
        assertTrue(flags.isDismissed());

        second.pause().stop();
        assertFalse(flags.isShown());
        assertFalse(flags.isDismissed());
    }
}
