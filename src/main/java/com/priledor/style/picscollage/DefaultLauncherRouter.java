/*
 * Routes the user toward making this app the default home screen, with a strategy chosen from the
 * device maker and the SDK level. launch gets a DefaultLauncherMode from detectMode, stores it in
 * currentMode for getCurrentMode and logs it. It then opens a system or vendor settings screen,
 * the ClearDefaultActivity chooser flow, or the Vivo bridging activity. The settings path may add
 * an overlay guide through GuideManager. The chooser path watches the default-home status with a
 * DefaultStatusMonitor, so the flow finishes once this app becomes the default.
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.dialog.ClearDefaultActivity;
import com.belbera.zodiac.launcher.dialog.OppoSetAsDefaultGuideActivity;
import com.belbera.zodiac.launcher.dialog.SetAsDefaultVivoBridgingActivity;
import com.belbera.zodiac.launcher.dialog.SetAsDefaultWarningActivity;

public class DefaultLauncherRouter {

    /**
     * Mode picked by the most recent launch call; it stays null until launch has run once.
     */
    private static DefaultLauncherMode currentMode;

    /**
     * Runs without a forced chooser; see the two-argument form.
     */
    public static void showDefaultGuide(Context context) {
        showDefaultGuide(context, false);
    }

    /**
     * Passes request code -1, so startActivityForResult2 uses a plain startActivity and the Vivo
     * bridging activity is started with no result expected. The int result of launch is dropped
     * here.
     */
    public static void showDefaultGuide(Context context, boolean withResolver) {
        launch(context, -1, withResolver, false);
    }

    // 0: failed
    // 1: resolver started
    // 2: settings opened
    // 3: vivo bridging started and home is not the system one
    public static int launch(Context context, int requestCode, boolean isForceResolver, boolean hideNever) {
        // Starts at 1, so a RESOLVER success and a VIVO run where the system home is still active
        // both yield 1 without any assignment.
        int result = 1;
        DefaultLauncherMode mode = detectMode();
        // Forcing the chooser overrides every mode except SETTINGS_ONLY, VIVO included. For
        // example, a Vivo device with isForceResolver true goes through clearDefault, while a
        // Xiaomi device still opens settings.
        if (isForceResolver && mode != DefaultLauncherMode.SETTINGS_ONLY) {
            mode = DefaultLauncherMode.RESOLVER;
        }
        currentMode = mode;
        SetAsHomeLogger.logWizardShow(currentMode, isForceResolver);
        switch (mode) {
            case RESOLVER:
                // clearDefault returns true only when ClearDefaultActivity was started for a
                // result. A negative requestCode or a non-Activity context therefore gives 0 here,
                // even when the activity did start.
                if (!clearDefault(context, requestCode)) {
                    result = 0;
                }
                break;
            case SETTINGS_ONLY:
                // The return value is not checked, so this case yields 2 even when no settings
                // screen opened.
                openSetAsDefaultSettings(context);
                result = 2;
                break;
            case SETTINGS_THEN_RESOLVER:
                // Falls back to the chooser only when no settings screen could be started. For
                // example, an LG device on SDK 19 that lacks the home selector app ends in
                // clearDefault.
                if (openSetAsDefaultSettings(context)) {
                    result = 2;
                } else if (!clearDefault(context, requestCode)) {
                    result = 0;
                }
                break;
            case VIVO:
                openVivoBridging(context, requestCode);
                // Checked right after the bridging activity is started. The result is 3 only when
                // the resolved default home is a real package and not the system chooser.
                if (isNotSystemHome(context)) {
                    result = 3;
                }
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Sends the entry point as its ordinal, so the receiving side must decode it with the same
     * enum order. options is null-checked before its bundle is taken.
     */
    public static void startWarningActivity(Context context, DefaultLauncherManager.EntryPoint source) {
        Intent intent = new Intent(context, SetAsDefaultWarningActivity.class);
        intent.putExtra("show.set.default.source", source.ordinal());
        ActivityOptions options = ActivityOptions.makeCustomAnimation(context, R.anim.au, R.anim.ak);
        context.startActivity(intent, options != null ? options.toBundle() : null);
    }

    /**
     * Returns null for every entry point other than ALL_APPS_BANNER and SETTINGS, so callers need
     * to handle a missing label.
     */
    public static String getSourceLabel(DefaultLauncherManager.EntryPoint source) {
        String label = null;
        switch (source) {
            case ALL_APPS_BANNER:
                label = "AppDrawer_SetAsHome";
                break;
            case SETTINGS:
                label = "LauncherSettings_SetAsHome";
                break;
            default:
                break;
        }
        return label;
    }

    /**
     * The checks run in a fixed order and the first match wins. For example, a Samsung on SDK 23
     * gets SETTINGS_ONLY, an HTC on SDK 20 gets SETTINGS_THEN_RESOLVER and a Vivo device gets
     * VIVO. A Samsung below SDK 18 with no other flag set falls through to RESOLVER.
     */
    private static DefaultLauncherMode detectMode() {
        int sdkInt = Build.VERSION.SDK_INT;
        if ((DeviceInfo.isSamsung && sdkInt >= 18)
                || (DeviceInfo.isXiaomi)
                || (DeviceInfo.isMotorola && sdkInt == 22)
                || (DeviceInfo.isOppo)) {
            return DefaultLauncherMode.SETTINGS_ONLY;
        } else if ((DeviceInfo.isHtc && 19 <= sdkInt && sdkInt <= 21)
                || (DeviceInfo.isLg && sdkInt == 19)
                || (DeviceInfo.isHuawei && sdkInt == 23)) {
            return DefaultLauncherMode.SETTINGS_THEN_RESOLVER;
        } else if (DeviceInfo.isVivo) {
            return DefaultLauncherMode.VIVO;
        } else {
            return DefaultLauncherMode.RESOLVER;
        }
    }

    public static DefaultLauncherMode getCurrentMode() {
        return currentMode;
    }

    public enum DefaultLauncherMode {
        SETTINGS_THEN_RESOLVER,
        SETTINGS_ONLY,
        RESOLVER,
        VIVO
    }

    /**
     * Drops the preferred choice remembered from the last chooser run unless that choice was this
     * app. It then registers a status monitor, starts ClearDefaultActivity and returns whatever
     * startActivityForResult2 reports.
     */
    public static boolean clearDefault(Context context, int requestCode) {
        if (!TextUtils.equals(context.getPackageName(), PreferredActivityHelper.getLastChosenPackageInResolve())) {
            PreferredActivityHelper.clearLastChosen();
        }
        // Once this app becomes the home app (within 30 s) the chooser's guide closes
        // and the set-as-default flow ends as succeeded.
        final DefaultStatusMonitor monitor = new DefaultStatusMonitor();
        // The callback moves to the main thread and stops the monitor on its first report, whether
        // or not the app is default, so only one report is ever acted on.
        monitor.start(isDefault -> MainThreadHandler.post(() -> {
            monitor.stop();
            if (isDefault) {
                EventBus.post("finish_clear_default_activity");
                DefaultLauncherManager.getInstance().finishSetDefault();
            }
        }));
        Intent intent = new Intent(context, ClearDefaultActivity.class);
        return startActivityForResult2(context, intent, requestCode);
    }

    @SuppressLint("WrongConstant")
    public static boolean isNotSystemHome(Context context){
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            String currentHomePackageName = resolveInfo.activityInfo.packageName;
            if ("android".equals(currentHomePackageName)) {
                Analytics.logEvent("Vivo_Replace_Switch_Open", true);
                return false;
            }else {
                return true;
            }
        }catch (Exception e){
            Analytics.logEvent("Vivo_Replace_Switch_Open", true);
            return false;
        }
    }

    // Returns true only when the activity was started for a result
    private static boolean startActivityForResult2(Context context, Intent intent, int requestCode) {
        try {
            // A negative requestCode or a context that is not an Activity falls back to
            // startActivity. Any exception thrown by either call is reported as false.
            if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
                return true;
            } else {
                context.startActivity(intent);
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens a screen for choosing the home app and returns true when one was started. Only then,
     * and only when DefaultLauncherManager.isGuideEnabled is true, is the overlay guide shown.
     */
    private static boolean openSetAsDefaultSettings(Context context) {
        boolean result = false;
        boolean launched3rdSettings = false;
        if (DeviceInfo.isSamsung) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Samsung with Marshmallow or later, a ROM version of at least 10 uses the
                // preferred-list screen and older ROMs use the preferred-app screen.
                result = DeviceInfo.getRomVersion() >= 10 ? openPreferredListSettings(context) : openPreferredSettings(context);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !DeviceInfo.getOsVersionName().contains("3.0")) {
                result = true;
                launched3rdSettings = true;
                ActivityLauncher.start(context, new Intent(Settings.ACTION_SETTINGS));
            } else {
                result = openPreferredSettings(context);
            }
        } else if (DeviceInfo.isHtc) {
            result = openHtcLauncherPicker(context);
        } else if (DeviceInfo.isLg) {
            result = openLgHomeSelector(context);
        } else if (DeviceInfo.isOppo) {
            //手动切换home
            openOppoGuide(context);
        } else {
            result = openHomeSettings(context);
        }
        // For Oppo, result stays false, so no overlay guide is shown here; openOppoGuide starts
        // its own guide activity instead.
        if (result && DefaultLauncherManager.isGuideEnabled()) {
            GuideManager.getInstance().showGuide(context, GuideManager.GuideType.SET_AS_DEFAULT_GUIDE, launched3rdSettings);
        }
        return result;
    }

    @SuppressLint("WrongConstant")
    private static boolean openHomeSettings(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction(Settings.ACTION_HOME_SETTINGS);
        intent.setClassName("com.android.settings",
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? "com.android.settings.Settings$AdvancedAppsActivity"
                        : "com.android.settings.Settings$HomeSettingsActivity");
        return startIntent(context, intent);
    }

    @SuppressLint("WrongConstant")
    private static boolean openPreferredSettings(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        Intent localIntent = new Intent();
        // An Activity context can start the screen in its own task, while any other context needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        localIntent.setClassName("com.android.settings", "com.android.settings.Settings$PreferredSettingsActivity");
        localIntent.putExtra("preferred_app_package_name", context.getPackageName());
        localIntent.putExtra("preferred_app_class_name", Launcher.class.getName());
        localIntent.putExtra("is_user_confirmed", true);
        localIntent.putExtra("preferred_app_intent", intent);
        localIntent.putExtra("preferred_app_intent_filter", filter);
        localIntent.putExtra("preferred_app_label", context.getString(R.string.aj3));
        return startIntent(context, localIntent);
    }

    /**
     * The explicit Settings component picks the screen; the action string is only carried along.
     */
    private static boolean openPreferredListSettings(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.htc.intent.ACTION_PERSONALIZE_DEFAULT_LAUNCHER");
        intent.setClassName("com.android.settings", "com.android.settings.Settings$PreferredListSettingsActivity");
        return startIntent(context, intent);
    }

    /**
     * Opens the launcher picker of the com.htc.home.personalize package, and returns false when
     * that package or activity is absent.
     */
    private static boolean openHtcLauncherPicker(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.htc.intent.ACTION_PERSONALIZE_DEFAULT_LAUNCHER");
        intent.setClassName("com.htc.home.personalize", "com.htc.home.personalize.picker.DefaultLauncherPicker");
        return startIntent(context, intent);
    }

    @SuppressLint("WrongConstant")
    private static void openOppoGuide(Context context) {
        if (AppConfig.shouldClearPreferred && !TextUtils.equals(context.getPackageName(),
                PreferredActivityHelper.getLastChosenPackageInResolve())) {
            PreferredActivityHelper.clearLastChosen();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Replaces the ACTION_MAIN set by the constructor. NO_HISTORY keeps the settings screen
        // off the back stack once the user leaves it.
        intent.setAction(Settings.ACTION_HOME_SETTINGS);
        intent.setClassName("com.android.settings", "com.android.settings.Settings$HomeSettingsActivity");
        if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            Intent[] intentArray = {intent, new Intent(context, OppoSetAsDefaultGuideActivity.class)};
            try {
                context.startActivities(intentArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("WrongConstant")
    private static boolean openLgHomeSelector(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setAction(Intent.ACTION_MAIN);
        intent.setClassName("com.lge.homeselector", "com.lge.homeselector.HomeSelector");
        return startIntent(context, intent);
    }

    /**
     * Any exception from startActivity, such as when no activity matches, becomes false.
     */
    private static boolean startIntent(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Does nothing when no Activity can be obtained from the context, yet launch still calls
     * isNotSystemHome and may return 3. A negative requestCode starts the activity with no result
     * expected.
     */
    private static void openVivoBridging(Context context, int requestCode) {
        Intent intent = new Intent(context, SetAsDefaultVivoBridgingActivity.class);
        Activity activity = ActivityUtils.getActivity(context);
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
