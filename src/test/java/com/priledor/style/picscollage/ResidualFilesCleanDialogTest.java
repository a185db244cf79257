package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.junkclean.JunkCleanAnimationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * tools-13: an app removed with a leftover folder gets the residual-files offer floating over the
 * screen; Clean starts the clean animation (type 2) with the folder's size and the offer leaves.
 * An app installed while its APK lies in Download gets the obsolete-APK offer.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidualFilesCleanDialogTest {

    /** A 2 KB file in the leftover folder of pkg on shared storage. */
    public static File leftover(String pkg) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg + "/save.bin");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file;
    }

    /** The system broadcast of pkg's removal, to the receivers the app registered at start. */
    public static void sendRemoved(String pkg) {
        shadowOf(Looper.getMainLooper()).idle();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void removedAppsLeftoverIsOfferedAndCleanStartsTheAnimation() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        leftover("com.oldgame");
        sendRemoved("com.oldgame");

        ResidualFilesCleanDialog dialog = LauncherTestSupport.floating(ResidualFilesCleanDialog.class);
        assertTrue(dialog.isWindowShowing());
        assertEquals("com.oldgame", ((TextView) dialog.findViewById(R.id.a1v)).getText().toString());

        dialog.findViewById(R.id.abo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent clean = shadowOf(app).getNextStartedActivity();
        assertEquals(JunkCleanAnimationActivity.class.getName(), clean.getComponent().getClassName());
        assertEquals(2, clean.getIntExtra("INTENT_KEY_FROM", 0));
        assertEquals(2048, clean.getLongExtra("INTENT_KEY_JUNK_SIZE", 0));
        assertFalse(dialog.isWindowShowing());
    }

    @Test
    public void installedAppsApkLeftInDownloadIsOffered() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app.apk");
        apk.getParentFile().mkdirs();
        // This app's own package as built (resources.ap_): the installed version is as new.
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName())));
        shadowOf(Looper.getMainLooper()).idle();

        ObsoleteApkCleanDialog offer = LauncherTestSupport.floating(ObsoleteApkCleanDialog.class);
        assertTrue(offer.isWindowShowing());
        assertEquals(app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString(),
                ((TextView) offer.findViewById(R.id.a1v)).getText().toString());
    }
}
