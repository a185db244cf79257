package com.belbera.zodiac.launcher.customize;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.priledor.style.picscollage.MainThreadHandler;
import com.priledor.style.picscollage.ThemeInfo;
import com.priledor.style.picscollage.ThemeManager;
import com.priledor.style.picscollage.WallpaperRefresher;
import com.themelab.launcher.ICustomizeService;

/**
 * The launcher side of the customize screens: it runs in the main (launcher) process, where
 * ThemeManager and the wallpaper state live, and the theme and wallpaper screens (in the
 * "customize" process, or in the main one) bind it to read the current theme, apply a theme and
 * announce a wallpaper change.
 */
public class CustomizeService extends Service {

    private final ICustomizeService.Stub binder = new ICustomizeService.Stub() {
        @Override
        public void prepareWallpaperChange() {
            // The launcher process forgets its current wallpaper too, so it does not put it back
            // over the one about to be set.
            MainThreadHandler.runOnMainThread(() -> WallpaperRefresher.getInstance().clearCurrentWallpaper());
        }

        @Override
        public String getCurrentTheme() {
            ThemeInfo theme = ThemeManager.getInstance().getCurrentTheme();
            return theme != null ? theme.packageName : null;
        }

        @Override
        public void applyTheme(String packageName) {
            // All flags: the theme's wallpaper and the icons follow.
            MainThreadHandler.post(() -> ThemeManager.getInstance().applyTheme(packageName, -1));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
