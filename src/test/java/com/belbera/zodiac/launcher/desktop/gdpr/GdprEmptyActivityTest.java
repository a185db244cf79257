package com.belbera.zodiac.launcher.desktop.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.GdprConsent;
import com.priledor.style.picscollage.GdprManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** tools-27: the consent dialog is shown until consent is accepted; the answer is stored and obeyed. */
@RunWith(RobolectricTestRunner.class)
public class GdprEmptyActivityTest {

    @Before
    public void setUp() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) AppContext2.context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("de");
    }

    private static AlertDialog startAndGetDialog() {
        Robolectric.buildActivity(GdprEmptyActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void agreeingStoresConsentAndLetsDataBeUsed() {
        assertTrue(GdprConsent.isConsentRequired());
        assertFalse(GdprConsent.isConsentGiven());

        AlertDialog dialog = startAndGetDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(GdprManager.ConsentState.ACCEPTED, GdprManager.getConsentState());
        assertTrue(GdprConsent.isConsentGiven());
    }

    @Test
    public void decliningKeepsTheQuestionOpenAndAcceptedConsentShowsNothing() {
        AlertDialog dialog = startAndGetDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(GdprManager.ConsentState.TO_BE_CONFIRMED, GdprManager.getConsentState());
        assertFalse(GdprConsent.isConsentGiven());

        GdprConsent.setAccepted(true);
        int shown = ShadowDialog.getShownDialogs().size();
        startAndGetDialog();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void listenersLearnOfChangesAndUsersOutsideTheEuNeedNoConsent() {
        GdprManager.ConsentState[] seen = new GdprManager.ConsentState[1];
        GdprManager.ConsentListener listener = (oldState, newState) -> seen[0] = newState;
        GdprConsent.addConsentListener(listener);
        GdprConsent.setConsentGranted(false);
        GdprManager.removeListener(listener);
        assertEquals(GdprManager.ConsentState.DECLINED, seen[0]);
        assertEquals(GdprManager.ConsentStatus.DECLINED, GdprManager.getConsentStatus());

        TelephonyManager tm = (TelephonyManager) AppContext2.context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("us");
        assertFalse(GdprManager.isGdprEnabled());
        assertTrue(GdprConsent.isConsentGiven());
    }
}
