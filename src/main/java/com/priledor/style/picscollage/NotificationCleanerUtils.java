/*
 * Static helpers for the notification cleaner feature. They combine three checks: the platform API
 * level, the system's notification listener setting and the provider's switch. The result decides
 * which activity to open and whether the organizer should be offered. Other methods read and write
 * flags and a counter in the notificationCleanerPrefs store through PrefsStore. Access checks made
 * without a caller context use BaseApplication's context. drawableToBitmap is a separate
 * conversion helper.
 */
package com.priledor.style.picscollage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.belbera.zodiac.launcher.notificationcleaner.activity.NotificationBlockedActivity;
import com.belbera.zodiac.launcher.notificationcleaner.activity.NotificationGuideActivity;
import com.belbera.zodiac.launcher.notificationcleaner.data.NotificationCleanerProvider;

public class NotificationCleanerUtils {

    public static void startNotificationActivity(Context context, String from) {
        Intent intent;
        // A fully enabled cleaner opens the blocked-notifications screen; any missing condition
        // opens the guide screen instead.
        if (NotificationCleanerUtils.isNotificationCleanerEnabled()) {
            intent = new Intent(context, NotificationBlockedActivity.class);
        } else {
            intent = new Intent(context, NotificationGuideActivity.class);
        }
        // Passes the caller's from string to the started activity under EXTRA_START_FROM.
        intent.putExtra("EXTRA_START_FROM", from);
        // NEW_TASK is required because the context may not be an Activity, and starting an
        // activity from a non-Activity context without it throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isNotificationCleanerEnabled() {
        // The checks short-circuit, so below API 18 neither listener access nor the provider
        // switch is queried.
        return isNotificationApiSupported() && isNotificationAccessGranted(BaseApplication.getContext()) && NotificationCleanerProvider.isSwitchOn();
    }

    public static boolean hasEverSwitchedNotificationCleaner() {
        boolean canUseNotificationCleaner = isNotificationApiSupported();
        // Defaults to false until markNotificationCleanerSwitched has stored true.
        boolean isEverSwitched = PrefsStore.get(AppContext.notificationCleanerPrefs).getBoolean("PREF_KEY_NOTIFICATION_CLEANER_SETTINGS_EVER_SWITCHED", false);
        return canUseNotificationCleaner && isEverSwitched;
    }

    public static void markNotificationCleanerSwitched() {
        PrefsStore.get(AppContext.notificationCleanerPrefs).putBoolean("PREF_KEY_NOTIFICATION_CLEANER_SETTINGS_EVER_SWITCHED", true);
    }

    public static boolean shouldStartNotificationOrganizer() {
        boolean canUseNotificationCleaner = NotificationCleanerUtils.isNotificationApiSupported();
        boolean isNotificationAccessGranted = NotificationCleanerUtils.isNotificationAccessGranted(BaseApplication.getContext());
        boolean isNotificationOrganizerSwitchOn = NotificationCleanerProvider.isSwitchOn();
        // All four values are read up front, so each is computed even when the result is already
        // decided.
        boolean isNotificationOrganizerDisabled = NotificationCleanerProvider.isDisabled();
        Logger.d("NotificationCleanerTag", "checkToStartNotificationOrganizerActivity ********** canUseNotificationCleaner = " + canUseNotificationCleaner + " isNotificationAccessGranted = " + isNotificationAccessGranted + " isNotificationOrganizerSwitchOn = " + isNotificationOrganizerSwitchOn);
        // Example: access granted and switch on gives false; access granted but switch off gives
        // true; a disabled organizer or API below 18 always gives false.
        return canUseNotificationCleaner && (!isNotificationAccessGranted || !isNotificationOrganizerSwitchOn) && !isNotificationOrganizerDisabled;
    }

    /**
     * Reads the secure setting enabled_notification_listeners, a colon-separated list of flattened
     * component names, and matches by package only, so any listener component of this package
     * counts.
     */
    public static boolean isNotificationAccessGranted(Context context) {
        boolean enabled = false;
        String packageName = context.getPackageName();
        final String enabledNotificationListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        // A null or empty setting means no listener is enabled, so the result stays false.
        if (!TextUtils.isEmpty(enabledNotificationListeners)) {
            final String[] listeners = enabledNotificationListeners.split(":");
            for (String listener : listeners) {
                // Entries that cannot be parsed yield null and are skipped instead of ending the
                // scan.
                ComponentName componentName = ComponentName.unflattenFromString(listener);
                if (componentName != null && TextUtils.equals(packageName, componentName.getPackageName())) {
                    enabled = true;
                    break;
                }
            }
        }
        return enabled;
    }

    /**
     * A BitmapDrawable returns its own bitmap; any other drawable is drawn into a new bitmap at
     * its intrinsic size, so it must report a positive width and height, or createBitmap throws.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Opaque drawables use RGB_565 at 2 bytes per pixel; anything with transparency keeps
            // alpha in ARGB_8888 at 4 bytes.
            bitmap = Bitmap.createBitmap(width, height,
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must match the bitmap before drawing, or the drawable paints at its old
            // bounds.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public static void setLauncherNotificationOpened(boolean opened) {
        // Paired with isLauncherNotificationOpened, which reads false until this stores a value.
        PrefsStore.get(AppContext.notificationCleanerPrefs).putBoolean("PREF_KEY_LAUNCHER_SETTINGS_NOTIFICATION_OPENED", opened);
    }

    public static boolean isLauncherNotificationOpened() {
        return PrefsStore.get(AppContext.notificationCleanerPrefs).getBoolean("PREF_KEY_LAUNCHER_SETTINGS_NOTIFICATION_OPENED", false);
    }

    public static void setNotificationCleanerOpened(boolean opened) {
        // Paired with isNotificationCleanerOpened, which reads false until this stores a value.
        PrefsStore.get(AppContext.notificationCleanerPrefs).putBoolean("NOTIFICATION_CLEANER_OPENED", opened);
    }

    public static boolean isNotificationCleanerOpened() {
        return PrefsStore.get(AppContext.notificationCleanerPrefs).getBoolean("NOTIFICATION_CLEANER_OPENED", false);
    }

    public static boolean isNotificationApiSupported() {
        // API 18 is the minimum level for every feature check that calls this.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static int getFakeInfoOnShow() {
        // Returns 0 until setFakeInfoOnShow has stored a count.
        return PrefsStore.get(AppContext.notificationCleanerPrefs).getInt("PREF_KEY_NOTIFICATION_BLOCKED_ACTIVITY_FAKE_INFO_ON_SHOW", 0);
    }

    public static void setFakeInfoOnShow(int count) {
        PrefsStore.get(AppContext.notificationCleanerPrefs).putInt("PREF_KEY_NOTIFICATION_BLOCKED_ACTIVITY_FAKE_INFO_ON_SHOW", count);
    }

    public static boolean isFakeInfoLogged() {
        // Reads false until markFakeInfoLogged sets it; nothing here clears it again.
        return 	PrefsStore.get(AppContext.notificationCleanerPrefs).getBoolean("PREF_KEY_NOTIFICATION_BLOCKED_ACTIVITY_FAKE_INFO_LOGGED", false);
    }

    public static void markFakeInfoLogged() {
        PrefsStore.get(AppContext.notificationCleanerPrefs).putBoolean("PREF_KEY_NOTIFICATION_BLOCKED_ACTIVITY_FAKE_INFO_LOGGED", true);
    }

}
