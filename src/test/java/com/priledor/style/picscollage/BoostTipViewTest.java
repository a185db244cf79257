/*
 * Drives the launcher's boost feature end to end under Robolectric. The first test clicks the
 * boost icon, runs the boost animation screen until it finishes, then walks the activities started
 * on return to the desktop until it finds the guide screen. On that screen it checks the toast
 * text and the button that opens notification-access settings. The second test fakes high memory
 * use and checks that the icon briefly shows the used share as a tip.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.dialog.LauncherNormalGuideActivity;
import com.belbera.zodiac.launcher.ihs.EmptyActivityForBoostPlusAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * job tools-15: the desktop's boost icon boosts; back on the desktop the boost toast shows what was
 * saved and, while notification access is missing, the notification-cleaner guide, whose button
 * opens the system page.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostTipViewTest {

    @Test
    public void desktopBoostEndsInTheToastWithTheCleanerGuide() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<Launcher> home = LauncherTestSupport.launcher().setup();
        Launcher launcher = home.get();
        // One-element array so the lambda, which may only capture effectively final locals, can
        // hand back the icon view that addFeatureToPage creates.
        View[] icon = new View[1];
        launcher.getModel().addFeatureToPage(launcher, FeatureInfo.forName("boost"), 0, view -> icon[0] = view);
        icon[0].performClick();
        Intent boost = shadowOf(launcher).getNextStartedActivity();
        // Home is paused before the boost screen is built, as when another activity comes in front
        // of it.
        home.pause();
        Activity host = Robolectric.buildActivity(EmptyActivityForBoostPlusAnimation.class, boost).setup().get();
        // Ten seconds of main-looper time lets the boost animation run to its end and finish its
        // host.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(host.isFinishing());

        home.resume();
        Intent guide;
        // Several activities may start when home resumes; each is taken in order and none may be
        // the result page, until the guide screen turns up.
        do {
            guide = shadowOf(app).getNextStartedActivity();
            assertNotEquals("no result page for the desktop boost", "com.belbera.zodiac.launcher.resultpage.ResultPageActivity",
                    guide.getComponent().getClassName());
        } while (!LauncherNormalGuideActivity.class.getName().equals(guide.getComponent().getClassName()));
        ActivityController<LauncherNormalGuideActivity> host2 = Robolectric.buildActivity(LauncherNormalGuideActivity.class, guide).setup();
        Activity toast = host2.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.o5), ((TextView) toast.findViewById(R.id.ada)).getText().toString());
        toast.findViewById(R.id.u9).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        host2.pause(); // the system page in front: the toast's screen leaves and the tips go on
        // Once the guide screen has left, no tip type remains current in the guide manager.
        assertNull(GuideManager.getInstance().getCurrentTip().guideType);
    }

    /** job tools-15: memory use high when the desktop shows: the boost icon's need-boost tip, gone after 5 s. */
    @Test
    public void highMemoryShowsTheNeedBoostTipOnTheBoostIcon() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 1000;
        // Used memory is 1000 - 280 = 720 of 1000, so the icon's label is expected to read 72%
        // when the desktop shows again.
        memory.availMem = 280;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ActivityController<Launcher> home = LauncherTestSupport.launcher().setup();
        Launcher launcher = home.get();
        TextView[] icon = new TextView[1];
        launcher.getModel().addFeatureToPage(launcher, FeatureInfo.forName("boost"), 0, view -> icon[0] = (TextView) view);
        String title = icon[0].getText().toString();

        // The pause and resume make the desktop show again, which is when the need-boost tip
        // replaces the icon's title.
        home.pause().resume();
        assertEquals("72%", icon[0].getText().toString());
        // After 5 s the tip is gone: the icon shows the title read before the tip, and no tip
        // stays current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(title, icon[0].getText().toString());
        assertNull(GuideManager.getInstance().getCurrentTip().guideType);
    }
}
