/*
 * Drives the shared float-window manager through both ways of showing a guide. With overlays
 * denied, asking for the set-as-default permission guide starts a separate activity; the test
 * builds that activity from the captured intent, finds the guide view in it, and expects removal
 * to finish it. With overlays allowed, the wizard guide is attached to a window directly and
 * detached on dismissal. setUp resets and enables the singleton before each test, so one test's
 * state does not reach the next.
 */
package com.belbera.zodiac.launcher.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.SetAsDefaultGuideView;
import com.priledor.style.picscollage.WizardGuideView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * start-13: a guide floats over other apps when overlays are allowed, otherwise a transparent
 * screen hosts it; dismissing the guide removes the window / closes that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherFloatWindowManagerTest {
    private Application app;
    private LauncherFloatWindowManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        manager = LauncherFloatWindowManager.getInstance();
        // The instance is shared across tests, so it is reset before being enabled again.
        manager.reset();
        manager.setEnabled(true);
    }

    @Test
    public void withoutOverlayPermissionTheGuideScreenHostsTheGuide() {
        // The overlay setting is global shadow state, so each test sets it before acting.
        ShadowSettings.setCanDrawOverlays(false);
        manager.showPermissionGuide(app, LauncherFloatWindowManager.PermissionGuideType.SET_AS_DEFAULT, false);
        // Two seconds of looper time let delayed posts that start the guide activity run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), started.getComponent().getClassName());

        // Robolectric does not run the started activity, so it is built from the captured intent,
        // extras included.
        ActivityController<PermissionGuideActivity> controller =
                Robolectric.buildActivity(PermissionGuideActivity.class, started).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The guide is expected as the first child of the layout root inside the content frame.
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        assertTrue(root.getChildAt(0) instanceof SetAsDefaultGuideView);

        manager.removePermissionGuide(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        // Finishing the host alone is not enough; the manager must also forget the guide.
        assertFalse(manager.hasPermissionGuide());
    }

    @Test
    public void withOverlayPermissionTheWizardFloatsUntilDismissed() {
        ShadowSettings.setCanDrawOverlays(true);
        // A true result means the manager accepted the request; attachment happens on the looper,
        // hence the idle.
        assertTrue(manager.showNormalGuide(app, LauncherFloatWindowManager.GuideType.WIZARD, false, null));
        shadowOf(Looper.getMainLooper()).idle();
        WizardGuideView guide = (WizardGuideView) manager.getCurrentNormalGuide();
        assertNotNull(guide);
        assertTrue(guide.isAttachedToWindow());
        assertTrue(manager.isShowing());

        manager.dismissNormalGuide();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isAttachedToWindow());
        assertFalse(manager.isShowing());
        // Sets overlays back to denied, the state the other test sets before it acts.
        ShadowSettings.setCanDrawOverlays(false);
    }
}
