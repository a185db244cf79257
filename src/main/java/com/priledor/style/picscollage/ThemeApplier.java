/*
 * Switches the launcher theme to a package and applies its effects. setTheme picks a ThemeInfo
 * (the built-in one for the launcher's own package, otherwise one built from remote config), loads
 * the package's IconTheme and checks the package against the configured list, falling back to the
 * system theme when it is absent. applyThemeFlags then reads the shared theme and themeResources
 * fields and acts on bit flags: 4 resets the current theme, 1 sets the wallpaper and 2 reloads the
 * model, the last two on BackgroundExecutor.
 */
package com.priledor.style.picscollage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.belbera.zodiac.launcher.R;

import java.io.IOException;
import java.util.Map;

/**
 * ThemeApplier - 管理主题设置
 */
public class ThemeApplier {
    private final Context context;
    private final LauncherModel model;
    private ThemeInfo theme;
    private IconTheme themeResources;
    
    ThemeApplier(Context context, LauncherModel appModel) {
        this.context = context;
        this.model = appModel;
    }
    
    public ThemeInfo getTheme() {
        return this.theme;
    }
    
    void setTheme(String packageName, int flag) {
        Logger.i("Themes", "Setting theme " + packageName + ", flags: " + flag);
        if (theme == null || !theme.equals(packageName)) {
            boolean isLegal = true;
            // Any nonzero flag value logs the theme-change analytics event through the preference
            // store's record call.
            if (flag != 0) {
                PrefsStore.getInstance(AppContext.DEFAULT_PREFS_NAME).record(() -> 
                    Analytics.logEvent("IconPack_Changed_Theme_User", true, 
                        new String[]{"Type", AssetConfig.getString("", new String[]{"SegmentName"})}), 
                    "IconPack_Changed_Theme_User");
            }
            
            // Loaded before the branch and kept even on fallback; applyThemeFlags reads its
            // is_live_theme flag.
            themeResources = IconTheme.load(context, packageName);
            if ("com.belbera.zodiac.launcher".equals(packageName)) {
                Logger.i("Themes", "Theme is system theme");
                theme = ThemeInfo.systemTheme();
            } else {
                Map<String, ?> configMap = RemoteConfig.getConfig(new String[]{"Themes"});
                theme = ThemeInfo.create(packageName, (Map) configMap.get("OnlineDescriptions"));
                // isLegal stays true for the launcher's own package, so only other packages can
                // fall back, and icon_pack_choice is set to 2 only for listed ones.
                isLegal = CurrentTheme.isThemeInConfig(packageName);
                
                if (isLegal) {
                    PrefsStore.getInstance(AppContext.DEFAULT_PREFS_NAME).putInt("icon_pack_choice", 2);
                }
            }
            
            if (isLegal) {
                applyThemeFlags(flag);
            } else {
                Logger.w("Themes", "The theme package given is not in the config list, fallback to system theme");
                // theme already holds the rejected package's ThemeInfo here; applyTheme swaps in
                // the system theme and applies the flags only when ThemeInfo.equals reports a
                // difference.
                applyTheme(ThemeInfo.systemTheme(), flag);
            }
        }
    }
    
    /**
     * 应用变更后的主题
     */
    private void applyTheme(ThemeInfo theme, int flags) {
        if (this.theme == null || !this.theme.equals(theme)) {
            this.theme = theme;
            applyThemeFlags(flags);
        }
    }
    
    /**
     * 应用主题
     * 按标志重置主题、设置壁纸、重载模型
     */
    private void applyThemeFlags(int flags) {
        // Example: flags 7 resets, sets the wallpaper and reloads; flags 3 skips the reset; flags
        // 0 only calls CurrentTheme.set. theme must be non-null, which setTheme ensures before
        // calling.
        if ((flags & 4) != 0) {
            CurrentTheme.resetTheme();
            // 为A/B测试中的主题记录设置时间
            if ("com.themelab.launcher.clash".equals(theme.packageName)) {
                PrefsStore.getInstance(AppContext.DEFAULT_PREFS_NAME).putLong("ab_test_theme_set_time", System.currentTimeMillis());
            }
        }
        
        CurrentTheme.set(theme.packageName);
        
        // 应用壁纸
        if ((flags & 1) != 0) {
            applyWallpaper();
            // applyWallpaper only queues its work, so this live-wallpaper intent can start before
            // the static wallpaper is set; the component names a service class inside the theme's
            // own package.
            if (theme.isLiveWallpaper() || theme.isAnimated() || themeResources.getBoolean("is_live_theme", false)) {
                Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this.theme.packageName, "com.themelab.launcher.ThemeWallpaperService"));
                ActivityLauncher.startActivity(context, intent);
                ToastUtils.show(theme.isAnimated() ? R.string.ami : R.string.amf, 1);
            }
        }
        
        // 重载模型
        if ((flags & 2) != 0) {
            reloadModel();
        }
    }
    
    /**
     * 应用主题壁纸
     */
    private void applyWallpaper() {
        BackgroundExecutor.execute(() -> {
            // this.theme is read when the task runs, not when it was queued, so a later setTheme
            // can change which theme's wallpaper is used.
            IconTheme themeInfo = this.theme.getIconTheme(context);
            if (themeInfo != null) {
                Drawable drawable = null;
                try {
                    // 使用静态壁纸
                    drawable = themeInfo.getDrawable("wallpaper_static");
                } catch (Resources.NotFoundException e) {
                    Logger.e("ThemeReload", "no static wallpaper as no such resource is found");
                }
                // The plain wallpaper resource is tried only when wallpaper_static is absent or
                // null.
                if (null == drawable) {
                    try {
                        // 备选壁纸
                        drawable = themeInfo.getDrawable("wallpaper");
                    } catch (Resources.NotFoundException e) {
                        Logger.e("ThemeReload", "Skip setting wallpaper as no such resource is found");
                    }
                }
                // Only BitmapDrawable results are applied; any other drawable, or none at all,
                // leaves the wallpaper unchanged without a log.
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (null == bitmap) {
                        Logger.e("ThemeReload", "Skip setting wallpaper as resource loaded is invalid");
                        return;
                    }
                    
                    try {
                        // 设置壁纸
                        WallpaperHelper.getInstance().setWallpaper(AppContextHolder.getContext(), bitmap);
                        WallpaperRefresher.getInstance().refresh();
                    } catch (IOException | NullPointerException e) {
                        // Printed and not rethrown; when setWallpaper throws, the refresh is
                        // skipped too.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    
    /**
     * 启动重载模型
     */
    private void reloadModel() {
        BackgroundExecutor.execute(() -> {
            Logger.i("ThemeReload", "Model begin applying theme");
            model.applyTheme();
        });
    }
}
