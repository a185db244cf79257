/*
 * Robolectric tests of the recovery e-mail screen. A helper builds the screen from an intent that
 * carries an Account array under "intent_key_account". One test drives the whole path from the
 * private album: the add-account request ends with no account, the album launches this screen for
 * a result, a typed address comes back and is stored, and the album moves on to the passcode step.
 * The other test checks that a malformed address keeps the screen open with an error toast, and
 * that Back asks first and then closes with RESULT_CANCELED.
 */
package com.lantavel.colorcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.priledor.style.picscollage.AlbumActivity;
import com.priledor.style.picscollage.AlbumActivityTest;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.PhotoLockUtils;
import com.priledor.style.picscollage.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** album-12: the recovery e-mail is typed or picked and returned to the private album. */
@RunWith(RobolectricTestRunner.class)
public class SetEmailActivityTest {

    @Before
    public void setUp() {
        // The app's Application (an BaseApplication) records the context; without it, record it here.
        if (BaseApplication.getContext() == null) {
            BaseApplication.context = RuntimeEnvironment.getApplication();
        }
    }

    /**
     * With no arguments the varargs array is empty, not null, so the extra is always present.
     */
    private SetEmailActivity start(Account... accounts) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetEmailActivity.class);
        intent.putExtra("intent_key_account", accounts);
        ActivityController<SetEmailActivity> controller = Robolectric.buildActivity(SetEmailActivity.class, intent);
        // setup() runs create, start and resume, so the views exist before the test types into
        // them or clicks them.
        return controller.setup().get();
    }

    // job album-12: no account could be added for the private album, so the recovery e-mail is typed and returned to it.
    @Test
    public void typedAddressIsReturnedToThePrivateAlbum() {
        AlbumActivityTest.freshPrivateAlbum();
        // Granted up front, so the click below goes on to the account request rather than stopping
        // at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        ((ViewPager) album.findViewById(R.id.album_view_pager)).setCurrentItem(2);
        // Past the permission helper's double-tap guard.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        album.findViewById(R.id.confirm_to_login_google_account).performClick();
        // The system's add-account request ends without an account (no Google authenticator here).
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getStaticField(
                ShadowAccountManager.class, "pendingAddFuture"), "start");
        // Delivers the callback of the finished account request, so the album has reacted before
        // its started activity is read.
        ShadowLooper.idleMainLooper();
        // peek leaves the request queued; the same intent builds the e-mail screen and later
        // matches the result handed back to the album.
        Intent request = shadowOf(album).peekNextStartedActivityForResult().intent;
        assertEquals(SetEmailActivity.class.getName(), request.getComponent().getClassName());

        SetEmailActivity activity = Robolectric.buildActivity(SetEmailActivity.class, request).setup().get();
        ((EditText) activity.findViewById(R.id.email_input)).setText("me@example.com");
        activity.findViewById(R.id.set_email).performClick();
        assertTrue(activity.isFinishing());
        // receiveResult passes the screen's result code and intent to the album as
        // onActivityResult would, matched to the request by its intent.
        shadowOf(album).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals("me@example.com", PhotoLockUtils.loadMailboxAccount());
        // On to choosing the passcode.
        assertEquals(View.VISIBLE, album.findViewById(R.id.password_layout).getVisibility());
    }

    @Test
    public void malformedAddressStaysAndLeavingAsksFirst() {
        SetEmailActivity activity = start(new Account("me@example.com", "com.google"));
        EditText input = activity.findViewById(R.id.email_input);
        input.setText("not-an-address");

        // The typed text is checked on the click; "not-an-address" fails, so the screen stays open
        // and only a toast appears.
        activity.findViewById(R.id.set_email).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.toast_set_email_error), ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        // Back does not finish at once; idling lets the confirmation dialog it raises appear.
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the negative button's click handler run before the screen's state is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // RESULT_CANCELED is also an activity's default result code, so this also shows that no OK
        // result was set on the way out.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
