/*
 * Feeds the shadow UsageStatsManager daily records and checks what AppUsageStats derives from
 * them, and how UsageAccessUtil follows the usage-stats app op. The used fixture installs a
 * package with a label and icon unless it is this app. It then adds one daily entry whose window
 * runs from a second after local midnight to a second before now. setUp points the static context
 * at the Robolectric application before each test.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.Calendar;
import java.util.List;

/** tools-34: today's app usage is read from the system, most used first; usage access is checked. */
@RunWith(RobolectricTestRunner.class)
public class AppUsageStatsTest {

    /**
     * One minute in milliseconds.
     */
    private static final long MINUTE = 60_000L;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
    }

    /** pkg (installed with label and an icon, unless it is this app) was in the foreground today for foreground ms. */
    public static void used(Application app, String pkg, String label, long foreground) {
        // This app is already installed, so only other packages are registered; the self entry
        // still gets usage stats so the test can check that it is left out.
        if (!pkg.equals(app.getPackageName())) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = label;
            info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
            shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.RED));
        }
        // Midnight today in the default time zone; the entry starts one second later so it falls
        // inside today.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // Foreground time is given in milliseconds, e.g. 120 * MINUTE is 7,200,000 ms for Video.
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setTotalTimeInForeground(foreground)
                .setFirstTimeStamp(today.getTimeInMillis() + 1000).setLastTimeStamp(System.currentTimeMillis() - 1000).build());
    }

    @Test
    public void todaysUsageIsListedMostUsedFirstWithoutThisAppAndShortVisits() {
        used(app, "com.example.video", "Video", 120 * MINUTE);
        used(app, "com.example.chat", "Chat", 30 * MINUTE);
        used(app, app.getPackageName(), "Self", 60 * MINUTE);
        used(app, "com.example.glance", "Glance", 500);

        List<AppUsageStats.AppUsageItem> items = AppUsageStats.getInstance().queryUsageStats(UsageStatsManager.INTERVAL_DAILY);

        // Of four entries, the self entry and Glance with 500 ms are left out, leaving Video then
        // Chat.
        assertEquals(2, items.size());
        assertEquals("Video", items.get(0).getLabel());
        assertEquals("Chat", items.get(1).getLabel());
        // Percent is relative to the top item: Video 120/120 = 1, Chat 30/120 = 0.25.
        assertEquals(1f, items.get(0).getPercent(), 0.001f);
        assertEquals(0.25f, items.get(1).getPercent(), 0.001f);
        // The expected total, 150 minutes plus 2000 ms, holds Video's 120 and Chat's 30 minutes
        // but not the self entry's 60.
        assertEquals(150 * MINUTE + 2000, AppUsageStats.getInstance().getTotalUsage());
    }

    @Test
    public void usageAccessFollowsTheAppOpsMode() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // hasUsageAccess reads the mode set just before: MODE_IGNORED gives false and MODE_ALLOWED
        // gives true, so a change of mode is seen on the next call.
        assertFalse(UsageAccessUtil.hasUsageAccess());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(UsageAccessUtil.hasUsageAccess());
    }
}
