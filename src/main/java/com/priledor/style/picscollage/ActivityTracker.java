package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity callbacks of a UI process (LauncherApplication registers one): feeds the app's
 * sessions (AppLockConfig), remembers the home screen (Launcher) while it exists, and reports the
 * screens of registered modules (e.g. "ColorPhone" for the call-flash activities) to their
 * listener when one of them starts or stops.
 */
public class ActivityTracker extends ActivityCallbacksAdapter {

    public interface ScreenListener {
        void onScreenStart(String screenName);

        void onScreenEnd(String screenName);
    }

    private static class Module {
        final ScreenListener listener;
        final String name;
        final List<Class<?>> activities;

        Module(ScreenListener listener, String name, List<Class<?>> activities) {
            this.listener = listener;
            this.name = name;
            this.activities = activities;
        }
    }

    private static ActivityTracker instance;
    private static WeakReference<Launcher> launcher = new WeakReference<>(null);
    private final List<Module> modules = new ArrayList<>();

    public ActivityTracker() {
        instance = this;
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    /** Notes a created activity; the home screen is kept (weakly) for getLauncher. */
    public static void track(Activity activity) {
        if (activity instanceof Launcher) {
            launcher = new WeakReference<>((Launcher) activity);
        }
    }

    /** The home screen, or null when none exists. */
    public Launcher getLauncher() {
        Launcher current = launcher.get();
        return current != null && !current.isFinishing() ? current : null;
    }

    public void registerModule(ScreenListener listener, String name, Class<?>... activities) {
        modules.add(new Module(listener, name, Arrays.asList(activities)));
    }

    private Module findModule(Activity activity) {
        for (Module module : modules) {
            if (module.activities.contains(activity.getClass())) {
                return module;
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        track(activity);
        AppLockConfig.activityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppLockConfig.activityStarted(activity);
        Module module = findModule(activity);
        if (module != null) {
            module.listener.onScreenStart(module.name);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Module module = findModule(activity);
        if (module != null) {
            module.listener.onScreenEnd(module.name);
        }
        AppLockConfig.activityStopped(activity, false);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppLockConfig.activityDestroyed(activity);
        if (launcher.get() == activity) {
            launcher.clear();
        }
    }
}
