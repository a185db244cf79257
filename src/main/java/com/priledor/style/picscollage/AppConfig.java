package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;

/** Platform levels, launcher feature switches and small app-wide helpers. */
public final class AppConfig {

    public static final boolean ATLEAST_JB_MR2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    public static final boolean ATLEAST_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean ATLEAST_MARSHMALLOW = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean IS_LOLLIPOP = ATLEAST_LOLLIPOP;
    public static final boolean SUPPORTS_ELEVATION = ATLEAST_LOLLIPOP;
    public static final boolean SUPPORTS_NOTIFICATION_LISTENER = ATLEAST_JB_MR2;

    /** Usage statistics and the custom content page are available (Lollipop and later). */
    public static boolean enabled = ATLEAST_LOLLIPOP;
    /** The last chosen home activity is recorded when bridging to Vivo's settings. */
    public static boolean isEnabled = true;
    /** The home chooser is started with FLAG_ACTIVITY_CLEAR_TOP. */
    public static boolean needsHomeFlag = false;
    /** Icon badges from notifications are on where a notification listener can run. */
    public static boolean notificationBadgeEnabled = SUPPORTS_NOTIFICATION_LISTENER;
    /** The resolver's last chosen home is cleared before the Oppo guide. */
    public static boolean shouldClearPreferred = true;
    /** Floating windows use TYPE_APPLICATION_OVERLAY (required from Oreo on). */
    public static boolean useOverlayType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    private AppConfig() {
    }

    /** Whether the app's optional data features (tracking, autopilot setup) apply; see isEnabled. */
    public static boolean isEnabled(Context context) {
        return isEnabled;
    }

    public static boolean getBoolean(boolean def, String... path) {
        return AssetConfig.getBoolean(def, path);
    }

    public static Activity getActivity(Context context) {
        return ActivityUtils.getActivity(context);
    }

    /** Window setup of a launcher screen (content under a transparent status bar). */
    public static void setupWindow(Activity activity) {
        ActivityUtils.setupWindow(activity);
    }

    /** Lets the window draw behind a transparent status bar (launcher screens and their dialogs). */
    public static void setupWindow(Window window) {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static void configureWindow(Window window) {
        setupWindow(window);
    }

    public static void apply(Activity activity) {
        ActivityUtils.setupWindow(activity);
    }

    public static void setupStatusBar(Activity activity) {
        ActivityUtils.setupWindow(activity);
    }

    /** The app-lock identity check was cancelled (close button or Back); the lock screen stays. */
    public static void onIdentityCancelled(Context context) {
        Analytics.logEvent("AppLock_Identity_Cancelled");
    }

    /** The user tapped a set-as-default button: the request to become the default home starts. */
    public static void onSetAsDefaultClicked(Context context) {
        Analytics.logEvent("SetAsDefault_Clicked");
    }

    /**
     * A launcher panel was attached: its activity's window (the launcher's, or the activity that
     * hosts the panel) is set up to draw behind the status bar.
     */
    public static void onAttached(Activity launcher) {
        onActivityAttached(launcher);
    }

    public static void onActivityAttached(Context context) {
        Activity activity = ActivityUtils.getActivity(context);
        if (activity != null) {
            ActivityUtils.setupWindow(activity);
        }
    }

    /** Dialog windows draw their own background. */
    public static void setupDialogWindow(Window window) {
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static void applyDialogWindowStyle(Window window) {
        setupDialogWindow(window);
    }

    /** A directory of that name under the app's files, created when missing. */
    public static File getDir(String name) {
        File dir = new File(BaseApplication.getContext().getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void putInt(Context context, String key, int value) {
        PrefsStore.get(context).putInt(key, value);
    }

    public static void incrementCount(Context context, String key, int delta) {
        PrefsStore prefs = PrefsStore.get(context);
        prefs.putInt(key, prefs.getInt(key, 0) + delta);
    }

    /** Records that a theme screen was opened. */
    public static void markThemeOpened(Activity activity) {
        PrefsStore.get(activity).putBoolean("theme_screen_opened", true);
    }

    /** Starts the launcher's home screen again from a fresh task. */
    public static void restartLauncher(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Logger.w("AppConfig", "Cannot restart launcher: " + e);
        }
    }

    /** Unregisters, ignoring a receiver that is not registered. */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Logger.w("AppConfig", "Receiver not registered: " + receiver);
        }
    }
}
