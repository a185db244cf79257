/*
 * Tests desktop icon badges end to end under Robolectric. The test installs a fake mail app and
 * starts the launcher, then sends a badge-count broadcast naming the app's package and class, and
 * checks the number on its icon. A package-removed broadcast must then drop both the icon and the
 * stored count. The main looper is idled after each broadcast because the receivers run on it.
 */
package com.priledor.style.picscollage;

import static com.priledor.style.picscollage.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.belbera.zodiac.launcher.desktop.BubbleTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** desktop-18: an app's announced unread count shows on its desktop icon; removing the app drops it. */
@RunWith(RobolectricTestRunner.class)
public class ComponentBadgeProviderTest {

    @Test
    public void announcedCountShowsOnIconAndGoesWithTheApp() {
        // The static context is set before the app is installed or the launcher starts, because
        // code reached from here reads BaseApplication.context.
        BaseApplication.context = RuntimeEnvironment.getApplication();
        LauncherTestSupport.installApp("com.example.mail", "Mail");
        Launcher launcher = startLauncher();
        BubbleTextView mail = (BubbleTextView) LauncherTestSupport.findLabel(launcher.getWorkspace(), "Mail");
        assertNotNull(mail);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.BADGE_COUNT_UPDATE")
                .putExtra("badge_count", 3)
                .putExtra("badge_count_package_name", "com.example.mail")
                .putExtra("badge_count_class_name", "com.example.mail.MainActivity"));
        // Idling the main looper delivers the broadcast to its receiver before the badge is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, mail.getBadgeInfo().number);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.fromParts("package", "com.example.mail", null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, LauncherTestSupport.findLabel(launcher.getWorkspace(), "Mail"));
        // After removal, reading the count for the same component gives 0.
        assertEquals(0, BadgeCountReader.readCount(launcher, new ComponentName("com.example.mail", "com.example.mail.MainActivity")));
    }
}
