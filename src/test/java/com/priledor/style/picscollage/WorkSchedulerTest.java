/*
 * Runs each scheduled launcher worker through WorkManager and checks its side effect: a broadcast
 * recorded on the application's shadow, a notification count, a stored preference or a badge on a
 * desktop icon. setUp clears WorkScheduler's static instance and WorkManagerImpl's delegate, then
 * calls WorkScheduler.getInstance() so that setup runs again on this test's application. run
 * enqueues one worker as unique work named after its class and polls by request id; awaitUnique
 * polls by unique name for work the app enqueued itself. Both step the main looper one second per
 * round, and once the work finishes they idle it again so main-thread follow-ups run before the
 * assertions.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.belbera.zodiac.launcher.desktop.BubbleTextView;
import com.belbera.zodiac.launcher.notification.NotificationReceiver;
import com.belbera.zodiac.launcher.schedule.ScheduledNotificationReceiver;
import com.belbera.zodiac.launcher.schedule.workmanager.NotificationCleanWorker;
import com.belbera.zodiac.launcher.schedule.workmanager.SimpleBroadcastWorker;
import com.belbera.zodiac.launcher.schedule.workmanager.UpdateFeatureIconWorker;
import com.belbera.zodiac.launcher.schedule.workmanager.UpdateThemeBadgeWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * start-16..20: the scheduled workers, run by WorkManager as WorkScheduler enqueues them: the GDPR
 * reminder asks ScheduledNotificationReceiver, the clean worker has NotificationReceiver remove the
 * notification, the broadcast worker sends the named action, the icon worker stores the feature
 * icon URL, the badge worker gives the theme feature its card. Missing input fails the work.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkSchedulerTest {
    /**
     * This test's Robolectric application, assigned anew in setUp.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        // A fresh WorkManager on this test's app, as the app's first WorkScheduler.getInstance() makes it.
        ReflectionHelpers.setStaticField(WorkScheduler.class, "instance", null);
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
        WorkScheduler.getInstance();
    }

    /** Runs the main looper until the work of that unique name has finished. */
    private WorkInfo.State awaitUnique(String name) throws Exception {
        WorkManager wm = WorkManager.getInstance(app);
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // Only the first entry is read; an empty list means nothing is enqueued under the name
            // yet, so polling goes on.
            List<WorkInfo> infos = wm.getWorkInfosForUniqueWork(name).get();
            if (!infos.isEmpty() && infos.get(0).getState().isFinished()) {
                // One extra idle runs whatever the finished work left on the main thread before
                // the caller inspects broadcasts or views.
                shadowOf(Looper.getMainLooper()).idle();
                return infos.get(0).getState();
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Builds a zero-interval request carrying data, enqueues it under the worker's simple class
     * name with REPLACE, and polls for up to 200 one-second looper steps; returns the finished
     * state, or null after 200 rounds.
     */
    private WorkInfo.State run(Class<? extends AppWorker> worker, Data data) throws Exception {
        OneTimeWorkRequest work = new WorkRequestBuilder(worker).setInterval(0, TimeUnit.MILLISECONDS).setInputData(data).build();
        // Two runs of the same worker in one test share this name; because run waits for the first
        // to finish, the second is enqueued only after that.
        WorkTaskManager.getInstance().beginUniqueWork(worker.getSimpleName(), UniqueWorkPolicy.REPLACE, work).enqueue();
        WorkManager wm = WorkManager.getInstance(app);
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            WorkInfo info = wm.getWorkInfoById(work.getId()).get();
            if (info != null && info.getState().isFinished()) {
                shadowOf(Looper.getMainLooper()).idle();
                return info.getState();
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The last broadcast sent to that receiver class. */
    private Intent lastBroadcastTo(Class<?> receiver) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Scans from the newest broadcast backwards so the latest one to the receiver wins;
        // intents without an explicit component are skipped.
        for (int i = sent.size() - 1; i >= 0; i--) {
            Intent intent = sent.get(i);
            if (intent.getComponent() != null && receiver.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // Throwing instead of returning null makes the failure name the receiver that got nothing.
        throw new AssertionError("nothing sent to " + receiver.getSimpleName());
    }

    /**
     * The launcher, started while another app is the home app, schedules the reminder; it runs 5 h
     * later (WorkManager reads the clock that the main looper advances).
     */
    // job start-16
    @Test
    @Config(instrumentedPackages = "androidx.work")
    public void gdprReminderAsksTheScheduledNotificationReceiver() throws Exception {
        // Another package is registered as the resolved home activity, so the launcher starts
        // while it is not the home app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(LauncherTestSupport.homeIntent(),
                LauncherTestSupport.resolveInfo("com.other.launcher", "com.other.launcher.Home", null, 0));
        LauncherTestSupport.launcher().setup();
        // After four hours of looper time the reminder must still be ENQUEUED, so it has not run
        // early.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.HOURS);
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfosForUniqueWork("GDPR_NOTIFICATION").get().get(0).getState());
        // One more hour reaches the 5 h mark, after which awaitUnique sees the work finish.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.HOURS);
        assertEquals(WorkInfo.State.SUCCEEDED, awaitUnique("GDPR_NOTIFICATION"));
        // The receiver must get the GDPR job's value in its job_tag extra.
        assertEquals("job_value_gdpr_notification", lastBroadcastTo(ScheduledNotificationReceiver.class).getStringExtra("job_tag"));
    }

    // job start-17
    @Test
    public void cleanWorkerRemovesTheNotification() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 42 is posted so the clean worker has something to remove.
        nm.notify(42, new Notification.Builder(app, "default").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        // With no notification id in the input, the work fails and the notification stays, so the
        // count is still 1.
        assertEquals(WorkInfo.State.FAILED, run(NotificationCleanWorker.class, Data.EMPTY));
        assertEquals(1, shadowOf(nm).size());

        assertEquals(WorkInfo.State.SUCCEEDED, run(NotificationCleanWorker.class,
                new Data.Builder().putInt("data_key_notification_id", 42).build()));
        // Passing 42 as data_key_notification_id removes that notification, leaving none.
        assertEquals(0, shadowOf(nm).size());
    }

    // job start-18
    @Test
    public void broadcastWorkerSendsTheNamedActionOnlyWithBoth() throws Exception {
        // Only the receiver name is given; without data_key_action the work fails and sends
        // nothing to check.
        assertEquals(WorkInfo.State.FAILED, run(SimpleBroadcastWorker.class,
                new Data.Builder().putString("data_key_name", NotificationReceiver.class.getName()).build()));
        assertEquals(WorkInfo.State.SUCCEEDED, run(SimpleBroadcastWorker.class, new Data.Builder()
                .putString("data_key_name", NotificationReceiver.class.getName())
                .putString("data_key_action", "action_theme_delete").build()));
        // The action delivered to NotificationReceiver is the one named in the input.
        assertEquals("action_theme_delete", lastBroadcastTo(NotificationReceiver.class).getAction());
    }

    // job start-19
    @Test
    public void iconWorkerStoresTheFeatureIconUrl() throws Exception {
        // The expected key is feature_icon_ plus this component's short form; since theme does not
        // start with feature, it flattens to feature/theme, giving feature_icon_feature/theme.
        ComponentName component = new ComponentName("feature", "theme");
        assertEquals(WorkInfo.State.SUCCEEDED, run(UpdateFeatureIconWorker.class, new Data.Builder()
                .putString("feature_Icon_url", "http://example.com/icon.png")
                .putString("feature_package_name", "feature")
                .putString("feature_class_name", "theme").build()));
        assertEquals("http://example.com/icon.png",
                PrefsStore.getDefault().getString("feature_icon_" + component.flattenToShortString(), null));
    }

    // job start-20
    @Test
    public void badgeWorkerGivesTheThemeFeatureItsCard() throws Exception {
        // The theme icon's one-time hint badge was seen (desktop-18).
        PrefsStore.getInstance(AppContext.PREFS_NAME).putBoolean("hint_icon_badge_disabled_theme", true);
        // The launcher starts after the hint flag is stored, so the check below sees no badge on
        // the icon before the worker runs.
        Launcher launcher = LauncherTestSupport.startLauncher();
        int theme = FeatureInfo.idForName("theme");
        // The theme feature is put on page 0 so findFeatureView has a desktop icon to return.
        launcher.getModel().addFeatureToPage(launcher, FeatureInfo.forId(theme), 0, null);
        BubbleTextView icon = (BubbleTextView) launcher.findFeatureView(theme, -1, null);
        assertFalse(icon.isBadgeShown());
        CurrentTheme.resetTheme();
        // The worker takes no input; success followed by the badge on the same icon object shows
        // the change reached the view already on the desktop.
        assertEquals(WorkInfo.State.SUCCEEDED, run(UpdateThemeBadgeWorker.class, Data.EMPTY));
        // The theme icon on the desktop shows the card.
        assertTrue(icon.isBadgeShown());
    }
}
