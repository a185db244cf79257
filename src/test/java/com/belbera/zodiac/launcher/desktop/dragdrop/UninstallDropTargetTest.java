package com.belbera.zodiac.launcher.desktop.dragdrop;

import static com.priledor.style.picscollage.LauncherTestSupport.release;
import static com.priledor.style.picscollage.LauncherTestSupport.findLabel;
import static com.priledor.style.picscollage.LauncherTestSupport.installApp;
import static com.priledor.style.picscollage.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.priledor.style.picscollage.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** desktop-05 / core-04: an app dragged to Uninstall shows the uninstall popup, then the system uninstall of its package; system apps get no Uninstall. */
@RunWith(RobolectricTestRunner.class)
public class UninstallDropTargetTest {

    @Test
    public void downloadedAppIsUninstalledSystemAppIsNot() {
        installApp("com.example.notes", "Notes", 0);
        installApp("com.example.dialer", "Dialer", ApplicationInfo.FLAG_SYSTEM);
        Launcher launcher = startLauncher();

        // A system app: the bar offers no Uninstall.
        TextView dialer = findLabel(launcher.getWorkspace(), "Dialer");
        assertTrue(launcher.onLongClick(dialer));
        View uninstall = findLabel(launcher.getDragLayer(), "Uninstall");
        assertEquals(View.GONE, uninstall.getVisibility());
        release(launcher, findLabel(launcher.getDragLayer(), "Remove"), 0.5f, 0.5f);
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());

        // A downloaded app dropped on Uninstall: the system uninstall of its package starts.
        TextView notes = findLabel(launcher.getWorkspace(), "Notes");
        assertNotNull(notes);
        assertTrue(launcher.onLongClick(notes));
        assertEquals(View.VISIBLE, uninstall.getVisibility());
        release(launcher, uninstall, 0.5f, 0.5f);
        // core-04: the uninstall popup shows first; its Uninstall button goes on to the system's.
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
        launcher.getDragLayer().findViewById(com.belbera.zodiac.launcher.R.id.bl6).performClick();
        Intent delete = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("com.example.notes", delete.getData().getSchemeSpecificPart());

        // The system removes the package: its icon leaves the desktop.
        assertNotNull(findLabel(launcher.getWorkspace(), "Notes"));
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, delete.getData()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, findLabel(launcher.getWorkspace(), "Notes"));
    }
}
