/*
 * Decides when to show a one-time camera-gesture guide over the launcher and when to add a
 * home-screen shortcut to MainActivity. setBeautyCameraEnabled arms a static flag and, until the
 * shortcut exists, raises a persisted entry count. showFirstOpenGuide then consumes the flag. On
 * the very first run it shows an overlay and a toast, and on later runs it creates the shortcut
 * once the count reaches 3. The shortcut-created preference is written before the shortcut is
 * requested, so a refused request is never retried. The overlay view sits in a static field shared
 * by show and hide.
 */
package com.priledor.style.picscollage;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.belbera.zodiac.launcher.LauncherApplication;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.Workspace;
import com.lantavel.colorcam.album.receiver.ShortcutReceiver;

public class BeautyCameraShortcut {
    /**
     * Set by setBeautyCameraEnabled and reset to false by showFirstOpenGuide once all its checks
     * pass, so each enable leads to at most one guide or shortcut attempt.
     */
    private static boolean beautyCameraEnabled = false;
    /**
     * Holds the overlay added by showFirstOpenGuide until hideFirstOpenGuide removes it and clears
     * this field.
     */
    private static View overlayView;

    public static void setBeautyCameraEnabled(boolean enabled) {
        // Each enable counts one entry while no shortcut exists; disabling leaves the count
        // unchanged.
        if (enabled) {
            if (!isShortcutCreated()) {
                incrementComeInTimes();
            }
        }
        beautyCameraEnabled = enabled;
    }

    public static void showFirstOpenGuide(final Launcher launcher) {
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        CustomContentController customContentCallbacks = workspace.getCustomContentCallbacks();
        // Each early return here leaves the flag set, so a later call can still show the guide.
        if (!LauncherApplication.isJellyFlavor()) {
            return;
        }
        if (!getBeautyCameraEnabled()) {
            return;
        }
        if (customContentCallbacks != null && customContentCallbacks.isCustomContentShown()) {
            return;
        }
        setBeautyCameraEnabled(false);
        // The first-open preference defaults to true and is cleared at once, so the overlay branch
        // runs at most once for these preferences.
        if (PrefsStore.of(AppContext.PREFS_NAME).read("PREF_KEY_BEAUTY_CAMERA_FIRST_OPEN", true)) {
            //第一次打开，弹出文字提示
            Analytics.logEvent("Launcher_CameraGesture_Show", true);
            PrefsStore.of(AppContext.PREFS_NAME).write("PREF_KEY_BEAUTY_CAMERA_FIRST_OPEN", false);
            overlayView = View.inflate(launcher, R.layout.g9, null);
            launcher.addOverlay(overlayView);
            ToastUtils.show(launcher.getResources().getString(R.string.m3), Toast.LENGTH_LONG);
            // Removes the overlay after 5000 ms, using the launcher captured by this call.
            MainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideFirstOpenGuide(launcher);
                }
            }, 5000L);
            return;
        }
        // Fires once the stored count reaches 3.
        if (getComeInTimes() >= 3) {
            //进入过3次，创建图标
            createShortcutIfNeeded();
        }
    }

    public static void hideFirstOpenGuide(Launcher launcher) {
        if (launcher != null) {
            launcher.removeOverlay(overlayView);
        }
        overlayView = null;
    }

    private static void createShortcutIfNeeded() {
        if (!(LauncherApplication.isJellyFlavor()) || isShortcutCreated()) {
            return;
        }
        // The flag is stored before the request, so if the broadcast or pin prompt fails, no later
        // call tries again.
        PrefsStore.of(AppContext.PREFS_NAME).write("pref_key_beauty_camera_shortcut_created", true);
        createShortcut();
    }

    private static void createShortcut() {
        // Below API 26 the legacy install-shortcut broadcast is used; from API 26 a pin request
        // goes through ShortcutManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            createLegacyShortcut();
        } else {
            requestPinnedShortcut();
        }
    }

    private static void createLegacyShortcut() {
        Context context = BaseApplication.getContext();

        Intent oppo = new Intent();
        oppo.setClass(context, MainActivity.class);
        oppo.putExtra("intent_extra_show_home", false);

        Intent shortcut = new Intent();
        // duplicate=false asks the receiving launcher not to add a second copy of the same
        // shortcut.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.d6l));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.mipmap.b));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, oppo);
        shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        context.sendBroadcast(shortcut);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void requestPinnedShortcut() {
        Context context = BaseApplication.getContext();
        // The pin request is made only when LauncherCheck reports this app as the default
        // launcher; otherwise nothing is requested, yet the created flag is already true.
        if (LauncherCheck.isLauncherDefault(context)) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("intent_extra_show_home", false);
                intent.setAction(Intent.ACTION_MAIN);

                // The label string also serves as the shortcut ID.
                ShortcutInfo shortcut = new ShortcutInfo.Builder(context, context.getResources().getString(R.string.d6l))
                        .setIcon(Icon.createWithResource(context, R.mipmap.b))
                        .setShortLabel(context.getResources().getString(R.string.d6l))
                        .setIntent(intent)
                        .build();
                // When the pin succeeds, the system sends this broadcast to ShortcutReceiver;
                // request code 101 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent.
                PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 101, new Intent(context, ShortcutReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                shortcutManager.requestPinShortcut(shortcut, shortcutCallbackIntent.getIntentSender());
            }
        }
    }

    private static boolean getBeautyCameraEnabled() {
        return beautyCameraEnabled;
    }

    /**
     * Read-modify-write of the stored count: for example, 2 becomes 3, which lets the next guide
     * call create the shortcut.
     */
    private static void incrementComeInTimes() {
        int times = getComeInTimes();
        PrefsStore.of(AppContext.PREFS_NAME).write("pref_key_beauty_camera_come_in_times", times + 1);
    }

    private static int getComeInTimes() {
        return PrefsStore.of(AppContext.PREFS_NAME).read("pref_key_beauty_camera_come_in_times", 0);
    }

    private static boolean isShortcutCreated() {
        return PrefsStore.of(AppContext.PREFS_NAME).read("pref_key_beauty_camera_shortcut_created", false);
    }
}
