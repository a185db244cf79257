/*
 * Covers the private-album passcode screen. setUp() resets the shared context, grants storage
 * permissions and empties the album before each test. start() opens the screen in a given mode:
 * these tests use 1 to set a new passcode and 4 to ask for the stored one. A locked state is made
 * by saving a passcode and then posting the session-end event, which leaves the album's data not
 * ready until the right passcode is typed.
 */
package com.lantavel.colorcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.priledor.style.picscollage.AlbumActivityTest;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.MediaDbHelper;
import com.priledor.style.picscollage.PhotoLockUtils;
import com.priledor.style.picscollage.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** album-10: the private-album passcode is set and confirmed, stored, and asked for; a wrong one is refused. */
@RunWith(RobolectricTestRunner.class)
public class PrivateAlbumPasswordActivityTest {

    @Before
    public void setUp() {
        // The Application of this test (statics outlive a test).
        BaseApplication.context = RuntimeEnvironment.getApplication();
        // Storage read and write are granted before any screen is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Each test starts with an empty private album and no passcode.
        AlbumActivityTest.freshPrivateAlbum();
    }

    private PrivateAlbumPasswordActivity start(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateAlbumPasswordActivity.class);
        // The mode goes in as an int extra under "EXTRA_INIT_MODE".
        intent.putExtra("EXTRA_INIT_MODE", mode);
        return Robolectric.buildActivity(PrivateAlbumPasswordActivity.class, intent).setup().get();
    }

    @Test
    public void newPasscodeIsConfirmedThenStored() {
        PrivateAlbumPasswordActivity activity = start(1);
        TextView tip = activity.findViewById(R.id.pwd_tip_info);
        AlbumActivityTest.type(activity, "1234");
        // The first four digits only move the screen on to asking for them again.
        assertEquals(activity.getString(R.string.album_confirm_new_pwd), tip.getText().toString());
        AlbumActivityTest.type(activity, "9999");
        // A different second entry is refused, and the screen stays open.
        assertEquals(activity.getString(R.string.album_not_confirm_new_pwd), tip.getText().toString());
        assertFalse(activity.isFinishing());

        AlbumActivityTest.type(activity, "1234");
        // A matching entry closes the screen with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The stored value is the MD5 digest of "1234", not the digits themselves.
        assertArrayEquals(PhotoLockUtils.md5("1234"), MediaDbHelper.getInstance().loadMessage());
    }

    @Test
    public void storedPasscodeIsAskedAndAWrongOneRefused() {
        MediaDbHelper.getInstance().saveMessage("2580");
        // A later session: the album is locked again.
        EventBus.post("hs.app.session.SESSION_END");
        ShadowLooper.idleMainLooper();
        assertFalse(MediaDbHelper.getInstance().isDataReady());
        PrivateAlbumPasswordActivity activity = start(4);
        View forgot = activity.findViewById(R.id.forget_pwd_tip);
        // The forgot tip stays hidden until a wrong passcode is typed.
        assertEquals(View.INVISIBLE, forgot.getVisibility());

        AlbumActivityTest.type(activity, "1111");
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, forgot.getVisibility());
        // A wrong passcode keeps the album locked and the screen open.
        assertFalse(MediaDbHelper.getInstance().isDataReady());

        AlbumActivityTest.type(activity, "2580");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The right passcode unlocks the album and closes the screen with RESULT_OK.
        assertTrue(MediaDbHelper.getInstance().isDataReady());
    }

    /** With no recovery mail saved, the account picked after "forgot" must still be verified before a new passcode. */
    @Test
    public void forgottenPasscodeWithoutRecoveryMailIsNotResetByPickingAnAccount() {
        MediaDbHelper.getInstance().saveMessage("2580");
        EventBus.post("hs.app.session.SESSION_END");
        ShadowLooper.idleMainLooper();
        // The recovery mail file, under the static rootDir read by reflection, is deleted so that
        // no mail is saved.
        new File((String) ReflectionHelpers.getStaticField(PhotoLockUtils.class, "rootDir"),
                ".privateSecurity/mailbox_account.txt").delete();
        // One account is added to the shadow account manager, so the picker has an item at index
        // 0.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("me@example.com", "com.google"));
        PrivateAlbumPasswordActivity activity = start(4);
        TextView tip = activity.findViewById(R.id.pwd_tip_info);
        AlbumActivityTest.type(activity, "1111");

        activity.findViewById(R.id.forget_pwd_tip).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // me@example.com
        ShadowLooper.idleMainLooper();
        // After the pick, the tip asks for the current passcode again, not a new one.
        assertEquals(activity.getString(R.string.album_input_pwd), tip.getText().toString());
        // The picked account is now saved as the recovery mail.
        assertEquals("me@example.com", PhotoLockUtils.loadMailboxAccount());
    }
}
