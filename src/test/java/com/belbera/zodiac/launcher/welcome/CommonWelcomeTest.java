/*
 * Runs CommonWelcome with the launcher as its host and steps it from the start page to the
 * permission request and on to loading. After each step the test reads the top overlay in the
 * launcher's welcome view. The WallpaperManager shadow from JellyWelcomeTest keeps any wallpaper
 * in memory.
 */
package com.belbera.zodiac.launcher.welcome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * start-15: the other flavours' first start, on the launcher as its host: the start page; START asks
 * for the missing permissions; once they are answered the loading step shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JellyWelcomeTest.PlainWallpaperManager.class)
public class CommonWelcomeTest {

    @Test
    public void startPageThenPermissionsThenLoading() {
        Launcher launcher = LauncherTestSupport.startLauncher();
        CommonWelcome welcome = new CommonWelcome();
        welcome.setHost(launcher);

        // Selecting page 0 puts the start page into the welcome view.
        welcome.onPageSelected(0);
        ViewGroup overlays = (ViewGroup) launcher.getWelcomeView();
        assertTrue(overlays.getChildAt(0) instanceof StartupLayout);

        overlays.getChildAt(0).findViewById(R.id.bie).performClick();
        assertTrue(overlays.getChildAt(0) instanceof CommonRequestPermissionLayout);
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        // The click must ask for at least one permission.
        assertTrue(asked.length > 0);

        // Every permission asked for is answered as granted, under request code 20.
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        welcome.onRequestPermissionsResult(20, asked, granted);
        // One second of looper time lets the step to the loading overlay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(overlays.getChildAt(0) instanceof CommonLoadingOverlay);
    }
}
