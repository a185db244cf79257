package com.priledor.style.picscollage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;

import com.belbera.zodiac.launcher.ihs.EmptyActivityForBoostPlusAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

/** desktop-24: a screen that listens for closed system dialogs (Boost Plus from the launcher) closes itself on the Home key (not Recents) and stops listening when destroyed. */
@RunWith(RobolectricTestRunner.class)
public class SystemDialogActivityTest {

    private static void closeSystemDialogs(String reason) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // job desktop-24
    @Test
    public void homeKeyClosesTheScreenOnlyWhileListening() {
        // An app used today, so the boost is still stopping apps when the keys come.
        LauncherTestSupport.installApp("com.example.used", "Used");
        long now = System.currentTimeMillis();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager.class)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName("com.example.used").setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now)
                        .setTotalTimeInForeground(600_000).build());
        Launcher launcher = LauncherTestSupport.startLauncher();
        launcher.openCpuCooler(null, true);
        Intent boostPlus = shadowOf(launcher).getNextStartedActivity();
        ActivityController<EmptyActivityForBoostPlusAnimation> controller =
                Robolectric.buildActivity(EmptyActivityForBoostPlusAnimation.class, boostPlus).setup();
        SystemDialogActivity screen = controller.get();
        closeSystemDialogs("recentapps");
        assertFalse(screen.systemDialogClosed);
        assertFalse(screen.isFinishing());
        closeSystemDialogs("homekey");
        assertTrue(screen.systemDialogClosed);
        assertTrue(screen.isFinishing());

        screen.systemDialogClosed = false;
        controller.pause().stop().destroy();
        closeSystemDialogs("homekey");
        assertFalse(screen.systemDialogClosed);
        // The boost closed with its screen: it opens no result page later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
