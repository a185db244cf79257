package com.belbera.zodiac.launcher.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * start-07: each boot is counted and announced with the sticky SYSTEM_READY broadcast; asking to be
 * home again (ClearDefaultActivity) stays off while the config does not enable it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupReceiverTest {

    @Test
    public void bootIsCountedAndAnnouncedWithoutClearingDefault() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.context = app;
        StartupReceiver receiver = new StartupReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(2, PrefsStore.get(app).getInt("startup_count", 0));
        assertNotNull(app.registerReceiver(null, new IntentFilter("com.belbera.zodiac.launcher.SYSTEM_READY")));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
