package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.WallpaperInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remembers which wallpaper of the customize pages is on the device (kept in preferences, so it
 * survives a restart). Cleared when another picture is set; refresh() is called after a theme put
 * its own wallpaper, so no customize wallpaper is current any more and the pages are told.
 * wallpaperIds are the launcher's built-in wallpapers, the first one the default.
 */
public class WallpaperRefresher {

    public static final int[] wallpaperIds = {R.drawable.default_wallpaper};

    private static final String PREF_CURRENT = "current_wallpaper";
    private static final String EVENT_REFRESH = "notification_refresh_local_wallpaper";

    private static volatile WallpaperRefresher instance;

    public static WallpaperRefresher getInstance() {
        if (instance == null) {
            synchronized (WallpaperRefresher.class) {
                if (instance == null) {
                    instance = new WallpaperRefresher();
                }
            }
        }
        return instance;
    }

    private WallpaperRefresher() {
    }

    public void setCurrentWallpaper(WallpaperInfo wallpaper) {
        JSONObject json = new JSONObject();
        try {
            json.put("url", wallpaper.url);
            json.put("thumbnailUrl", wallpaper.thumbnailUrl);
            json.put("path", wallpaper.path);
            if (wallpaper.getCategory() != null) {
                json.put("category", wallpaper.getCategory().name);
            }
        } catch (JSONException e) {
            return;
        }
        PrefsStore.getDefault().putString(PREF_CURRENT, json.toString());
    }

    public void clearCurrentWallpaper() {
        PrefsStore.getDefault().remove(PREF_CURRENT);
    }

    /** The customize wallpaper on the device, or null when none is (a theme's or the system's). */
    private WallpaperInfo getCurrentWallpaper() {
        return WallpaperInfo.fromString(PrefsStore.getDefault().getString(PREF_CURRENT, null));
    }

    /** Name of the wallpaper on the device for analytics: its picture URL, or "Default". */
    public String getCurrentWallpaperName() {
        WallpaperInfo current = getCurrentWallpaper();
        return current == null || current.url == null ? "Default" : current.url;
    }

    /** Another wallpaper (a theme's) was set: none of the customize wallpapers is current now. */
    public void refresh() {
        clearCurrentWallpaper();
        EventBus.post(EVENT_REFRESH);
    }
}
