package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
 * hidden and a first password set end the guide with its success summary, then Hide Apps again.
 */
@RunWith(RobolectricTestRunner.class)
public class HideAppsGuideTipTest {

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void gestureGuideOpensHideAppsThroughWelcomeAndEndsWithSuccess() {
        LauncherTestSupport.installApp("com.example.mail", "Mail");
        ActivityController<Launcher> controller = LauncherTestSupport.launcher();
        PrefsStore.getDefault().putBoolean("guide_clicked_APP_DRAWER_GUIDE", true);
        Launcher launcher = controller.setup().get();
        idleFor(6);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.hide_apps_guide_welcome).getVisibility());
        idleFor(4);
        HideAppsFeatureView panel = launcher.getHideAppsFeatureView();
        assertEquals(View.VISIBLE, panel.getVisibility());
        ListView list = (ListView) panel.getChildAt(0);
        Button button = (Button) panel.getChildAt(1);
        assertEquals("Set password", button.getText().toString());

        int mail = 0;
        while (!"Mail".equals(list.getItemAtPosition(mail))) mail++;
        list.performItemClick(null, mail, 0);
        assertTrue(HiddenAppsStore.getHiddenComponents().contains("com.example.mail/.MainActivity"));
        button.performClick();
        assertEquals(HideAppsSetPasswordActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        HiddenAppsStore.savePassword("0125"); // drawn there (HideAppsSetPasswordActivityTest)
        controller.pause().resume();

        View success = launcher.findViewById(R.id.hide_apps_guide_success);
        assertEquals(View.VISIBLE, success.getVisibility());
        assertEquals(String.format(launcher.getString(R.string.a0d), "Mail"),
                ((TextView) success.findViewById(R.id.ar6)).getText().toString());
        idleFor(2);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Reset password", button.getText().toString());
    }

    /** Left before its 5 s, the hide-apps guide comes back: a tap on the gesture tip asks for it again. */
    @Test
    public void leftBeforeItsTimeTheGuideComesBackFromTheTip() {
        ActivityController<Launcher> controller = LauncherTestSupport.launcher();
        PrefsStore.getDefault().putBoolean("guide_clicked_APP_DRAWER_GUIDE", true);
        Launcher launcher = controller.setup().get();
        controller.pause();
        idleFor(6);
        assertNull(launcher.getHideAppsFeatureView());
        controller.resume();
        launcher.getGestureTips().findViewById(R.id.aj8).performClick();
        idleFor(6);
        assertNotNull(launcher.getHideAppsFeatureView());
    }
}
