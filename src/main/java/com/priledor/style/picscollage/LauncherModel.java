package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.desktop.Workspace;
import com.belbera.zodiac.launcher.weather.widget.WeatherClockWidget;

import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.View;

/**
 * The launcher's model of the desktop: it loads the apps onto the running launcher (again on
 * reload), tells it when items changed, installs new items (shortcuts added from outside) on the
 * desktop, and owns the worker thread that background launcher work (icon loading) runs on.
 */
public class LauncherModel {

    /** Told when an item added through the model got its view on the desktop. */
    public interface ItemBindCallback {
        void onItemBindComplete(View view);
    }

    /** Told when a feature added to a page got its view. */
    public interface BindCallback {
        void onItemBindComplete(View view);
    }

    /** Sent when a theme's reload has ended (ThemeLoader closes its dialog, the weather clock redraws). */
    public static final String ACTION_THEME_RELOAD_FINISHED = "com.honeycomb.launcher.broadcast.THEME_RELOAD_FINISHED";

    private static HandlerThread workerThread;

    private final Context context;
    /** Whether the last load included hidden items; null until the first load. */
    private Boolean includeHidden;

    public LauncherModel(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The looper of the launcher's worker thread (started on first use). */
    public static synchronized Looper getLooper() {
        if (workerThread == null) {
            workerThread = new HandlerThread("launcher-loader", Process.THREAD_PRIORITY_BACKGROUND);
            workerThread.start();
        }
        return workerThread.getLooper();
    }

    public Boolean getIncludeHidden() {
        return includeHidden;
    }

    /**
     * Loads the apps again onto the running launcher. includeHidden says whether items the user
     * hid are loaded too; with bindNow false the launcher binds them when it next shows.
     */
    public void reload(boolean includeHidden, boolean bindNow) {
        this.includeHidden = includeHidden;
        final Launcher launcher = runningLauncher();
        if (launcher == null) {
            return;
        }
        if (bindNow) {
            launcher.reloadApps();
        } else {
            launcher.addOnResumeCallback(launcher::reloadApps);
        }
    }

    /** Items of the model changed (what: the kind of change); the launcher redraws them. */
    public void notifyChanged(int what) {
        Launcher launcher = runningLauncher();
        if (launcher != null) {
            launcher.refreshWorkspace();
        }
    }

    /** The theme changed: the launcher's icons are drawn again on the main thread, then the reload is announced. */
    public void applyTheme() {
        MainThreadHandler.post(() -> {
            notifyChanged(0);
            context.sendBroadcast(new Intent(ACTION_THEME_RELOAD_FINISHED).setPackage(context.getPackageName()));
        });
    }

    /**
     * Puts item on launcher's desktop on the first free cell of the current page (or the next
     * pages); callback gets its view. source says who added it (logged only).
     */
    public void addItem(Launcher launcher, ItemInfo item, int source, ItemBindCallback callback) {
        if (!(item instanceof ShortcutInfo)) {
            return;
        }
        View view = launcher.addItemToWorkspace((ShortcutInfo) item);
        Logger.d("LauncherModel", "Item added from source " + source + ": " + item.title);
        if (callback != null && view != null) {
            callback.onItemBindComplete(view);
        }
    }

    /** The id of the clock-weather widget on the desktop; -1: none. */
    public long findClockWeatherItemId() {
        Launcher launcher = runningLauncher();
        View view = launcher == null ? null : launcher.getWorkspace().mapOverItems((entry, button, container) ->
                entry != null && entry.data instanceof WeatherClockWidget);
        return view == null ? -1 : ((AppEntry) view.getTag()).id;
    }

    /** The desktop item started by the feature's action (in a folder or not), or null. */
    private ShortcutInfo findFeatureItem(int featureId) {
        Launcher launcher = runningLauncher();
        if (launcher == null) {
            return null;
        }
        String action = FeatureInfo.forId(featureId).getIntent().getAction();
        for (ShortcutInfo item : launcher.getDesktopItems()) {
            if (item.getIntent() != null && action.equals(item.getIntent().getAction())) {
                return item;
            }
        }
        return null;
    }

    /** The id of the feature's item on the desktop; -1 when it is not there. */
    public long findFeatureItemId(int featureId) {
        ShortcutInfo item = findFeatureItem(featureId);
        return item == null ? -1 : item.id;
    }

    /** The folder holding the feature's item, or null. */
    public FolderInfo findFolderInfo(int featureId) {
        ShortcutInfo item = findFeatureItem(featureId);
        Launcher launcher = runningLauncher();
        if (item == null || launcher == null) {
            return null;
        }
        for (FolderInfo folder : launcher.getFolders()) {
            if (folder.items.contains(item)) {
                return folder;
            }
        }
        return null;
    }

    /** Whether the feature of that name has an item on the desktop. */
    public boolean isFeatureOnDesktop(String featureName) {
        int id = FeatureInfo.idForName(featureName);
        return id >= 0 && findFeatureItemId(id) >= 0;
    }

    /**
     * Puts the feature on the desktop, from the given page on (it stays where it is when already
     * there); callback gets its icon.
     */
    public void addFeatureToPage(Launcher launcher, FeatureInfo feature, int page, BindCallback callback) {
        View view = launcher.findFeatureView(feature.featureType, -1, null);
        if (view == null && findFeatureItem(feature.featureType) == null) {
            Workspace workspace = launcher.getWorkspace();
            workspace.setCurrentPage(Math.max(0, Math.min(page, workspace.getChildCount() - 1)));
            view = launcher.addItemToWorkspace(feature.toShortcut());
        }
        if (view == null) {
            return;
        }
        // The icon stands for the feature: it carries the feature item, at the icon's place.
        if (view.getTag() instanceof AppEntry && view.getTag() != feature) {
            AppEntry item = (AppEntry) view.getTag();
            feature.id = item.id;
            feature.container = item.container;
            feature.screen = item.screen;
            feature.cellX = item.cellX;
            feature.cellY = item.cellY;
            view.setTag(feature);
        }
        if (callback != null) {
            callback.onItemBindComplete(view);
        }
    }

    private static Launcher runningLauncher() {
        return Launcher.isLauncherActive() ? Launcher.getInstance(null) : null;
    }
}
