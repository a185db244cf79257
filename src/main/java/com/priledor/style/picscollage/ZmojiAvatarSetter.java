/*
 * Applies an avatar image either as the all-apps icon or as the wallpaper. setAllAppsIcon stores
 * the path, reapplies the icon for the all-apps pseudo component, then posts all_apps_icon_changed
 * and can restart the launcher. setWallpaper decodes and composes the image on a background thread
 * and installs it through WallpaperHelper. Errors from either step are shown as a toast on the
 * main thread.
 */
package com.priledor.style.picscollage;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.belbera.zodiac.launcher.R;

import java.io.IOException;

public class ZmojiAvatarSetter {

    public static void setAllAppsIcon(Context context, String path, boolean restart) {
        Analytics.logEvent("Zmoji_SetasAppDrawerIcon");

        // Stored before apply starts, so the path is already in place when the completion callback
        // posts the change event.
        PrefsStore.getInstance(AppContext.INSTANCE).put("all_apps_avatar_icon", path);

        AppModel appModel = ThemeManager.getInstance().getAppModel();
        IconPackInfo iconPackInfo = IconPackInfo.getInstance();
        appModel.apply(new ComponentName("feature", "all.apps"), iconPackInfo, () -> {
            EventBus.post("all_apps_icon_changed");
            if (restart) {
                AppConfig.restartLauncher(context);
            }
        }, true);
    }

    public static void setWallpaper(Context context, String path, boolean restart) {
        Analytics.logEvent("Zmoji_SetasWallpaper", true);
        MainThreadHandler.runInBackground(() -> {
            Bitmap bitmap;
            try {
                // decodeFile returns null for an unreadable file, and composeAvatar then draws
                // only the background.
                Bitmap avatarBitmap = BitmapFactory.decodeFile(path);
                bitmap = composeAvatar(context, avatarBitmap);
            } catch (OutOfMemoryError e) {
                showError(e);
                return;
            }
            WallpaperHelper wallpaperHelper = WallpaperHelper.getInstance();
            try {
                wallpaperHelper.setWallpaper(context, bitmap, false);
                if (restart) {
                    AppConfig.restartLauncher(context);
                }
            } catch (IOException e) {
                showError(e);
            }
        });
    }

    private static Bitmap composeAvatar(Context context, Bitmap avatarBitmap) {
        // Canvas the size of the screen; the background is stretched to fill it and skipped when
        // the drawable is missing.
        Bitmap bitmap = Bitmap.createBitmap(DisplayUtils.getWidth(context), DisplayUtils.getHeight(context), Bitmap.Config.ARGB_8888);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Resources resources = context.getResources();
        int wpId = resources.getIdentifier("avatar_wallpaper_background", "drawable", context.getPackageName());
        Bitmap bg = BitmapFactory.decodeResource(resources, wpId);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        RectF rectF = new RectF();
        if (bg != null) {
            rectF.set(0, 0, width, height);
            canvas.drawBitmap(bg, null, rectF, paint);
        }
        if (avatarBitmap != null) {
            // 头像宽度为壁纸宽度的 62%，中心位于 40% 高度处
            float ratio = (float) avatarBitmap.getHeight() / avatarBitmap.getWidth();
            // Example: on a 1080x1920 screen with a 500x600 avatar (ratio 1.2), the rect runs from
            // x 205.2 to 874.8 and, centred on y 768, from y 366.24 to 1169.76, so the avatar
            // keeps its aspect ratio.
            rectF.set(width * 0.19f, height * 0.4f - 0.5f * width * ratio * 0.62f, width * 0.81f, height * 0.4f + 0.5f * width * ratio * 0.62f);
            canvas.drawBitmap(avatarBitmap, null, rectF, paint);
        }
        return bitmap;
    }

    /**
     * Called from the background task; both the toast and the stack trace run on the main thread.
     */
    private static void showError(Throwable throwable) {
        MainThreadHandler.runOnMainThread(() -> {
            ToastUtils.show(R.string.ajn);
            throwable.printStackTrace();
        });
    }
}
