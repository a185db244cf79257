package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * The "make this app the home app" flow: who asked (the entry point, kept for the analytics of
 * SetAsHomeLogger) and from which launcher, then the per-device route of DefaultLauncherRouter;
 * when the user comes back the result is logged and the flow ends. The switches come from the
 * config (Application > SetAsHome).
 */
public class DefaultLauncherManager {
    public static final String TAG = "DefaultLauncherManager";
    private static final int REQUEST_SET_DEFAULT = 0;
    private static final DefaultLauncherManager INSTANCE = new DefaultLauncherManager();

    /** Where the request came from; passed between screens as its ordinal. */
    public enum EntryPoint {
        OPENING, SETTINGS, AIR_TIP, MOMENT, BOOST_TIP, BALL_GUIDE, BACK_TO_DESKTOP, ALL_APPS_BANNER,
        DIALOG_CLEAR_DEFAULT, LOCKER_TOGGLE, DEBUG;

        /** The entry point with that ordinal; an unknown value is OPENING. */
        public static EntryPoint fromValue(int value) {
            EntryPoint[] all = values();
            return value >= 0 && value < all.length ? all[value] : OPENING;
        }
    }

    /** A screen that asks from its own switch (the launcher settings). */
    public interface Callback {
        Launcher getLauncher();

        /** Whether another (not system) home app is installed, so the chooser must be forced. */
        void onThirdPartyLauncherChecked(boolean isThirdLauncherExist);

        void onCancel();
    }

    private EntryPoint entryPoint;
    private Launcher.Info info;

    public static DefaultLauncherManager getInstance() {
        return INSTANCE;
    }

    public static boolean isDefaultLauncher() {
        return PackageUtils.isDefaultLauncher();
    }

    /** The set-default flow with the follow-up pages (SetDefaultFL) is switched on. */
    public static boolean isSetDefaultFlEnabled() {
        return AssetConfig.getBoolean(false, "Application", "SetAsHome", "SetDefaultFL");
    }

    public static boolean supportsSetDefaultFlow() {
        return isSetDefaultFlEnabled();
    }

    public static boolean hasSetDefaultFlow() {
        return isSetDefaultFlEnabled();
    }

    /** The welcome's set-as-default page plays its instruction animation. */
    public static boolean isAnimationEnabled() {
        return AssetConfig.getBoolean(true, "Application", "SetAsHome", "AnimationEnabled");
    }

    /** A guide floats over the system settings page that was opened. */
    public static boolean isGuideEnabled() {
        return AssetConfig.getBoolean(true, "Application", "SetAsHome", "GuideEnabled");
    }

    /** The guide over settings can be shown: it is on and the app may draw over other apps. */
    public static boolean isSettingsAvailable() {
        return isGuideEnabled() && OverlayUtils.hasOverlayPermission(BaseApplication.getContext());
    }

    /** Phones of the Chinese makers, whose systems offer no home chooser to this app. */
    public static boolean isCnMode() {
        return DeviceInfo.isXiaomi || DeviceInfo.isHuawei || DeviceInfo.isOppo || DeviceInfo.isVivo;
    }

    /** No home app is the default, so the system chooser comes up at once without instructions. */
    public static boolean canSetDefaultDirectly() {
        return !DefaultLauncherRouter.isNotSystemHome(BaseApplication.getContext());
    }

    public EntryPoint getEntryPoint() {
        return entryPoint;
    }

    /** Starts the flow from a launcher; its result comes back to that launcher. */
    public void requestSetDefault(Launcher.Info info, EntryPoint entryPoint) {
        setEntry(info, entryPoint);
    }

    /** Records who asked, then starts the flow from the launcher. */
    public void setEntry(Launcher.Info info, EntryPoint entryPoint) {
        this.info = info;
        this.entryPoint = entryPoint;
        Context context = info != null && info.launcher != null ? info.launcher : BaseApplication.getContext();
        DefaultLauncherRouter.launch(context, REQUEST_SET_DEFAULT, false, false);
    }

    /** From a screen's own switch: the screen hears whether another home app is installed and goes on. */
    public void setAsDefault(Callback callback, EntryPoint entryPoint) {
        this.entryPoint = entryPoint;
        this.info = new Launcher.Info(callback.getLauncher(), false);
        callback.onThirdPartyLauncherChecked(hasThirdPartyLauncher(BaseApplication.getContext()));
    }

    /** The user came back from the chooser or settings (request 0). */
    public void handleActivityResult(Activity activity) {
        if (entryPoint == null) {
            return;
        }
        if (isDefaultLauncher()) {
            finishSetDefault();
        } else {
            finishSetDefault();
        }
    }

    /** The flow ends: success is logged when this app is now home, and the request is forgotten. */
    public void finishSetDefault() {
        if (entryPoint != null) {
            SetAsHomeLogger.logWizardResult(isDefaultLauncher());
        }
        entryPoint = null;
        info = null;
    }

    /** Forgets the request and the logged wizard events. */
    public void reset() {
        entryPoint = null;
        info = null;
        SetAsHomeLogger.reset();
    }

    private static boolean hasThirdPartyLauncher(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> homes = context.getPackageManager().queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : homes) {
            ApplicationInfo app = resolveInfo.activityInfo.applicationInfo;
            if (!context.getPackageName().equals(resolveInfo.activityInfo.packageName)
                    && (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                return true;
            }
        }
        return false;
    }
}
