/*
 * Checks that a redeem click event carries the user's days since install as a bucket. The test
 * backdates the app's first install time through Robolectric's package manager shadow, installs a
 * tracker that records the parameters of the redeem event only, logs one click, then compares the
 * second recorded parameter with the expected bucket.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.format.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A redeem event reports the user's days since install in its bucket. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CoinCenterTrackerTest {

    @Test
    public void redeemClickReportsDaysSinceInstall() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        // Ten days before now; ten days is expected to fall in the "8~15" bucket checked at the
        // end.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - 10 * DateUtils.DAY_IN_MILLIS;
        final List<String> params = new ArrayList<>();
        TrackerEventLogger.setTracker(new TrackerEventLogger.Tracker() {
            @Override
            public void sendEvent(String event, String... p) {
                // Other events sent during the call are ignored, so params holds only this event's
                // arguments.
                if (event.equals("redeem_AdFree_7days_click")) {
                    params.addAll(Arrays.asList(p));
                }
            }

            @Override
            public boolean isEnabled(String event) {
                return true;
            }
        });
        try {
            CoinCenterTracker.logRedeemClick("AdFree_7days");
        } finally {
            // The tracker is set through a static setter, so it is cleared even if logging throws
            // and does not carry over into other tests.
            TrackerEventLogger.setTracker(null);
        }
        // Only the second parameter is checked.
        assertEquals("8~15", params.get(1));
    }
}
