/*
 * Runs the launcher under Robolectric to follow the hide-apps guide, and the two-finger gesture it
 * teaches, into Hide Apps. Time moves only when idleFor idles the main looper, so the guide's
 * welcome and panel appear at the waits the tests choose. The touch helper builds multi-pointer
 * MotionEvents that are fed to the window's decor view, as a real swipe would arrive. State is
 * shared through PrefsStore, HiddenAppsStore and the installed test apps. The tests check the
 * panel, list and button the guide drives, as well as the workspace and folder after Hide Apps
 * closes.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.desktop.hideapps.HideAppsFeatureView;
import com.belbera.zodiac.launcher.desktop.hideapps.HideAppsSetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * tools-24, tools-23: once the drawer gesture is taught, the desktop's gesture tip runs the
 * hide-apps guide: after 5 s its welcome plays and reveals Hide Apps with the apps listed; an app
 * hidden and a first password set end the guide with its success summary, then Hide Apps again;
 * the gesture the guide teaches opens Hide Apps.
 */
@RunWith(RobolectricTestRunner.class)
public class HideAppsGuideTipTest {

    private static void idleFor(int seconds) {
        // Advances the main looper's clock by whole seconds, running every message due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void gestureGuideOpensHideAppsThroughWelcomeAndEndsWithSuccess() {
        LauncherTestSupport.installApp("com.example.mail", "Mail");
        ActivityController<Launcher> controller = LauncherTestSupport.launcher();
        // Set after building the controller but before setup, so the launcher starts with the
        // drawer guide already taught and moves on to the hide-apps guide.
        PrefsStore.getDefault().putBoolean("guide_clicked_APP_DRAWER_GUIDE", true);
        Launcher launcher = controller.setup().get();
        // Six seconds passes the 5 s wait, so the welcome is up; four more let it finish and
        // reveal the panel.
        idleFor(6);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.hide_apps_guide_welcome).getVisibility());
        idleFor(4);
        HideAppsFeatureView panel = launcher.getHideAppsFeatureView();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel's first child is the app list and its second is the password button.
        ListView list = (ListView) panel.getChildAt(0);
        Button button = (Button) panel.getChildAt(1);
        assertEquals("Set password", button.getText().toString());

        int mail = 0;
        while (!"Mail".equals(list.getItemAtPosition(mail))) mail++;
        // Clicking Mail hides it, and the component is stored as the package plus /.MainActivity.
        list.performItemClick(null, mail, 0);
        assertTrue(HiddenAppsStore.getHiddenComponents().contains("com.example.mail/.MainActivity"));
        // With no password yet, the button opens the set-password screen; the password is then
        // stored directly instead of being drawn.
        button.performClick();
        assertEquals(HideAppsSetPasswordActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        HiddenAppsStore.savePassword("0125"); // drawn there (HideAppsSetPasswordActivityTest)
        // Pausing and resuming brings the launcher back from that screen, and the success summary
        // is expected right after this.
        controller.pause().resume();

        View success = launcher.findViewById(R.id.hide_apps_guide_success);
        assertEquals(View.VISIBLE, success.getVisibility());
        // R.string.a0d is used as a format with one slot, filled with the hidden app's label.
        assertEquals(String.format(launcher.getString(R.string.a0d), "Mail"),
                ((TextView) success.findViewById(R.id.ar6)).getText().toString());
        // Two seconds later Hide Apps is back, and its button offers a reset because a password
        // now exists.
        idleFor(2);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Reset password", button.getText().toString());
    }

    /** One touch event of fingers fingers (x, 2x, ...) at height y. */
    private static MotionEvent touch(int action, int fingers, float x, float y) {
        // Pointer i gets id i and x at x * (i + 1), so two fingers stand at x and 2x on the same
        // height.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = x * (i + 1);
            at[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        // The arguments 0, 0, 1, 1, 0, 0 are meta state, button state, x and y precision, device
        // id and edge flags; the action passed in already carries any pointer index.
        return MotionEvent.obtain(now, now, action, fingers, ids, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * The gesture the guide teaches, a swipe up with two fingers on the desktop, opens Hide Apps each
     * time; an app hidden there leaves its folder when Hide Apps closes, and comes back once, on the
     * desktop, when shown again (also with Home pressed in between).
     */
    @Test
    public void twoFingerSwipeUpOpensHideAppsEachTime() {
        LauncherTestSupport.installApp("com.example.mail", "Mail");
        LauncherTestSupport.installApp("com.example.bank", "Bank");
        ActivityController<Launcher> controller = LauncherTestSupport.launcher();
        Launcher launcher = controller.setup().get();
        // Dropping Mail onto Bank builds a folder holding both, which lets the test see later
        // where Mail goes after it is hidden.
        LauncherTestSupport.dropOn(launcher, LauncherTestSupport.findLabel(launcher.getWorkspace(), "Mail"),
                LauncherTestSupport.findLabel(launcher.getWorkspace(), "Bank"));
        View folder = launcher.getFolderIcon(launcher.getFolders().get(0));
        View root = launcher.getWindow().getDecorView();
        // A third of the width keeps the second finger, at 2x, on screen; fingers go down at 80 %
        // of the height and lift at 20 %, a 60 % swipe up.
        float x = root.getWidth() / 3f;
        float low = root.getHeight() * 0.8f;
        float high = root.getHeight() * 0.2f;
        // Pointer index 1 is shifted into the action's index bits, so POINTER_DOWN and POINTER_UP
        // refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Two rounds check that the gesture works each time; the second round also presses Home
        // while Hide Apps is open.
        for (int i = 0; i < 2; i++) {
            root.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, x, low));
            root.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 2, x, low));
            root.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2, x, high));
            root.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 2, x, high));
            root.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, x, high));
            // Hide Apps is checked after 5 s of looper time.
            idleFor(5);
            assertEquals(View.VISIBLE, launcher.getHideAppsFeatureView().getVisibility());
            ListView list = (ListView) launcher.getHideAppsFeatureView().getChildAt(0);
            LauncherTestSupport.tap(LauncherTestSupport.findLabel(list, "Mail"));
            idleFor(1);
            // Home arrives as a new intent between pause and resume, as it does when the launcher
            // is already in front.
            if (i == 1) {
                controller.pause().newIntent(LauncherTestSupport.homeIntent()).resume(); // Home
            }
            launcher.onBackPressed();
            assertNull(launcher.getHideAppsFeatureView());
            // Round one's tap hides Mail, so it is absent; round two's tap shows it again, and it
            // lands on the workspace.
            assertEquals(i == 1, LauncherTestSupport.findLabel(launcher.getWorkspace(), "Mail") != null);
            LauncherTestSupport.tap(folder);
            assertNotNull(LauncherTestSupport.findLabel(launcher.getFolderController(), "Bank"));
            // Mail never returns to the folder: it left when hidden, and when shown again it went
            // to the desktop.
            assertNull(LauncherTestSupport.findLabel(launcher.getFolderController(), "Mail"));
            launcher.onBackPressed();
        }
    }
}
