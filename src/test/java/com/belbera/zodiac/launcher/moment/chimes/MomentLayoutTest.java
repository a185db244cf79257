/*
 * Drives a started Launcher with synthetic touches. swipeDown dispatches a down, two moves and an
 * up at a fixed x, then idles a second. After the first swipe, the top child of the drag layer
 * must be a visible MomentLayout in State.MOMENT, with the opening counted once; Back then hides
 * it. A second swipe and a long press with tips enabled show the remove-moment dialog, and its
 * action hides the hub and stores moment_enabled as false. A third swipe must leave the hub
 * hidden.
 */
package com.belbera.zodiac.launcher.moment.chimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.AppContextHolder;
import com.priledor.style.picscollage.GuideManager;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;
import com.priledor.style.picscollage.PreferenceStore;
import com.priledor.style.picscollage.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * fun-28: a swipe down on the desktop pulls the moment hub down over it (State.MOMENT); Back
 * returns to the desktop. minusone-26: each opening is counted; a long press on the hub asks
 * (the remove-moment tip) and its action removes the hub, after which the swipe opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MomentLayoutTest {

    /**
     * All events share one down time, 20 ms apart, with y going 300, 500, 700, 900, making a quick
     * straight 600-pixel downward gesture.
     */
    private static void swipeDown(Launcher launcher) {
        long t = SystemClock.uptimeMillis();
        float x = 500;
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 500, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, 700, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, 900, 0));
        // One second of fake time lets the opening or closing animation and its posted work finish
        // before anything is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The drag layer's last child is the topmost one drawn, which is where the test looks for the
     * hub.
     */
    private static View topView(Launcher launcher) {
        ViewGroup layer = launcher.getDragLayer();
        return layer.getChildAt(layer.getChildCount() - 1);
    }

    // job fun-28, minusone-26
    @Test
    public void swipeDownOpensTheHubAndALongPressRemovesIt() {
        Launcher launcher = LauncherTestSupport.startLauncher();
        swipeDown(launcher);
        MomentLayout moment = (MomentLayout) topView(launcher);
        assertEquals(View.VISIBLE, moment.getVisibility());
        assertEquals(1, moment.getChildCount());
        assertTrue(launcher.isInState(Launcher.State.MOMENT));
        // Read from the app's preference file; a single swipe must give exactly 1.
        assertEquals(1, PreferenceStore.get(AppContextHolder.getContext(), AppContext.PREFS_NAME)
                .getInt("show_moment_gesture_counts", 0));

        launcher.onBackPressed();
        // Idles so the closing animation ends before visibility and state are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, moment.getVisibility());
        assertTrue(launcher.isInState(Launcher.State.WORKSPACE));

        // Reopens the hub so the long press lands on a visible hub.
        swipeDown(launcher);
        // Resetting and enabling tips keeps the remove-moment tip from being suppressed by earlier
        // guide state.
        GuideManager.getInstance().reset();
        GuideManager.getInstance().setEnabled(true);
        moment.performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Clicks the dialog's action, the view with id u9.
        ask.findViewById(R.id.u9).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, moment.getVisibility());
        assertTrue(launcher.isInState(Launcher.State.WORKSPACE));
        // The default is true, so this passes only if false was actually written.
        assertFalse(PrefsStore.getInstance(AppContext.context).getBoolean("moment_enabled", true));

        // A swipe after removal must not bring the hub back.
        swipeDown(launcher);
        assertEquals(View.GONE, moment.getVisibility());
    }
}
