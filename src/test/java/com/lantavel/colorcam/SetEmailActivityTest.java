package com.lantavel.colorcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** album-12: the recovery e-mail is typed or picked and returned to the private album. */
@RunWith(RobolectricTestRunner.class)
public class SetEmailActivityTest {

    @Before
    public void setUp() {
        // The app's Application (an AppContext2) records the context; without it, record it here.
        if (AppContext2.getContext() == null) {
            AppContext2.context = RuntimeEnvironment.getApplication();
        }
    }

    private SetEmailActivity start(Account... accounts) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetEmailActivity.class);
        intent.putExtra("intent_key_account", accounts);
        ActivityController<SetEmailActivity> controller = Robolectric.buildActivity(SetEmailActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void firstAccountIsOfferedAndAValidAddressIsReturned() {
        SetEmailActivity activity = start(new Account("me@example.com", "com.google"),
                new Account("other@example.com", "com.google"));
        EditText input = activity.findViewById(R.id.email_input);
        assertEquals("me@example.com", input.getText().toString());
        // Two accounts: the drop-down arrow for picking another is shown.
        assertNotNull(input.getCompoundDrawables()[2]);

        activity.findViewById(R.id.set_email).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("me@example.com", shadowOf(activity).getResultIntent().getStringExtra("intent_key_result_email"));
    }

    @Test
    public void malformedAddressStaysAndLeavingAsksFirst() {
        SetEmailActivity activity = start(new Account("me@example.com", "com.google"));
        EditText input = activity.findViewById(R.id.email_input);
        input.setText("not-an-address");

        activity.findViewById(R.id.set_email).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.toast_set_email_error), ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
