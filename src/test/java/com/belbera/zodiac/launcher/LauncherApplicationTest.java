package com.belbera.zodiac.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LifecycleRegistryOwner;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.belbera.zodiac.launcher.desktop.LauncherExtension;
import com.belbera.zodiac.launcher.settings.LauncherSettingsActivity;
import com.belbera.zodiac.launcher.settings.icon.IconSettingsActivity;
import com.belbera.zodiac.launcher.welcome.JellyWelcomeTest;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventReceiver;
import com.priledor.style.picscollage.GameCenter;
import com.priledor.style.picscollage.GameShortcutInfo;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;
import com.priledor.style.picscollage.PreferenceStore;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.ScreenLifecycleRegistry;
import com.acb.gamecenter.Game;
import com.tormerio.device.permanent.PermanentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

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

    // job start-01
    // job start-03
    // job start-04
    // job start-06
    @Test
    public void mainProcessStartSetsUpTheApp() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(app, BaseApplication.getContext());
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

    /** The second session (the launcher's settings opened and left twice) ends with the default-launcher report. */
    // job start-03
    @Test
    @Config(shadows = JellyWelcomeTest.PlainWallpaperManager.class)
    public void secondSessionEndReportsTheDefaultLauncherStatus() {
        shadowOf(Looper.getMainLooper()).idle();
        PrefsStore prefs = PrefsStore.get(AppContext.LAUNCHER_PREFS);
        Robolectric.buildActivity(LauncherSettingsActivity.class).setup().stop();
        assertEquals(0, prefs.getLong("default_launcher_logged_epoch", 0));
        Robolectric.buildActivity(LauncherSettingsActivity.class).setup().stop();
        assertNotEquals(0, prefs.getLong("default_launcher_logged_epoch", 0));
    }

    /**
     * A first crash schedules the home screen (LauncherExtension) a second later and ends the
     * process (its exit status is caught here); a crash within a minute of it is handed to the
     * handler that was in place before the app's, with no relaunch.
     */
    // job start-02
    @Test
    @SuppressWarnings("removal")
    public void crashRelaunchesTheHomeScreenUnlessItRepeatsWithinAMinute() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        List<Throwable> handed = new ArrayList<>();
        ReflectionHelpers.setField(app, "defaultExceptionHandler",
                (Thread.UncaughtExceptionHandler) (thread, error) -> handed.add(error));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            app.uncaughtException(Thread.currentThread(), new RuntimeException("crash"));
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(2, exitStatus[0]);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm relaunch = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, relaunch.getType());
        assertEquals(LauncherExtension.class.getName(),
                shadowOf(relaunch.operation).getSavedIntent().getComponent().getClassName());
        int alarmsBefore = shadowOf(alarms).getScheduledAlarms().size();

        RuntimeException second = new RuntimeException("crash again");
        app.uncaughtException(Thread.currentThread(), second);
        assertEquals(List.of(second), handed);
        assertEquals(alarmsBefore, shadowOf(alarms).getScheduledAlarms().size());
    }

    /** The game center's "add to desktop" reaches the app's callback: the game's icon joins the desktop. */
    // job start-05
    @Test
    public void gameCenterShortcutIsPlacedOnTheDesktop() {
        shadowOf(Looper.getMainLooper()).idle();
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        int before = launcher.getDesktopItems().size();
        Game game = new Game();
        ReflectionHelpers.setField(game, "id", "fall_master");
        ReflectionHelpers.setField(game, "name", "Fall Master");

        GameCenter.getInstance().addShortcut(game);

        assertEquals(before + 1, launcher.getDesktopItems().size());
        GameShortcutInfo shortcut = (GameShortcutInfo) launcher.getDesktopItems().get(before);
        assertEquals("Fall Master", shortcut.title);
        assertEquals("fall_master", shortcut.getIntent().getStringExtra("game_id"));
    }

    /** A fragment that keeps its own lifecycle registry, for the app's lifecycle pushes to reach. */
    public static class RegistryFragment extends Fragment implements LifecycleRegistryOwner {
        private final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public LifecycleRegistry getLifecycle() {
            return registry;
        }
    }

    /** From app start, a screen's lifecycle-registry fragments hear its events and drop to CREATED when it stops. */
    // job desktop-28
    @Test
    @Config(shadows = JellyWelcomeTest.PlainWallpaperManager.class)
    public void appStartPushesScreenLifecycleIntoRegistryOwners() {
        shadowOf(Looper.getMainLooper()).idle();
        // The registry registers once per process (a static guard), while Robolectric gives each
        // test a new Application in the same process: this test's app runs its UI start again.
        ReflectionHelpers.setStaticField(ScreenLifecycleRegistry.class, "registered", new AtomicBoolean(false));
        ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getApplication(), "initUiProcess");
        ActivityController<IconSettingsActivity> settings = Robolectric.buildActivity(IconSettingsActivity.class).setup();
        RegistryFragment fragment = new RegistryFragment();
        settings.get().getSupportFragmentManager().beginTransaction().add(fragment, "registry").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Lifecycle.State.RESUMED, fragment.getLifecycle().getCurrentState());

        settings.pause().stop();
        assertEquals(Lifecycle.State.CREATED, fragment.getLifecycle().getCurrentState());
    }
}
