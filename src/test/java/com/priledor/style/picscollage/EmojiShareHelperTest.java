/*
 * Runs in the emoji process and checks that the emoji share page passes a GIF emoji to the system
 * share sheet. The test writes a GIF file to the cache folder, starts the share page the way the
 * emoji screen does, and taps the page's am6 view. It then waits for the chooser intent and checks
 * what it wraps: an ACTION_SEND of type image/gif whose stream is a content URI from the
 * launcher's file provider.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.belbera.zodiac.launcher.HostShadows;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.emoji.EmojiToShareAdActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * fun-15: the emoji screen's share page (in the emoji process) shows one animated emoji in its GIF view; its Share
 * button offers the emoji to the share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiShareHelperTest {

    /**
     * As a class rule, this puts the whole class in the "emoji" process before any of its tests
     * run.
     */
    @ClassRule
    public static final ExternalResource EMOJI_PROCESS = HostShadows.startIn("emoji");

    @Before
    public void forgetFileProviderPaths() {
        // Clears file provider roots cached by an earlier test, so this test's cache folder is
        // resolved afresh when its URI is built.
        AlbumActivityTest.forgetFileProviderPaths();
    }

    @Test
    public void sharePageOffersTheEmojiToTheShareSheet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File gif = new File(app.getCacheDir(), "smile.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            // Writes the decoded bytes as the file's contents, so the page has a real .gif file to
            // share.
            out.write(Base64.decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==", Base64.DEFAULT));
        }
        EmojiInfo emoji = new EmojiInfo(gif.getAbsolutePath(), "smile", EmojiFormat.GIF, false, null, null);
        EmojiToShareAdActivity.start(app, emoji, "Cats"); // as the emoji screen does on a tap
        // start only sends an intent through the application, so the page is built from the intent
        // that start queued.
        EmojiToShareAdActivity page = Robolectric.buildActivity(EmojiToShareAdActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        page.findViewById(R.id.am6).performClick();
        Intent chooser = null;
        // The chooser is started after work off the main thread, so each round sleeps in real time
        // and then runs what was posted to the main looper. After 200 rounds of 20 ms (about 4 s)
        // the loop gives up, and assertNotNull below fails.
        for (int i = 0; i < 200 && chooser == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(page).getNextStartedActivity();
        }
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/gif", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority shows the file went out as a file provider content URI, not as a plain
        // file path.
        assertEquals("com.belbera.zodiac.launcher.fileprovider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith(".gif"));
    }
}
