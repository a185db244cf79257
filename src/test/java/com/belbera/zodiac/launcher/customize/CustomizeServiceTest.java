/*
 * Builds the customize service and binds it through its AIDL stub as a client would, then checks
 * two calls. Applying an installed theme that the remote config describes must make it the theme
 * manager's current theme and the one the binder reports. Preparing a wallpaper change must turn
 * the refresher's current wallpaper name back to Default.
 */
package com.belbera.zodiac.launcher.customize;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.LauncherTestSupport;
import com.priledor.style.picscollage.TestRemoteConfig;
import com.priledor.style.picscollage.ThemeManager;
import com.priledor.style.picscollage.WallpaperRefresher;
import com.themelab.launcher.ICustomizeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

// job customize-07, customize-12
/**
 * customize-07 / customize-12: the launcher-side service the customize screens bind: it reports
 * and applies the current theme through ThemeManager and forgets the launcher's current wallpaper
 * before a new one is set.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizeServiceTest {

    @Test
    public void appliesAndReportsThemesAndPreparesWallpaperChanges() throws Exception {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        // The theme package is both installed and described in the config, so applyTheme has both
        // to work with.
        LauncherTestSupport.installPackage("com.example.theme.blue", null);
        TestRemoteConfig.set(Map.of("com.example.theme.blue", Map.of("Name", "Blue")), "Themes", "OnlineDescriptions");
        CustomizeService service = Robolectric.buildService(CustomizeService.class).create().get();
        ICustomizeService binder = ICustomizeService.Stub.asInterface(service.onBind(new Intent()));

        binder.applyTheme("com.example.theme.blue");
        // Idling lets work the call posted to the main looper run before the manager is read.
        ShadowLooper.idleMainLooper();
        assertEquals("com.example.theme.blue", ThemeManager.getInstance().getCurrentTheme().packageName);
        assertEquals("com.example.theme.blue", binder.getCurrentTheme());

        WallpaperInfo picture = WallpaperInfo.fromString("https://img.example/w.jpg");
        // A wallpaper from a URL is set first, so the reset to Default can be observed.
        WallpaperRefresher.getInstance().setCurrentWallpaper(picture);
        binder.prepareWallpaperChange();
        ShadowLooper.idleMainLooper();
        assertEquals("Default", WallpaperRefresher.getInstance().getCurrentWallpaperName());
    }
}
