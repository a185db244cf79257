/*
 * Adds two overlay views to a DialogWindow and checks how each answers Back. PermissionTipView
 * stays attached until its button is clicked, while NotificationGuidePage detaches on Back.
 * Overlay drawing is allowed through ShadowSettings first. The main looper is idled after show and
 * after each action, so posted work runs before attachment is checked.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.belbera.zodiac.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** tools-32/18: the permission guide page floats over settings; Back does not close it, OK does. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTipViewTest {

    @Test
    public void guidePageStaysOnBackAndLeavesOnOk() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        // Overlay permission is granted before any TYPE_APPLICATION_OVERLAY view is added.
        ShadowSettings.setCanDrawOverlays(true);
        DialogWindow window = new DialogWindow();

        PermissionTipView tip = new PermissionTipView(app);
        window.addView(tip, new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
        tip.show(window);
        shadowOf(Looper.getMainLooper()).idle();
        // The Back key-up goes straight to the view. The tip must swallow it and stay attached.
        tip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(tip.isAttachedToWindow());
        // This click is the path that detaches the tip, unlike Back.
        tip.findViewById(R.id.bb2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isAttachedToWindow());

        NotificationGuidePage page = new NotificationGuidePage(app);
        window.addView(page, new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
        page.show(window);
        shadowOf(Looper.getMainLooper()).idle();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idled again so that any removal posted by the Back handling runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isAttachedToWindow());
    }
}
