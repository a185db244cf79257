/*
 * Robolectric check of unhiding an app. Game is stored as hidden before the launcher starts, so it
 * is absent from the desktop. In the hide-apps view, a long press starts a drag only for the
 * hidden app. Releasing that drag on the Unhide target must remove Game from HiddenAppsStore and
 * put it back on the desktop.
 */
package com.belbera.zodiac.launcher.desktop.dragdrop;

import static com.priledor.style.picscollage.LauncherTestSupport.findLabel;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.HiddenAppsStore;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;
import com.priledor.style.picscollage.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** desktop-07: a hidden app dragged from the hide-apps list onto Unhide is shown again. */
@RunWith(RobolectricTestRunner.class)
public class DropTargetTest {

    private static final ComponentName GAME = new ComponentName("com.example.game", "com.example.game.MainActivity");

    @Test
    public void unhideDropShowsHiddenAppAgain() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        LauncherTestSupport.installApp(GAME.getPackageName(), "Game");
        LauncherTestSupport.installApp("com.example.notes", "Notes");
        // Stored in flattenToShortString form, the same form the check after the drop looks for.
        HiddenAppsStore.addComponent(GAME.flattenToShortString());
        Launcher launcher = LauncherTestSupport.startLauncher();
        assertNull(findLabel(launcher.getWorkspace(), "Game"));

        PrefsStore.get(launcher).putBoolean("hide_apps_opened", true); // past the first open's welcome
        launcher.showHideApps();
        View root = launcher.getWindow().getDecorView();
        // A fixed 1080 by 1920 layout gives the list rows and the Unhide target real bounds before
        // the long press and the drop.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        // The hide-apps list is the first child of the hide-apps feature view.
        ListView list = (ListView) launcher.getHideAppsFeatureView().getChildAt(0);
        // A shown app starts no drag; the hidden one does, and Unhide takes it.
        assertFalse(findLabel(list, "Notes").performLongClick());
        assertTrue(findLabel(list, "Game").performLongClick());
        View unhide = findLabel(launcher.getDragLayer(), "Unhide");
        assertTrue(unhide.isShown());
        // Ends the drag over the Unhide view, which must be showing.
        LauncherTestSupport.release(launcher, unhide, 0.5f, 0.5f);

        assertFalse(HiddenAppsStore.getHiddenComponents().contains(GAME.flattenToShortString()));
        assertNotNull(findLabel(launcher.getWorkspace(), "Game"));
        // After the drop, the two rows must not both be checked.
        assertFalse(list.isItemChecked(0) && list.isItemChecked(1));
    }
}
