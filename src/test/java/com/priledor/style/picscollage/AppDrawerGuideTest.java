package com.priledor.style.picscollage;

import static com.priledor.style.picscollage.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** desktop-04: the app-drawer guide opens the app drawer 5 s after it is asked for, once. */
@RunWith(RobolectricTestRunner.class)
public class AppDrawerGuideTest {

    @Test
    public void guideShowsOnceAfterDelay() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        GuideManager.getInstance().reset();
        GuideManager.getInstance().setEnabled(true);
        Launcher launcher = startLauncher();
        AppDrawerGuide guide = new AppDrawerGuide();
        assertTrue(guide.isGuideNeeded());

        GuideManager.getInstance().showGuide(launcher, GuideManager.GuideType.APP_DRAWER_GUIDE);
        Class<com.belbera.zodiac.launcher.desktop.allapps.AllAppsPagedView> drawer =
                com.belbera.zodiac.launcher.desktop.allapps.AllAppsPagedView.class;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(null, EditPhotoActivityTest.find(launcher.getDragLayer(), drawer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(EditPhotoActivityTest.find(launcher.getDragLayer(), drawer) != null);
        // Shown once: it is not needed again.
        assertTrue(!guide.isGuideNeeded());
    }
}
