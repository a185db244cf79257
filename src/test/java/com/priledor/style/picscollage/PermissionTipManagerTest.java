/*
 * Drives the home activity to the usage-access alert and follows its AGREE button to the floating
 * permission tip. Usage stats are marked ignored in AppOpsManager so that the home has to ask.
 * SwitchState.disable and CameraFragmentTest.glEs2 prepare the environment before the activity is
 * built. The alert is taken as the first shown dialog and the tip as the last view added to the
 * window manager shadow. A pause and resume of the home must then remove the tip.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belbera.zodiac.launcher.guide.PermissionGuideLastView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * tools-32, tools-34: with the bundled config the camera home asks for usage access; AGREE opens
 * the system page with the permission tip over it, which goes when the user comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTipManagerTest {

    @Test
    public void usageAlertOpensSettingsWithTheTipUntilTheUserReturns() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        SwitchState.disable();
        // MODE_IGNORED for this app's uid and package means usage access is not held, which is
        // what raises the alert during setup.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        CameraFragmentTest.glEs2();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();

        View root = ShadowDialog.getShownDialogs().get(0).getWindow().getDecorView();
        // The label is looked up by its uppercase text, matching how the button shows it.
        LauncherTestSupport.findLabel(root, app.getString(R.string.dialog_agree).toUpperCase()).performClick();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // The tip is the most recently added window, so it sits above the system page opened by
        // AGREE.
        View tip = windows.get(windows.size() - 1);
        assertTrue(tip instanceof PermissionToggleTipView);
        // The tip's second child holds the rows. Its first row must be the final-step guide view
        // carrying the app name.
        View row = ((ViewGroup) ((ViewGroup) tip).getChildAt(1)).getChildAt(0);
        assertTrue(row instanceof PermissionGuideLastView);
        assertNotNull(LauncherTestSupport.findLabel(row, app.getString(R.string.app_name)));

        // Pausing and resuming the home stands for the user coming back from settings. An indexOf
        // of -1 means the tip is no longer among the window manager's views.
        home.pause().resume();
        assertEquals(-1, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().indexOf(tip));
    }
}
