/*
 * A bare subclass of SelfLockGuardActivity serves as the guarded screen. setUp sets PIN lock with
 * PIN 1357 and resets the current user id to -1, so each run starts with no unlocked session. The
 * run builds the guarded screen, takes the lock intent it starts for result, and builds
 * SelfLockActivity from it. It types a wrong PIN and then the right one into the indicator view,
 * then checks the result, the stored user id and that a second guarded screen starts nothing.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.applock.lockscreen.SelfLockActivity;
import com.belbera.zodiac.launcher.applock.view.PINIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** album-21: with the app lock on, a guarded screen asks for the app-lock PIN once per session. */
@RunWith(RobolectricTestRunner.class)
public class SelfLockGuardActivityTest {

    /** A guarded screen of the app. */
    public static class GuardedActivity extends SelfLockGuardActivity {
    }

    @Before
    public void setUp() {
        // Set before the AppLockProvider calls that follow.
        BaseApplication.context = RuntimeEnvironment.getApplication();
        AppLockProvider.setLockType(AppLockProvider.LOCK_TYPE_PIN);
        AppLockProvider.setPinPassword("1357");
        // -1 clears any session from an earlier run, so the guarded screen asks again.
        SelfLockGuardActivity.setCurrentUserId(-1);
    }

    private static void type(PINIndicatorView indicator, String pin) {
        for (char c : pin.toCharArray()) {
            // Subtracting '0' turns a digit character into its value, e.g. '7' becomes 7.
            indicator.appendDigit(c - '0');
        }
        // Moves the main looper clock forward 300 ms and runs what is due, so work the indicator
        // posts after the last digit is handled before the caller asserts.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void guardedScreenAsksForThePinAndTheRightOneUnlocks() {
        GuardedActivity guarded = Robolectric.buildActivity(GuardedActivity.class).setup().get();
        // The guard starts the lock screen for a result, so it shows up here rather than in
        // getNextStartedActivity.
        Intent lock = shadowOf(guarded).getNextStartedActivityForResult().intent;
        assertEquals(SelfLockActivity.class.getName(), lock.getComponent().getClassName());

        SelfLockActivity lockScreen = Robolectric.buildActivity(SelfLockActivity.class, lock).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) lockScreen.findViewById(android.R.id.content)).getChildAt(0);
        // The indicator is found by position, child 1 of the layout root; a change in the layout's
        // order breaks this cast.
        PINIndicatorView indicator = (PINIndicatorView) root.getChildAt(1);
        type(indicator, "2468");
        // A wrong PIN keeps the lock screen open.
        assertFalse(lockScreen.isFinishing());

        type(indicator, "1357");
        assertTrue(lockScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lockScreen).getResultCode());
        // Unlocking stores AppLockConfig's user id as the current one, which is what lets the next
        // guarded screen skip asking.
        assertEquals(AppLockConfig.getUserId(), SelfLockGuardActivity.getCurrentUserId());

        // Unlocked for this session: the next guarded screen opens without asking.
        GuardedActivity next = Robolectric.buildActivity(GuardedActivity.class).setup().get();
        // A null request for a result means the second screen did not start the lock.
        assertEquals(null, shadowOf(next).getNextStartedActivityForResult());
    }
}
