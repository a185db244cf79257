package com.belbera.zodiac.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;

import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventReceiver;
import com.tormerio.device.permanent.PermanentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * start-01, 03, 04, 06: the manifest's Application starts the main process: it becomes the app
 * context, registers its system-event receivers, hears the remote config's user-init broadcast
 * (minus-one page enabled) and starts the keep-alive service a minute later.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherApplicationTest {

    private static boolean listens(String action) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(action)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mainProcessStartSetsUpTheApp() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(app, AppContext2.getContext());
        assertTrue(listens(Intent.ACTION_WALLPAPER_CHANGED));
        assertTrue(listens(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        assertTrue(listens(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        List<String> events = new ArrayList<>();
        EventReceiver receiver = (event, data) -> events.add(event);
        EventBus.register("minus_one_page_enable", receiver);
        app.sendBroadcast(new Intent("net.vallara.autopilot.USER_INIT_COMPLETE"));
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.unregister(receiver);
        assertEquals(List.of("minus_one_page_enable"), events);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PermanentService.class.getName(), service.getComponent().getClassName());
    }
}
