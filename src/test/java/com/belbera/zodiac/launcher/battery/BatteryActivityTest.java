/*
 * Tests the battery screen's optimize button at two charge levels. A helper posts a sticky
 * battery-changed broadcast with the given level out of 100, builds the activity, clicks the
 * button and returns the activity it started. At 15% with an app that has usage buckets, the next
 * screen must be the battery clean with a save-time extra; at 80% it must be the result page.
 */
package com.belbera.zodiac.launcher.battery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.resultpage.ResultPageActivity;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.LauncherTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;


/** tools-11: a low battery with a draining app leads to the battery clean; a healthy one to the result page. */
@RunWith(RobolectricTestRunner.class)
public class BatteryActivityTest {

    private static Intent optimizeAt(int level) {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        // Sticky, so the activity built afterwards still receives this level when it registers;
        // scale 100 makes the level a percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Activity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        // Idling before the click lets any posted battery reading finish.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.hn).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void lowBatteryWithADrainingAppLeadsToTheBatteryClean() {
        Application app = RuntimeEnvironment.getApplication();
        LauncherTestSupport.addLauncherActivity("com.example.game");
        long now = System.currentTimeMillis();
        // Two daily buckets for one package, each with 40 minutes in front, 80 minutes in all.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.game")
                        .setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now - 1000)
                        .setTotalTimeInForeground(40 * 60_000).build());
        // yesterday's bucket of the same app: its minutes count too
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.game")
                        .setFirstTimeStamp(now - 20 * 3_600_000).setLastTimeStamp(now - 18 * 3_600_000)
                        .setTotalTimeInForeground(40 * 60_000).build());

        Intent started = optimizeAt(15);
        assertEquals(BatteryCleanActivity.class.getName(), started.getComponent().getClassName());
        // A missing extra would read as the default 0 and fail the comparison.
        assertEquals(8, started.getIntExtra("save_time", 0));
    }

    @Test
    public void healthyBatteryLeadsToTheResultPage() {
        // No usage stats are added in this test, and only the level differs from the draining
        // case.
        assertEquals(ResultPageActivity.class.getName(), optimizeAt(80).getComponent().getClassName());
    }
}
