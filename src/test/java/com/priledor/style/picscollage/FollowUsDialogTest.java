/*
 * Drives a follow-us dialog inside a bare Robolectric activity and records what its listener
 * receives in two lists: the intents handed out and the dismiss reports. The first dialog is
 * shown, its title is checked, and both profile buttons are clicked. A result code of 2 is then
 * set before dismiss, which must produce one report and clear the follower-alert flag in the
 * follow_us preferences. A second dialog on the same activity gets the same result code but is
 * closed with its close button, and it must add no report.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** fun-22: the follow-us dialog hands the chosen social profile to its page; only a follow result reports back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FollowUsDialogTest {

    @Test
    public void profilesGoToTheListenerAndAFollowResultIsReported() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Holds the intents in click order, so index 0 is the Instagram button's and index 1 the
        // Facebook button's.
        List<Intent> opened = new ArrayList<>();
        // Both dialogs' listeners share this list, so its size after each dismissal shows whether
        // a report was made.
        List<String> dismissed = new ArrayList<>();
        FollowUsDialog dialog = new FollowUsDialog(activity, "save_page", "Follow us to unlock");
        dialog.setListener(new FollowUsDialog.FollowUsListener() {
            @Override
            public void onOpenProfile(Intent intent) {
                opened.add(intent);
            }

            @Override
            public void onDismissed() {
                dismissed.add("dismissed");
            }
        });
        // The dialog has to be shown before findViewById can reach its views; the title checked
        // next is the third constructor argument.
        dialog.show();
        assertEquals("Follow us to unlock", ((TextView) dialog.findViewById(R.id.follow_us_title_id)).getText().toString());

        dialog.findViewById(R.id.follow_us_ins_id).performClick();
        dialog.findViewById(R.id.follow_us_face_id).performClick();
        assertEquals(2, opened.size());
        assertTrue(opened.get(0).getDataString().contains("instagram"));
        assertEquals(Intent.ACTION_VIEW, opened.get(1).getAction());
        assertTrue(opened.get(1).getDataString().startsWith("https://m.facebook.com/"));
        // A click stamps the dialog's last click time, so after two clicks it must be positive.
        assertTrue(dialog.getLastClickTime() > 0);

        // Back from the profile with a follow: the page sets result 2, and dismissing reports it.
        FollowUsPrefs.setFollowerAlertShown(true);
        // The result code is set before dismiss because dismissal is where the report is decided.
        dialog.setResultCode(2);
        dialog.dismiss();
        assertEquals(1, dismissed.size());
        // The read defaults to true, so false can only come from a value written to the follow_us
        // file during this flow.
        assertFalse(activity.getSharedPreferences("follow_us", Context.MODE_PRIVATE).getBoolean("SHOW_FOLLOWER_ALERT", true));

        // The close button dismisses without a report.
        FollowUsDialog again = new FollowUsDialog(activity, "save_page", "Follow us");
        again.setListener(new FollowUsDialog.FollowUsListener() {
            @Override
            public void onOpenProfile(Intent intent) {
            }

            @Override
            public void onDismissed() {
                dismissed.add("again");
            }
        });
        again.show();
        again.setResultCode(2);
        // The result code is again 2, yet this close path must not call onDismissed, so the count
        // stays at the 1 left by the first dialog.
        again.findViewById(R.id.follow_close_btn).performClick();
        assertFalse(again.isShowing());
        assertEquals(1, dismissed.size());
    }
}
