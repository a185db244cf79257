/*
 * Shows a counting subclass of ThemedDialogFragment on a bare activity and sends
 * close-system-dialogs broadcasts with reason homekey. The subclass counts calls to
 * onHelperChanged, which must reach 1 while the activity is started and stay at 1 after pause and
 * stop.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** customize-26: a themed dialog fragment hears Home presses while started, not after it stops. */
@RunWith(RobolectricTestRunner.class)
public class ThemedDialogFragmentTest {

    public static class CountingDialog extends ThemedDialogFragment {
        int homePresses;

        @Override
        protected void onHelperChanged() {
            // Each call counts as one Home press heard by the dialog.
            homePresses++;
        }
    }

    private static void pressHome() {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Idles so the broadcast reaches registered receivers before the count is read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void homePressReachesTheDialogOnlyWhileStarted() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        CountingDialog dialog = new CountingDialog();
        dialog.show(controller.get().getFragmentManager(), "themed");
        // show commits its transaction later, so it is run now to create the dialog before
        // isShowing is checked.
        controller.get().getFragmentManager().executePendingTransactions();
        assertTrue(dialog.getDialog().isShowing());

        pressHome();
        assertEquals(1, dialog.homePresses);

        // After stop, a further Home press must leave the count unchanged.
        controller.pause().stop();
        pressHome();
        assertEquals(1, dialog.homePresses);
    }
}
