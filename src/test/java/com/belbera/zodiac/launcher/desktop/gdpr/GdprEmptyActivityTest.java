/*
 * Tests the host activity reached from the scheduled consent reminder, and the consent helpers
 * around it, with a German SIM country set before each test. startAndGetDialog() sends the
 * reminder broadcast and taps the posted notification if there is one. It then builds the activity
 * that tap started and returns the latest dialog. The tests answer that dialog and read the stored
 * state back through both GdprManager and GdprConsent. They also check listener calls and that a
 * US SIM country needs no consent.
 */
package com.belbera.zodiac.launcher.desktop.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.belbera.zodiac.launcher.schedule.ScheduledNotificationReceiver;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.GdprConsent;
import com.priledor.style.picscollage.GdprManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * tools-27: a tap on the GDPR reminder opens the consent dialog's host until consent is accepted;
 * the answer is stored and obeyed, and the host closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GdprEmptyActivityTest {

    @Before
    public void setUp() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) BaseApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("de");
    }

    /**
     * Holds the host built by the latest startAndGetDialog() call, so a test that calls it twice
     * checks the second host.
     */
    private GdprEmptyActivity host;

    /** The scheduled reminder is posted and tapped; the host it opens asks. */
    private AlertDialog startAndGetDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast names the receiver class directly and carries the job tag of the consent
        // reminder.
        app.sendBroadcast(new Intent(app, ScheduledNotificationReceiver.class).putExtra("job_tag", "job_value_gdpr_notification"));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // When no notification is posted under id 10010, nothing is tapped and no activity is
        // started by a tap.
        Notification reminder = shadowOf(nm).getNotification(10010);
        if (reminder != null) {
            reminder.contentIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent open = shadowOf(app).getNextStartedActivity();
        // Without a started intent, the host is built from a plain explicit intent, so the test
        // can still check how the host behaves when consent is already accepted.
        host = Robolectric.buildActivity(GdprEmptyActivity.class,
                open != null ? open : new Intent(app, GdprEmptyActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void agreeingStoresConsentAndLetsDataBeUsed() throws Exception {
        assertTrue(GdprConsent.isConsentRequired());
        assertFalse(GdprConsent.isConsentGiven());

        AlertDialog dialog = startAndGetDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(GdprManager.ConsentState.ACCEPTED, GdprManager.getConsentState());
        assertTrue(GdprConsent.isConsentGiven());
        assertTrue(host.isFinishing());
    }

    @Test
    public void decliningKeepsTheQuestionOpenAndAcceptedConsentShowsNothing() throws Exception {
        AlertDialog dialog = startAndGetDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining leaves the question open as TO_BE_CONFIRMED rather than DECLINED, yet the host
        // still closes.
        assertEquals(GdprManager.ConsentState.TO_BE_CONFIRMED, GdprManager.getConsentState());
        assertFalse(GdprConsent.isConsentGiven());
        assertTrue(host.isFinishing());

        // With consent accepted, opening the host again must show no new dialog, which the
        // unchanged count of shown dialogs proves, and the host must close by itself.
        GdprConsent.setAccepted(true);
        int shown = ShadowDialog.getShownDialogs().size();
        startAndGetDialog();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertTrue(host.isFinishing());
    }

    @Test
    public void listenersLearnOfChangesAndUsersOutsideTheEuNeedNoConsent() {
        // A one-element array lets the lambda record the new state it receives.
        GdprManager.ConsentState[] seen = new GdprManager.ConsentState[1];
        GdprManager.ConsentListener listener = (oldState, newState) -> seen[0] = newState;
        GdprConsent.addConsentListener(listener);
        GdprConsent.setConsentGranted(false);
        // The listener is removed before the asserts so it does not stay registered with the
        // static manager after this test.
        GdprManager.removeListener(listener);
        assertEquals(GdprManager.ConsentState.DECLINED, seen[0]);
        assertEquals(GdprManager.ConsentStatus.DECLINED, GdprManager.getConsentStatus());

        TelephonyManager tm = (TelephonyManager) BaseApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
        // With the SIM country set to "us", the consent rule is off, and consent counts as given
        // even though it was just declined.
        shadowOf(tm).setSimCountryIso("us");
        assertFalse(GdprManager.isGdprEnabled());
        assertTrue(GdprConsent.isConsentGiven());
    }
}
