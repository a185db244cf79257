/*
 * Checks the consent switch on the data-usage settings screen. A click on the view with id s9
 * turns the switch with id s_ on and stores ACCEPTED. A click while the switch is on opens a
 * dialog first. The negative button must leave both the switch and the stored state as they were,
 * and only the positive button turns the switch off and moves the state away from ACCEPTED.
 */
package com.belbera.zodiac.launcher.desktop.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CompoundButton;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.GdprManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** tools-26: the consent switch stores acceptance; turning it off asks first, and only confirming revokes. */
@RunWith(RobolectricTestRunner.class)
public class DataUsageSettingsActivityTest {

    @Before
    public void setUp() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void switchOnStoresConsentAndRevokingAsksFirst() {
        DataUsageSettingsActivity activity = Robolectric.buildActivity(DataUsageSettingsActivity.class).setup().get();
        CompoundButton consent = activity.findViewById(R.id.s_);
        // Robolectric gives each test fresh storage, so no consent is stored and the switch starts
        // off.
        assertFalse(consent.isChecked());

        activity.findViewById(R.id.s9).performClick();
        assertTrue(consent.isChecked());
        assertEquals(GdprManager.ConsentState.ACCEPTED, GdprManager.getConsentState());

        activity.findViewById(R.id.s9).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the dialog's dismissal run before the switch is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(consent.isChecked());
        assertEquals(GdprManager.ConsentState.ACCEPTED, GdprManager.getConsentState());

        activity.findViewById(R.id.s9).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isChecked());
        // Any state other than ACCEPTED passes, since the test does not fix which state revoking
        // leaves.
        assertTrue(GdprManager.getConsentState() != GdprManager.ConsentState.ACCEPTED);
    }
}
