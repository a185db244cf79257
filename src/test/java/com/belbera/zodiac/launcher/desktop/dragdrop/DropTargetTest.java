package com.belbera.zodiac.launcher.desktop.dragdrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.AppDrawerCallback;
import com.priledor.style.picscollage.AppInfo;
import com.priledor.style.picscollage.DropTarget;
import com.priledor.style.picscollage.HiddenAppsStore;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** desktop-07: a hidden app dragged from the hidden-apps view onto Unhide is shown again. */
@RunWith(RobolectricTestRunner.class)
public class DropTargetTest {

    private static final ComponentName GAME = new ComponentName("com.example.game", "com.example.game.MainActivity");

    /** The hidden-apps list as a drag source that waits for the drop result. */
    static class HiddenAppsSource implements DropTarget, AppDrawerCallback {
        Boolean result;

        @Override public boolean supportsDeleteDropTarget() { return false; }
        @Override public void setLoading(boolean loading) { result = loading; }
        @Override public void reset() { }
    }

    @Before
    public void setUp() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        LauncherTestSupport.installApp(GAME.getPackageName(), "Game");
        HiddenAppsStore.addComponent(GAME.flattenToShortString());
    }

    private static AppInfo app(ComponentName cn) {
        AppInfo info = new AppInfo();
        info.componentName = cn;
        info.title = "Game";
        return info;
    }

    @Test
    public void unhideDropShowsHiddenAppAgain() {
        ActivityController<Launcher> controller = LauncherTestSupport.launcher().setup();
        Launcher launcher = controller.get();
        assertNull(LauncherTestSupport.findLabel(launcher.getWorkspace(), "Game"));

        UnhideDropTarget unhide = new UnhideDropTarget(launcher, null);
        unhide.setLauncher(launcher);
        launcher.getDragLayer().addView(unhide, new FrameLayout.LayoutParams(200, 100));
        launcher.getDragController().addDragListener(unhide);
        launcher.getDragController().addDragTarget(unhide);

        // An app that is not hidden: the button stays away and a drop on it does nothing.
        HiddenAppsSource source = new HiddenAppsSource();
        launcher.getDragController().startDrag(source,
                app(new ComponentName("com.example.other", "com.example.other.Main")), 0, 50, 50);
        assertEquals(View.GONE, unhide.getVisibility());
        assertFalse(launcher.getDragController().drop(50, 50));
        assertNull(source.result);

        launcher.getDragController().startDrag(source, app(GAME), 0, 50, 50);
        assertEquals(View.VISIBLE, unhide.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.getDragController().drop(50, 50));
        assertEquals(Boolean.TRUE, source.result);
        assertFalse(HiddenAppsStore.getHiddenComponents().contains(GAME.flattenToShortString()));

        // Back on the desktop, the app shows again.
        controller.pause().resume();
        assertNotNull(LauncherTestSupport.findLabel(launcher.getWorkspace(), "Game"));
    }
}
