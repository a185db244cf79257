/*
 * Follows a forgotten passcode from the album screen to the info page. It stores a passcode, locks
 * the album and saves a recovery mail, then enters a wrong passcode and confirms the forget
 * dialog. Because the recovery account can't be verified, the album starts the info page, which
 * must name that mail and close on confirm.
 */
package com.lantavel.colorcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.priledor.style.picscollage.AlbumActivity;
import com.priledor.style.picscollage.AlbumActivityTest;
import com.priledor.style.picscollage.MediaDbHelper;
import com.priledor.style.picscollage.PhotoLockUtils;
import com.priledor.style.picscollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** album-11: a forgotten private-album passcode that the recovery account can't verify leads to the info naming that e-mail; confirm closes it. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasscodeActivityTest {

    @Test
    public void failedVerificationShowsTheInfoAndConfirmCloses() {
        // Starts from an empty private album, and 228 then stores "2580" as its passcode.
        AlbumActivityTest.freshPrivateAlbum();
        MediaDbHelper.getInstance().saveMessage("2580");
        // Marking the data not ready leaves the album locked, so the passcode screen shows.
        MediaDbHelper.getInstance().setDataReady(false);
        PhotoLockUtils.saveMailboxAccount("me@example.com");
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        ((ViewPager) album.findViewById(R.id.album_view_pager)).setCurrentItem(2);
        // Draining the main looper after the page switch lets the private page's passcode entry
        // appear before typing.
        ShadowLooper.idleMainLooper();
        // "1111" does not match the stored passcode, so the forget tip becomes usable.
        AlbumActivityTest.type(album, "1111");
        album.findViewById(R.id.forget_pwd_tip).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining again lets the failed account check run and start the next screen.
        ShadowLooper.idleMainLooper();

        Intent info = shadowOf(album).getNextStartedActivity();
        assertEquals(ForgetPasscodeActivity.class.getName(), info.getComponent().getClassName());
        // Building from the started intent keeps its extras, which carry the mail shown below.
        ForgetPasscodeActivity activity = Robolectric.buildActivity(ForgetPasscodeActivity.class, info).setup().get();
        // The info text is the format string filled with the saved mail.
        assertEquals(activity.getString(R.string.forget_passcode_info, "me@example.com"),
                ((TextView) activity.findViewById(R.id.forget_pwd_info)).getText().toString());
        activity.findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
    }
}
