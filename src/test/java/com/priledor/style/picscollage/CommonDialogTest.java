/*
 * Robolectric tests for two kinds of dialog: the usage-access alert that appears when MainActivity
 * starts without usage-stats access, and the tick and percent progress dialogs. The first test
 * denies the app-op and builds the activity. It then finds the alert among the shown dialogs,
 * clicks its agree label, and checks that the settings screen was requested and the dialog closed.
 * The second test shows each progress dialog on a plain activity and checks exactly when it stops
 * showing.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** desktop-20: confirm and progress dialogs. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @After
    public void tearDown() {
        // Remote config values are shared across tests, so they are cleared after each one to keep
        // one test's settings from reaching the next.
        TestRemoteConfig.clear();
    }

    /** The camera home's usage-access alert: AGREE opens the settings. */
    @Test
    public void confirmRunsListenerAndCloses() {
        SwitchState.disable(); // album tips leave it on
        Application app = RuntimeEnvironment.getApplication();
        // Marking the usage-stats op as ignored for this app's uid and package makes the app look
        // as if it lacks usage access, which is the case in which the alert is expected at
        // startup.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        CameraFragmentTest.glEs2();
        Robolectric.buildActivity(MainActivity.class).setup();

        // The alert is taken as the first dialog shown during setup; an earlier dialog would shift
        // this index.
        var dialog = ShadowDialog.getShownDialogs().get(0);
        var root = dialog.getWindow().getDecorView();
        assertTrue(LauncherTestSupport.findLabel(root, app.getString(R.string.dialog_app_usage_tips)).isShown());
        // The label is searched for with the agree string upper-cased, so the lookup must use the
        // same case as the button shows.
        LauncherTestSupport.findLabel(root, app.getString(R.string.dialog_agree).toUpperCase()).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }

    /** The tick plays before the dialog closes; the percent dialog's cancel closes it. */
    @Test
    public void progressDialogsCloseAfterTickOrCancel() {
        var activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the dismiss lambda set a flag, because captured locals must be
        // effectively final.
        boolean[] dismissed = {false};
        var tick = TickProgressDialog.create(activity, "Applying", d -> dismissed[0] = true);
        tick.show();
        // dismissAnimated(false) does not close at once: the dialog still shows until the main
        // looper runs the delayed close.
        tick.dismissAnimated(false);
        assertTrue(tick.isShowing());
        // Advancing the main looper by one second runs the pending close and then the dismiss
        // listener, which sets the flag.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(tick.isShowing());
        assertTrue(dismissed[0]);

        var percent = PercentProgressDialog.create(activity, "Downloading");
        percent.show();
        percent.findViewById(R.id.bav).performClick();
        assertFalse(percent.isShowing());
    }
}
