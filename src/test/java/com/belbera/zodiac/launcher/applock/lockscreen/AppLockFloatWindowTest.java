/*
 * Runs the app-lock monitor end to end under Robolectric. The test seeds the lock settings and a
 * fake foreground event, starts monitoring, then draws patterns on the lock window that appears.
 * It checks that the window stays up and shows a view after a wrong attempt, and that it goes away
 * on the stored pattern. It then sets a relock mode and reports the app itself and then the locked
 * app in front, expecting the window back. The provider settings are static and the controller is
 * a singleton, so these steps depend on running in this order inside one test.
 */
package com.belbera.zodiac.launcher.applock.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.os.Looper;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.applock.settings.PasswordSetActivityTest;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.AppLockController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

/** tools-01/02: a locked app coming to the front gets the lock screen; a wrong pattern is refused, the right one opens it. */
@RunWith(RobolectricTestRunner.class)
public class AppLockFloatWindowTest {

    /**
     * The same package is put on the locked list and reported as resumed, and that pairing is what
     * makes the monitor react.
     */
    private static final String LOCKED = "com.example.locked";

    @Test
    public void lockedAppInFrontIsLockedUntilTheRightPattern() {
        Application app = RuntimeEnvironment.getApplication();
        // Set first, so later calls that read this static context find the test application.
        BaseApplication.context = app;
        // Overlays are allowed here, so the lock is expected as a floating window; the dialog test
        // covers the refused case.
        ShadowSettings.setCanDrawOverlays(true);
        AppLockProvider.setLockType(AppLockProvider.LOCK_TYPE_PATTERN);
        // The digits are dot indices on the 3 x 3 pad as the draw helper maps them (column d % 3,
        // row d / 3), so 0125 is the top row left to right, then the middle-right dot.
        AppLockProvider.setPatternPassword("0125");
        AppLockProvider.addLockedApp(LOCKED);
        AppLockProvider.setIntruderSelfieEnabled(true);
        AppLockProvider.setIntruderSelfieAttempts(1);
        // A resumed event one second in the past is what the monitor should read as the app now in
        // front.
        shadowOf(app.getSystemService(UsageStatsManager.class))
                .addEvent(LOCKED, System.currentTimeMillis() - 1000, UsageEvents.Event.ACTIVITY_RESUMED);

        AppLockController.getInstance().startMonitoring();
        // Runs what the monitor queued on the main looper, so its first check has happened before
        // the window is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AppLockFloatWindow window = AppLockController.getInstance().getLockWindow();
        assertTrue(window.isShowing());

        // Measure and layout give the pad a real size; the draw helper divides width and height by
        // three, so without them every touch would land at zero.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        View pad = window.findViewById(R.id.a9q);
        // Same first three dots as the stored pattern but 4 instead of 5, so it must be refused
        // and the window must stay.
        PasswordSetActivityTest.draw(pad, 0, 1, 2, 4);
        // 300 ms lets delayed reactions to the attempt run before the checks.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(window.isShowing());
        // tools-02: the wrong attempt reached the intruder-selfie count, so the camera surface is up.
        assertEquals(View.VISIBLE, window.findViewById(R.id.a9k).getVisibility());

        PasswordSetActivityTest.draw(pad, 0, 1, 2, 5);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(window.isShowing());

        // tools-03: with relock after leaving, going home and back locks the app again.
        AppLockProvider.setRelockMode(AppLockProvider.RELOCK_AFTER_APP_CLOSED);
        UsageStatsManager usage = app.getSystemService(UsageStatsManager.class);
        // Reporting the launcher's own package in front stands for leaving the locked app.
        shadowOf(usage).addEvent(app.getPackageName(), System.currentTimeMillis() - 500, UsageEvents.Event.ACTIVITY_RESUMED);
        // Idling between the two events lets the monitor see the departure before the return.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        shadowOf(usage).addEvent(LOCKED, System.currentTimeMillis() - 100, UsageEvents.Event.ACTIVITY_RESUMED);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(window.isShowing());
    }
}
