package com.priledor.style.picscollage;

import static com.priledor.style.picscollage.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.provider.Settings;
import android.view.View;

import com.belbera.zodiac.launcher.desktop.BubbleTextView;
import com.belbera.zodiac.launcher.desktop.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

// jobs fun-27, desktop-11, customize-14, camera-19, desktop-19
/**
 * A feature icon put on the desktop (as the Widgets tab puts it) opens its feature when tapped:
 * the screen that declares its action, the system's own screen (data usage, app manager) or the
 * launcher's own part (flashlight, screen manager).
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureInfoTest {

    private static View place(Launcher launcher, String feature) {
        View[] icon = new View[1];
        launcher.getModel().addFeatureToPage(launcher, FeatureInfo.forName(feature), 0, view -> icon[0] = view);
        assertNotNull(feature, icon[0]);
        return icon[0];
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // each icon's image is drawn
    public void tappedFeatureIconsOpenTheirFeature() {
        Launcher launcher = startLauncher();
        Map<String, String> screens = new LinkedHashMap<>();
        screens.put("battery", "com.belbera.zodiac.launcher.battery.BatteryActivity");
        screens.put("boost.plus", "com.belbera.zodiac.launcher.ihs.EmptyActivityForBoostPlusAnimation");
        screens.put("junk.cleaner", "com.belbera.zodiac.launcher.junkclean.JunkCleanAnimationActivity");
        screens.put("emoji", "com.belbera.zodiac.launcher.emoji.EmojiActivity");
        screens.put("app.lock", "com.belbera.zodiac.launcher.applock.AppLockHomeActivity");
        screens.put("theme", "com.belbera.zodiac.launcher.customize.activity.CustomizeActivity");
        screens.put("launcher.settings", "com.belbera.zodiac.launcher.settings.LauncherSettingsActivity");
        screens.put("camera", "com.priledor.style.picscollage.MainActivity");
        for (Map.Entry<String, String> entry : screens.entrySet()) {
            BubbleTextView icon = (BubbleTextView) place(launcher, entry.getKey());
            LauncherTestSupport.assertShows(icon);
            // The middle of its image is drawn (an icon without one is transparent there).
            int[] at = new int[2];
            icon.getLocationInWindow(at);
            int middle = LauncherTestSupport.drawWindow(icon).getPixel(at[0] + icon.getWidth() / 2,
                    at[1] + icon.getPaddingTop() + icon.getIcon().getBounds().height() / 2);
            assertTrue(entry.getKey() + " has no image", Color.alpha(middle) > 0);
            LauncherTestSupport.tap(icon);
            Intent started = shadowOf(launcher).getNextStartedActivity();
            ResolveInfo ri = launcher.getPackageManager().resolveActivity(started, 0);
            assertNotNull(entry.getKey(), ri);
            assertEquals(entry.getValue(), ri.activityInfo.name);
        }

        // The data usage and app manager icons open the system's own screens for them.
        LauncherTestSupport.tap(place(launcher, "data.usage"));
        assertEquals(Settings.ACTION_DATA_USAGE_SETTINGS, shadowOf(launcher).getNextStartedActivity().getAction());
        LauncherTestSupport.tap(place(launcher, "app.manager"));
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, shadowOf(launcher).getNextStartedActivity().getAction());

        CameraManager cameras = (CameraManager) launcher.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
        View flashlight = place(launcher, "flashlight");
        flashlight.performClick();
        assertTrue(FlashlightManager.getInstance().isOn());
        flashlight.performClick();
        assertFalse(FlashlightManager.getInstance().isOn());

        // desktop-19: the update icon offers the update when the config names a newer version;
        // with none it says the app is up to date.
        View update = place(launcher, "update");
        Dialog before = ShadowDialog.getLatestDialog();
        update.performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(launcher.getString(AppResources.PhotoAndSubtitleIds.apk_update_to_date_tip), ShadowToast.getTextOfLatestToast());
        TestRemoteConfig.set(BaseApplication.getCurrentVersionInfo().versionCode + 1, "Application", "Update", "LatestVersionCode");
        update.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        place(launcher, "screen.manager").performClick();
        assertEquals(Workspace.State.OVERVIEW, launcher.getWorkspace().getState());
    }
}
