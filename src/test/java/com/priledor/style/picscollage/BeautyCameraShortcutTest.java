package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.belbera.zodiac.launcher.welcome.JellyWelcomeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

// job camera-18 (and album-19 below): the launcher shows the beauty-camera guide on the first camera visit and pins the camera shortcut after three.
// The second session's end reports the wallpaper kind (start-03): see JellyWelcomeTest.PlainWallpaperManager.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JellyWelcomeTest.PlainWallpaperManager.class)
public class BeautyCameraShortcutTest {

    @Test
    public void guideThenShortcutAfterThreeVisits() {
        // This launcher is the default home.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(LauncherTestSupport.homeIntent(),
                LauncherTestSupport.resolveInfo(RuntimeEnvironment.getApplication().getPackageName(), Launcher.class.getName(), null, 0));
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        TrackerEventLogger.setTracker(new TrackerEventLogger.Tracker() {
            public void sendEvent(String event, String... params) {
                events.add(event);
            }

            public boolean isEnabled(String event) {
                return true;
            }
        });
        HomeBaseActivity.setPermissionEntryShown();
        CameraFragmentTest.cameras();
        ActivityController<Launcher> home = LauncherTestSupport.launcher().setup();
        Launcher launcher = home.get();
        ViewGroup content = launcher.findViewById(android.R.id.content);
        int before = countViews(content);

        // The camera opens on its camera page, then the user is back on the home screen.
        visitCamera(home);
        assertTrue(countViews(content) > before);
        assertNotNull(LauncherTestSupport.findLabel(content, launcher.getString(R.string.m3))); // the guide's text
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(before, countViews(content));

        ShortcutManager shortcuts = launcher.getSystemService(ShortcutManager.class);
        visitCamera(home);
        assertEquals(0, shortcuts.getPinnedShortcuts().size());
        visitCamera(home);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertEquals(MainActivity.class.getName(), shortcuts.getPinnedShortcuts().get(0).getIntent().getComponent().getClassName());
        // job album-19: the system's pinned-shortcut callback reaches the manifest receiver, which logs it.
        ShadowLooper.idleMainLooper();
        assertTrue(events.contains("created_shortcut_permission_allow_clicked"));
        TrackerEventLogger.setTracker(null);
    }

    @Test
    public void shortcutAlsoAfterVisitsMadeAwayFromHome() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(LauncherTestSupport.homeIntent(),
                LauncherTestSupport.resolveInfo(RuntimeEnvironment.getApplication().getPackageName(), Launcher.class.getName(), null, 0));
        HomeBaseActivity.setPermissionEntryShown();
        CameraFragmentTest.cameras();
        ActivityController<Launcher> home = LauncherTestSupport.launcher().setup();
        visitCamera(home); // the guide
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        // Three more camera visits before the user is back on the home screen.
        home.pause().stop();
        for (int i = 0; i < 3; i++) {
            camera.newIntent(new Intent("com.action.keyboard.colorcam.open.camera")).restart().start().resume();
            camera.pause().stop();
        }
        home.restart().start().resume();
        assertEquals(1, home.get().getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
    }

    private ActivityController<MainActivity> camera;

    /**
     * One visit by the camera's launch intent: the first opens the camera page (the user swipes to the home page and
     * back); later ones reach the kept camera screen (singleTask), already on its camera page. Then the user leaves.
     */
    private void visitCamera(ActivityController<Launcher> home) {
        home.pause().stop();
        Intent open = new Intent("com.action.keyboard.colorcam.open.camera");
        if (camera == null) {
            camera = Robolectric.buildActivity(MainActivity.class, open).setup();
            ViewPager pages = camera.get().findViewById(R.id.main_viewpager);
            pages.setCurrentItem(0);
            pages.setCurrentItem(1);
        } else {
            camera.newIntent(open).restart().start().resume();
        }
        camera.pause().stop();
        home.restart().start().resume();
    }

    private static int countViews(ViewGroup group) {
        int count = group.getChildCount();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewGroup) {
                count += countViews((ViewGroup) group.getChildAt(i));
            }
        }
        return count;
    }
}
