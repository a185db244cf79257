/*
 * Checks the album shortcut's timed hand-off on Robolectric's paused main looper. The activity is
 * set up, virtual time is advanced in two steps, and the started intent is read only after the
 * second step.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

// job album-18: the album shortcut shows the splash for an ad, then (no ad after 4 s) opens the album.
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AlbumShortcutActivityTest {

    @Test
    public void opensTheAlbumWhenNoAdComes() {
        AlbumShortcutActivity activity = Robolectric.buildActivity(AlbumShortcutActivity.class).setup().get();
        // Three seconds is short of the 4 s wait, so no activity may have been started yet; the
        // null check shows the hand-off is not immediate.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Two more seconds bring virtual time to 5 s, past the 4 s wait, so the delayed start of
        // the album runs now.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("intent_extra_album_from_shortcut", album.getStringExtra("intent_extra_album_from_key"));
        assertTrue(activity.isFinishing());
    }
}
