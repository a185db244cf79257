/*
 * Tests the data-usage screen that the launcher opens for a user under the consent rule who has
 * not answered. start() reaches that screen the way a user would, by building it from the intent
 * the launcher started. One test accepts through the view with id s8. The other backs out and
 * checks that a confirmation dialog comes first and that its negative button keeps the screen
 * open. It then checks that confirming leaves the state at TO_BE_CONFIRMED.
 */
package com.belbera.zodiac.launcher.desktop.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.support.v7.app.AlertDialog;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;
import com.priledor.style.picscollage.GdprManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * tools-25: the home screen of a GDPR user who has not answered opens the data-usage screen; it
 * stores acceptance; leaving it asks first and stores nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUsageAcquireActivityTest {

    @Before
    public void setUp() {
        // The static context must be set before start(), which reads the telephony service through
        // it.
        BaseApplication.context = RuntimeEnvironment.getApplication();
    }

    private static DataUsageAcquireActivity start() {
        // A "de" SIM country puts the user under the consent rule, so the launcher is expected to
        // start the data-usage screen.
        shadowOf((TelephonyManager) BaseApplication.context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        DataUsageAcquireActivity activity = Robolectric.buildActivity(DataUsageAcquireActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Idling lets work the new activity posted run before the test clicks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void acceptStoresConsentAndCloses() {
        DataUsageAcquireActivity activity = start();
        activity.findViewById(R.id.s8).performClick();
        assertEquals(GdprManager.ConsentState.ACCEPTED, GdprManager.getConsentState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingAsksFirstAndKeepsTheQuestionOpen() {
        DataUsageAcquireActivity activity = start();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // A second attempt to leave, through the view with id j9, asks again. This time the
        // positive button closes the screen without storing acceptance.
        activity.findViewById(R.id.j9).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((AlertDialog) again).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(GdprManager.ConsentState.TO_BE_CONFIRMED, GdprManager.getConsentState());
    }
}
