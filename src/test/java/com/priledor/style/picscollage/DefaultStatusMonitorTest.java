/*
 * Tests DefaultStatusMonitor, which polls whether this app is the default launcher and reports
 * changes of that state. The test flips the state by enabling or disabling the Launcher component.
 * advance moves the fake clock, drains the monitor's own looper thread and then the main looper,
 * so each poll and the report it posts run before the next assertion. The tests check that only
 * changes are reported, that watching ends after 30 s, and that stop() ends it at once.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** core-08: watching for this app becoming the default launcher (500 ms polls, stops after 30 s). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class) // LauncherApplication (its subclass) is not in the build yet
public class DefaultStatusMonitorTest {

    public static void setHomeEnabled(boolean enabled) {
        // Enabling or disabling the Launcher component is what flips
        // PackageUtils.isDefaultLauncher here, as the assertions right after each call confirm;
        // DONT_KILL_APP keeps the process alive.
        RuntimeEnvironment.getApplication().getPackageManager().setComponentEnabledSetting(
                new ComponentName(RuntimeEnvironment.getApplication(), Launcher.class),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /** Lets the monitor's own thread run what is due after the clock moved on, then the main thread what it posted. */
    public static void advance(long ms) throws InterruptedException {
        // Moving the system clock makes the monitor's delayed polls due.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            CountDownLatch done = new CountDownLatch(1);
            // A countDown posted to the monitor's thread runs after the messages queued ahead of
            // it, so waiting for it means those polls ran; post returns false once that looper is
            // quitting, and then there is nothing to wait for.
            if (looper.getThread().getName().equals("DefaultStatusMonitor") && new Handler(looper).post(done::countDown)) {
                // The wait is bounded so that a stuck thread fails the test instead of hanging it.
                assertTrue(done.await(10, TimeUnit.SECONDS));
            }
        }
        // The monitor's reports are posted to the main thread and are delivered here.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void reportsOnlyChangesAndStopsAfterThirtySeconds() throws Exception {
        setHomeEnabled(false);
        assertFalse(PackageUtils.isDefaultLauncher());
        List<Boolean> changes = new CopyOnWriteArrayList<>();
        DefaultStatusMonitor monitor = new DefaultStatusMonitor();
        monitor.start(changes::add);
        // Advancing by zero runs whatever start() made due right away.
        advance(0);
        // 600 ms is more than one 500 ms poll, so at least one poll ran and found no change.
        advance(600);
        assertTrue("no change, nothing reported", changes.isEmpty());

        setHomeEnabled(true);
        assertTrue(PackageUtils.isDefaultLauncher());
        advance(600);
        // Exactly one report, true, after the state flipped once.
        assertEquals(List.of(true), changes);

        // Jumping 30 s puts the clock past the watch window, so a later change must go unreported.
        advance(30000);
        setHomeEnabled(false);
        advance(600);
        advance(600);
        assertEquals("stopped after 30 s", List.of(true), changes);
    }

    @Test
    public void stopEndsTheWatchAtOnce() throws Exception {
        setHomeEnabled(false);
        List<Boolean> changes = new CopyOnWriteArrayList<>();
        DefaultStatusMonitor monitor = new DefaultStatusMonitor();
        monitor.start(changes::add);
        advance(0);
        // Stopping comes before the state changes, so the polls that follow must report nothing.
        monitor.stop();
        setHomeEnabled(true);
        advance(600);
        advance(600);
        assertTrue(changes.isEmpty());
    }
}
