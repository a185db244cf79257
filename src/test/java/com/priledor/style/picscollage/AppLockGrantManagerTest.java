/*
 * Drives the app-lock home screen into its usage-access prompt. A pattern password is set, the
 * shadow AppOpsManager denies usage stats for this app's uid, and the current user id is set to
 * AppLockConfig's before the activity is built. The test then reads the latest dialog, checks the
 * a1v text and that a1v and the body show, taps u9, and expects the dialog closed and the
 * usage-access settings page started.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Process;
import android.app.Application;
import android.provider.Settings;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockHomeActivity;
import com.belbera.zodiac.launcher.applock.AppLockProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** job tools-09: with the app lock on and no usage access, the app-lock home asks for it; Enable opens the system page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppLockGrantManagerTest {

    @After
    public void tearDown() {
        // The user id is set through a static call, so it is put back to -1 to keep it from
        // reaching later tests.
        SelfLockGuardActivity.setCurrentUserId(-1);
    }

    @Test
    public void missingUsageAccessIsAskedForAndEnableOpensSettings() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        // Setting a pattern password puts the lock in the on state that the dialog's wording
        // depends on.
        AppLockProvider.setPatternPassword("0125");
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_IGNORED for OPSTR_GET_USAGE_STATS on this uid and package means usage access is
        // missing, which is the condition for the prompt.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        SelfLockGuardActivity.setCurrentUserId(AppLockConfig.getUserId());
        AppLockHomeActivity home = Robolectric.buildActivity(AppLockHomeActivity.class).setup().get();

        // The prompt is shown during setup, so it is already the latest dialog here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The lock is on, so the lock-on wording shows (its flag is set before the text is built).
        assertEquals(app.getString(R.string.fv), ((TextView) dialog.findViewById(R.id.a1v)).getText().toString());
        LauncherTestSupport.assertShows(dialog.findViewById(R.id.a1v));
        LauncherTestSupport.assertShows(dialog.findViewById(R.id.base_dialog_body));
        LauncherTestSupport.tap(dialog.findViewById(R.id.u9));
        assertFalse(dialog.isShowing());
        // The settings page is identified only by the action of the next intent started from the
        // home activity.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }
}
