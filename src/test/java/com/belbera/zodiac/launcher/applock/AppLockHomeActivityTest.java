/*
 * Checks the app-lock home in two passes: with no current user recorded in SelfLockGuardActivity,
 * building the home only starts SelfLockActivity; once the current user id is set to
 * AppLockConfig's, a second build shows the app list, whose first row is checked for the locked
 * mail app, and each tap on that row flips its lock in AppLockProvider. tearDown resets the user
 * id so that later tests start from the guarded state again.
 */
package com.belbera.zodiac.launcher.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import com.belbera.zodiac.launcher.applock.lockscreen.SelfLockActivity;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.AppLockConfig;
import com.priledor.style.picscollage.LauncherTestSupport;
import com.priledor.style.picscollage.SelfLockGuardActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** tools-08: the app-lock home asks for the password first, then lists the apps; a tap locks or unlocks one. */
@RunWith(RobolectricTestRunner.class)
public class AppLockHomeActivityTest {

    @After
    public void tearDown() {
        // Setting -1 clears the current user, so any test that runs after this one is sent to the
        // password screen first.
        SelfLockGuardActivity.setCurrentUserId(-1);
    }

    @Test
    public void homeIsGuardedAndTapsToggleTheLock() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        // The app has to resolve as a launcher activity to appear in the home's list; it is the
        // only one added, so it sits at row 0.
        LauncherTestSupport.addLauncherActivity("com.example.mail");
        AppLockProvider.setPatternPassword("0125");
        AppLockProvider.addLockedApp("com.example.mail");

        ActivityController<AppLockHomeActivity> controller = Robolectric.buildActivity(AppLockHomeActivity.class).setup();
        assertEquals(SelfLockActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // Recording AppLockConfig's user id as current lets the next home skip the password screen
        // and show its list.
        SelfLockGuardActivity.setCurrentUserId(AppLockConfig.getUserId());
        AppLockHomeActivity home = Robolectric.buildActivity(AppLockHomeActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(list.isItemChecked(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(AppLockProvider.isAppLocked("com.example.mail"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(AppLockProvider.isAppLocked("com.example.mail"));
    }
}
