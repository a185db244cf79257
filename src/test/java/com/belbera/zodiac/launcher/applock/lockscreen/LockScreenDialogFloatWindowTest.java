/*
 * Covers the lock-screen dialog window in two setups. With overlays refused, show is expected to
 * start a host activity whose content container becomes the window's parent, and hide must finish
 * that host. With overlays allowed, a shared helper shows the app lock and opens its
 * forgot-password item. It then follows the question screen to the hint window and returns that
 * window, so the test can check its text and that OK removes both it and the lock. The helper
 * reads the shadow window manager's list of added views and the controller singleton, so its
 * clicks must happen in this order.
 */
package com.belbera.zodiac.launcher.applock.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.applock.forgetpassword.ForgetPasswordActivity;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.AppLockController;
import com.priledor.style.picscollage.LauncherTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** tools-06: without overlay permission the lock-screen dialog is hosted by its activity, which closes on hide. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenDialogFloatWindowTest {

    @Test
    public void dialogIsHostedInItsActivityWhenOverlaysAreNotAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        ShadowSettings.setCanDrawOverlays(false);
        LockScreenDialogFloatWindow window = new LockScreenDialogFloatWindow(app, null);
        window.setTag(7);

        window.show();
        // Because show cannot add an overlay here, the intent it launched is the evidence that it
        // went through its activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenDialogFloatActivity.class.getName(), started.getComponent().getClassName());

        // The host is built from that exact intent, so the window it attaches is the one the test
        // made, and its content container must now be that window's parent.
        LockScreenDialogFloatActivity host = Robolectric.buildActivity(LockScreenDialogFloatActivity.class, started).setup().get();
        assertEquals(host.findViewById(R.id.jx), window.getParent());

        // Hiding must end the host activity, not only detach the view.
        window.hide();
        assertTrue(host.isFinishing());
    }

    /** Shows the lock screen and taps "Forgot password" in its menu: the hint the question screen pops over it. */
    public static View forgotPasswordHint(Application app) {
        // This path uses overlays, unlike the test above.
        ShadowSettings.setCanDrawOverlays(true);
        AppLockController.getInstance().showLock("com.example.locked");
        AppLockController.getInstance().getLockWindow().findViewById(R.id.a_9).performClick();
        // The shadow window manager keeps added views in order, so the last one is the newest
        // window, here the menu opened by the click just before.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        views.get(views.size() - 1).findViewById(R.id.bc0).performClick();
        // Building the started forget-password activity is what is expected to pop the hint.
        // Searching by type rather than position then picks it out among the lock and menu
        // windows.
        Robolectric.buildActivity(ForgetPasswordActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // get() throws if no such window was added, which fails the calling test.
        return windows.getViews().stream().filter(v -> v instanceof LockScreenDialogFloatWindow).findFirst().get();
    }

    /** job tools-06: "Forgot password" in the lock screen's menu pops its hint over the lock screen; OK takes the lock away. */
    @Test
    public void forgotPasswordHintShowsOverTheLockScreen() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        // A question is stored so the forgot-password path has something to ask.
        AppLockProvider.setSecurityQuestion("In which city were you born?", "Rome");
        View hint = forgotPasswordHint(app);
        AppLockFloatWindow lock = AppLockController.getInstance().getLockWindow();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertEquals("Answer your security question to set a new password.",
                ((TextView) hint.findViewById(R.id.base_dialog_body)).getText().toString());
        LauncherTestSupport.assertShows(hint.findViewById(R.id.a1v));
        LauncherTestSupport.assertShows(hint.findViewById(R.id.base_dialog_body));
        // After this tap the hint must be gone from the window list and the lock hidden.
        LauncherTestSupport.tap(hint.findViewById(R.id.u9));
        assertFalse(windows.getViews().contains(hint));
        assertFalse(lock.isShowing());
        // The lock screen is kept by its controller: the next test builds its own for its window manager.
        ReflectionHelpers.setField(AppLockController.getInstance(), "lockWindow", null);
    }
}
