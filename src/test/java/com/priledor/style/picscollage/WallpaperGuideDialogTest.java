/*
 * Checks WallpaperGuideDialog as a floating window. Its layout params put it at bottom gravity
 * with a 72 dp offset, and LauncherFloatWindowManager adds it to the WindowManager. It leaves
 * either through the static dismissByType with its own type or through a back key. Window
 * membership is read from ShadowWindowManagerImpl's list of added views, and the main looper is
 * idled after each dismissal before that list is read.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.belbera.zodiac.launcher.dialog.LauncherFloatWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * customize-25: the wallpaper guide floats 72 dp above the bottom, fades in, and leaves its window
 * when dismissed by type or by back. (Nothing in the app opens it yet.)
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperGuideDialogTest {

    /**
     * Returns the views currently added through the application's WindowManager, as recorded by
     * its Robolectric shadow; contains(view) is true only while that view's window is up.
     */
    private static List<View> windows(Application app) {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    // job customize-25
    @Test
    public void guideShowsAtTheBottomAndLeavesByTypeOrBack() {
        Application app = RuntimeEnvironment.getApplication();
        // Overlay drawing is reported as permitted before any window is shown.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(Looper.getMainLooper()).idle();
        WallpaperGuideDialog live = new WallpaperGuideDialog(app);
        live.setType(1);
        WindowManager.LayoutParams params = live.getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        // Under BOTTOM gravity, y is the distance from the bottom edge, so 72 dp converted by
        // DisplayUtils is the gap below the guide.
        assertEquals(DisplayUtils.dpToPx(72.0f), params.y);

        LauncherFloatWindowManager.getInstance().show(live);
        assertTrue(windows(app).contains(live));
        assertEquals(View.VISIBLE, live.getVisibility());

        // A dismissal for type 2 must leave the type 1 window in place; only the matching type 1
        // below removes it.
        WallpaperGuideDialog.dismissByType(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows(app).contains(live));
        WallpaperGuideDialog.dismissByType(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(windows(app).contains(live));
        // After removal the view is left INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, live.getVisibility());

        WallpaperGuideDialog threeD = new WallpaperGuideDialog(app);
        threeD.setType(2);
        LauncherFloatWindowManager.getInstance().show(threeD);
        // Back arrives as an ACTION_UP key event sent straight to the dialog view, and the looper
        // is idled before the window list is read.
        threeD.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(windows(app).contains(threeD));
    }
}
