/*
 * Sends the SHOW_GUIDE_DIALOG broadcast to a launcher running under the zmojilibrary process name
 * and walks through the guide dialog it shows. A broadcast without the app-drawer icon path shows
 * nothing. With both paths, the positive button moves from the bos view to bot and then bou, and
 * the negative button closes the dialog. Afterwards the last two recorded broadcasts must carry
 * the wallpaper path and then the icon path back. A repeat broadcast in the same session must not
 * produce a new dialog.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.belbera.zodiac.launcher.HostShadows;
import com.belbera.zodiac.launcher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * fun-26: the zmoji library's broadcast, heard in its process (zmojilibrary), shows the guide: wallpaper, all-apps icon
 * and restart, once per session.
 */
@RunWith(RobolectricTestRunner.class)
public class ZmojiGuideReceiverTest {

    /**
     * A class rule, so the process name applies for the whole class and is in place before each
     * test sets up the launcher.
     */
    @ClassRule
    public static final ExternalResource ZMOJI_PROCESS = HostShadows.startIn("zmojilibrary");

    /**
     * Writes an 8x8 PNG into the cache directory and returns its absolute path, so each extra
     * names an image file that exists.
     */
    private static String avatar(Application app, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static void deliver(Application app, String wallpaper, String icon) {
        Intent intent = new Intent("com.futurebits.zmoji.lib.intent.action.SHOW_GUIDE_DIALOG")
                .putExtra("com.futurebits.zmoji.lib.extra.GUIDE_WALLPAPER", wallpaper)
                .putExtra("com.futurebits.zmoji.lib.extra.GUIDE_APP_DRAWER", icon);
        app.sendBroadcast(intent);
        // 300 ms of looper time lets the broadcast be delivered and whatever the receiver posts
        // run before dialogs are inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void guideStepsSendTheAvatarOnAndShowOncePerSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LauncherTestSupport.launcher().setup();
        String wallpaper = avatar(app, "wallpaper.png");
        String icon = avatar(app, "icon.png");

        deliver(app, wallpaper, null);
        // With the icon extra null, no dialog is shown at all.
        assertEquals(null, ShadowDialog.getLatestDialog());

        deliver(app, wallpaper, icon);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bos).getVisibility());
        dialog.findViewById(R.id.zmoji_guide_positive).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.bos).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bot).getVisibility());
        dialog.findViewById(R.id.zmoji_guide_positive).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bou).getVisibility());
        dialog.findViewById(R.id.zmoji_guide_negative).performClick();
        assertFalse(dialog.isShowing());

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The wallpaper broadcast must be second to last and the icon broadcast last, in that
        // order.
        Intent setWallpaper = sent.get(sent.size() - 2);
        assertEquals("com.futurebits.zmoji.lib.intent.action.SET_AS_WALLPAPER", setWallpaper.getAction());
        assertEquals(wallpaper, setWallpaper.getStringExtra("com.futurebits.zmoji.lib.extra.SET_AS_WALLPAPER"));
        Intent setIcon = sent.get(sent.size() - 1);
        assertEquals("com.futurebits.zmoji.lib.intent.action.SET_AS_ALL_APPS_ICON", setIcon.getAction());
        assertEquals(icon, setIcon.getStringExtra("com.futurebits.zmoji.lib.extra.SET_AS_ALL_APPS_ICON"));

        // Same session: the guide is not offered again.
        deliver(app, wallpaper, icon);
        // The latest dialog is still the earlier one, so the third broadcast created none.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
