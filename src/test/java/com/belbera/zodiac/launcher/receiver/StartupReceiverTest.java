package com.belbera.zodiac.launcher.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.belbera.zodiac.launcher.dialog.ClearDefaultActivity;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.LauncherTestSupport;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.TestRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * start-07: each boot is counted and announced with the sticky SYSTEM_READY broadcast; while
 * another home app is the default and the config enables it, a boot asks to be home again
 * (ClearDefaultActivity), up to the configured number of times.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupReceiverTest {

    @Test
    public void bootIsCountedAndAnnouncedAndAsksToBeHomeUpToTheCap() {
        Application app = otherHomeWithClearDefault("MaxCount", 1);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, PrefsStore.get(app).getInt("startup_count", 0));
        assertNotNull(app.registerReceiver(null, new IntentFilter("com.belbera.zodiac.launcher.SYSTEM_READY")));
        assertEquals(ClearDefaultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** An interval of 0 in the config asks for no boot at all, and the boot is still counted and announced. */
    @Test
    public void zeroIntervalNeverAsksAndTheBootStillCompletes() {
        Application app = otherHomeWithClearDefault("CountInterval", 0);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, PrefsStore.get(app).getInt("startup_count", 0));
        assertNotNull(app.registerReceiver(null, new IntentFilter("com.belbera.zodiac.launcher.SYSTEM_READY")));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Another app is home, and the config enables asking at boot with the given setting. */
    private static Application otherHomeWithClearDefault(String key, int value) {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(LauncherTestSupport.homeIntent(),
                LauncherTestSupport.resolveInfo("com.other.launcher", "com.other.launcher.Home", null, 0));
        Map<String, Object> clearDefault = new HashMap<>();
        clearDefault.put("Enabled", true);
        clearDefault.put(key, value);
        TestRemoteConfig.set(clearDefault, "Application", "ClearDefaultOnReboot");
        return app;
    }
}
