/*
 * Keeps the application instance and context in static fields so code without a Context can reach
 * them, and does the app's start-up work in onCreate. In the main process only, each start bumps a
 * launch counter and records the first, current and previous version codes in PrefsStore, then
 * builds VersionInfo objects from them. The static getters fall back to a lazily built VersionInfo
 * when that step has not run. A lifecycle callback counts started activities and posts a session
 * start or end on EventBus when the count leaves or reaches zero.
 */
package com.priledor.style.picscollage;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * Base Application of the app: holds the application context for static access, records
 * first/last/current version and launch counts, loads the bundled config, and reports the
 * session start/end through EventBus ("hs.app.session.SESSION_START" / "SESSION_END").
 */
public class BaseApplication extends Application {

    /** Application context, set when the application is attached. */
    public static Context context;
    /**
     * True when the installed app is built debuggable. It is set in onCreate from the application
     * info, so it follows the build and not a setting.
     */
    public static boolean debug;

    private static BaseApplication instance;
    private static String processName;

    /**
     * These are filled by recordLaunch in the main process only. In other processes they stay
     * null, and the getters return current() instead.
     */
    private static VersionInfo firstVersionInfo;
    private static VersionInfo currentVersionInfo;
    private static VersionInfo firstLaunchInfo;
    private static VersionInfo currentLaunchInfo;
    private static Config defaultConfig;
    private static Config activeConfig;

    /** Version or launch of the app: version code and name, the previous version and the launch number. */
    public static class VersionInfo {
        public int versionCode;
        public String versionName;
        /**
         * This is 0 on a first install, when no earlier version was recorded.
         */
        public int lastVersionCode;
        public int launchId;
    }

    /** A config set: its id and the app version it belongs to. */
    public static class Config {
        public int id;
        public int version;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The context is set here as well as in onCreate so that getContext() already works for
        // code that Android runs between attach and onCreate, such as content providers.
        super.attachBaseContext(base);
        instance = this;
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        debug = (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Secondary processes ("package:suffix") skip the launch record, so a start that spawns
        // several processes counts as one launch, not one per process.
        if (TextUtils.equals(getCurrentProcessName(), getPackageName())) {
            recordLaunch();
        }
        AssetConfig.load(this, getConfigFileName());
        registerActivityLifecycleCallbacks(new SessionTracker());
    }

    /** A session lasts from the first started activity until no activity is started any more. */
    private static class SessionTracker implements ActivityLifecycleCallbacks {
        /**
         * This is the number of activities between onStart and onStop. When activity A opens
         * activity B, B starts before A stops, so the count never reaches 0 and no session end is
         * posted.
         */
        private int started;

        @Override
        public void onActivityStarted(android.app.Activity activity) {
            if (started++ == 0) {
                EventBus.post("hs.app.session.SESSION_START");
            }
        }

        @Override
        public void onActivityStopped(android.app.Activity activity) {
            // The started > 0 guard keeps the count from going negative if a stop arrives without
            // a matching start.
            if (started > 0 && --started == 0) {
                EventBus.post("hs.app.session.SESSION_END");
            }
        }

        @Override
        public void onActivityCreated(android.app.Activity activity, android.os.Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(android.app.Activity activity) {
        }

        @Override
        public void onActivityPaused(android.app.Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(android.app.Activity activity) {
        }
    }

    /** Name of the config file in assets that AssetConfig reads. */
    public String getConfigFileName() {
        return "config.ya";
    }

    /** Name of the process this application runs in. */
    public String getCurrentProcessName() {
        return getProcessName();
    }

    /**
     * This runs once per main-process start. If the package lookup fails, the launch is recorded
     * with version code 0 and an empty name.
     */
    private void recordLaunch() {
        int versionCode = 0;
        String versionName = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
        }
        PrefsStore prefs = PrefsStore.get(AppContext.context);
        // -1 marks an absent key, so the first version is written only on the very first launch
        // and is never overwritten afterwards.
        int firstCode = prefs.getInt("app_first_version_code", -1);
        if (firstCode < 0) {
            firstCode = versionCode;
            prefs.putInt("app_first_version_code", versionCode);
            prefs.putString("app_first_version_name", versionName);
        }
        int lastCode = prefs.getInt("app_current_version_code", -1);
        int launchCount = prefs.getInt("app_launch_count", 0) + 1;
        prefs.putInt("app_launch_count", launchCount);
        prefs.putInt("app_current_version_code", versionCode);
        // The previous version is rewritten only when the version changes. With stored current 5
        // and now 6, last becomes 5; a later launch on 6 keeps last at 5; a first install
        // (lastCode -1) stores 0.
        if (lastCode != versionCode) {
            prefs.putInt("app_last_version_code", lastCode < 0 ? 0 : lastCode);
        }

        currentVersionInfo = new VersionInfo();
        currentVersionInfo.versionCode = versionCode;
        currentVersionInfo.versionName = versionName;
        currentVersionInfo.lastVersionCode = prefs.getInt("app_last_version_code", 0);
        currentVersionInfo.launchId = launchCount;

        // launchId is 1 because this object describes the first launch. The name falls back to the
        // running version's name when none was stored.
        firstVersionInfo = new VersionInfo();
        firstVersionInfo.versionCode = firstCode;
        firstVersionInfo.versionName = prefs.getString("app_first_version_name", versionName);
        firstVersionInfo.launchId = 1;

        currentLaunchInfo = currentVersionInfo;
        firstLaunchInfo = firstVersionInfo;
    }

    /**
     * This is the fallback when recordLaunch has not run, as in a secondary process. It reads the
     * installed version directly, sets launchId to 1 and lastVersionCode to 0, and caches the
     * result for later calls.
     */
    private static VersionInfo current() {
        if (currentVersionInfo == null) {
            VersionInfo info = new VersionInfo();
            try {
                PackageInfo pi = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                info.versionCode = pi.versionCode;
                info.versionName = pi.versionName;
            } catch (Exception ignored) {
            }
            info.launchId = 1;
            currentVersionInfo = info;
        }
        return currentVersionInfo;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static BaseApplication get() {
        return instance;
    }

    public static BaseApplication getApp() {
        return instance;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Application getApplication() {
        return instance;
    }

    /** Name of the current process (package name for the main process, "package:suffix" otherwise). */
    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        if (processName != null) {
            return processName;
        }
        // Below Android P, the name is found by matching this pid among the running app processes.
        // If none matches, the package name is used, which is the main process's name.
        String name = null;
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo p : processes) {
                    if (p.pid == pid) {
                        name = p.processName;
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(name)) {
                name = context.getPackageName();
            }
        }
        // The name is cached for the life of the process. While context is still null the result
        // is null, and the lookup is tried again on the next call.
        processName = name;
        return name;
    }

    public static VersionInfo getCurrentVersionInfo() {
        return current();
    }

    public static VersionInfo getVersionInfo() {
        return current();
    }

    public static VersionInfo getFirstVersionInfo() {
        return firstVersionInfo != null ? firstVersionInfo : current();
    }

    public static VersionInfo getCurrentLaunchInfo() {
        return currentLaunchInfo != null ? currentLaunchInfo : current();
    }

    public static VersionInfo getFirstLaunchInfo() {
        return firstLaunchInfo != null ? firstLaunchInfo : current();
    }

    /**
     * The default config is built once from the running version code, and its id stays 0.
     */
    public static Config getDefaultConfig() {
        if (defaultConfig == null) {
            defaultConfig = new Config();
            defaultConfig.version = current().versionCode;
        }
        return defaultConfig;
    }

    /** The config in use; the bundled default unless another region's config is set. */
    public static Config getActiveConfig() {
        return activeConfig != null ? activeConfig : getDefaultConfig();
    }

    public static Config getConfig() {
        return getActiveConfig();
    }
}
