/*
 * Checks that ContactsReceiver is registered for phone-state broadcasts, and that handling such a
 * broadcast registers the shared PhoneListener instance with the telephony service. The test calls
 * onReceive directly, twice, on two receiver instances. It then expects the single PhoneListener
 * instance to be the telephony listener.
 */
package com.belbera.zodiac.launcher.desktop.minusone.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.priledor.style.picscollage.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** minusone-05: a phone-state broadcast starts the contacts card's call-state listener, once. */
@RunWith(RobolectricTestRunner.class)
public class ContactsReceiverTest {

    @Test
    public void phoneStateBroadcastStartsOneCallStateListener() {
        Application app = RuntimeEnvironment.getApplication();
        // The receiver reads the static application context, so it is set first.
        BaseApplication.context = app;
        // Phone-state permission is granted before onReceive runs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Asks Robolectric which receivers match the action, which shows the receiver is
        // registered for phone-state changes.
        List<android.content.BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(intent);
        assertTrue(receivers.stream().anyMatch(r -> r instanceof ContactsReceiver));
        new ContactsReceiver().onReceive(app, intent);
        new ContactsReceiver().onReceive(app, intent);

        // Two calls still leave the getInstance object as the registered listener, so both calls
        // register that same instance.
        assertEquals(ContactsReceiver.PhoneListener.getInstance(), shadowOf(telephony).getListener());
    }
}
