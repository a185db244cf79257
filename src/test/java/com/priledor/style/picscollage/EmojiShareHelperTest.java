package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * fun-15: one emoji goes out through the share sheet. (EmojiToShareAdActivity itself shows the
 * emoji in android-gif-drawable's GifImageView, whose native library cannot load on the test host,
 * so the test drives the share helper that its Share button calls.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext2.class)
public class EmojiShareHelperTest {

    @Before
    public void forgetFileProviderPaths() {
        AlbumActivityTest.forgetFileProviderPaths();
    }

    @Test
    public void emojiIsCopiedAndOfferedToTheShareSheet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File png = new File(app.getCacheDir(), "smile.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EmojiInfo emoji = new EmojiInfo(png.getAbsolutePath(), "smile", ImageFormat2.PNG, false, null, null);
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<EmojiInfo> ready = new ArrayList<>();
        EmojiShareHelper.shareEmoji(activity, emoji, new EmojiShareHelper.ShareCallback() {
            @Override
            public void onTimeout() {
                throw new AssertionError("timed out");
            }

            @Override
            public void onReady(EmojiInfo info) {
                ready.add(info);
            }
        });

        Intent chooser = null;
        for (int i = 0; i < 200 && chooser == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.belbera.zodiac.launcher.fileprovider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith(".png"));
        for (int i = 0; i < 100 && ready.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, ready.size());
    }
}
