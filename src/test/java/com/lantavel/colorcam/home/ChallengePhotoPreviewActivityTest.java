/*
 * Opens the challenge photo page with a photo URI extra and follows its path to Instagram. The
 * hashtag must be on the clipboard as soon as setup ends. Continue shows a tip whose text includes
 * the hashtag, and Close hides it. Continue followed by Got it sends the same photo to the
 * Instagram package as a JPEG share and finishes the page.
 */
package com.lantavel.colorcam.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** fun-13: the challenge photo page copies the hashtag and sends the photo to Instagram. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChallengePhotoPreviewActivityTest {

    @Test
    public void hashtagIsCopiedAndPhotoSentToInstagram() {
        Uri photo = Uri.parse("file:///sdcard/DCIM/challenge.jpg");
        Intent start = new Intent().putExtra("EXTRA_PHOTO_URI", photo);
        ChallengePhotoPreviewActivity activity =
                Robolectric.buildActivity(ChallengePhotoPreviewActivity.class, start).setup().get();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is read right after setup, so the copy has to happen while the page is created,
        // with no click.
        assertEquals("#sweetcamera", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        View tip = activity.findViewById(R.id.rl_tip);
        activity.findViewById(R.id.tv_continue).performClick();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.tv_desc)).getText().toString().contains("#sweetcamera"));
        activity.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, tip.getVisibility());

        // The tip is opened a second time because Close hid it; Got it on that tip is what sends
        // the share.
        activity.findViewById(R.id.tv_continue).performClick();
        activity.findViewById(R.id.tv_got_it).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals("image/jpeg", sent.getType());
        assertEquals(photo, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(activity.isFinishing());
    }
}
