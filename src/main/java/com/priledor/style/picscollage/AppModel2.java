package com.priledor.style.picscollage;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.View;

/**
 * The launcher's model of the desktop: it loads the apps onto the running launcher (again on
 * reload), tells it when items changed, installs new items (shortcuts added from outside) on the
 * desktop, and owns the worker thread that background launcher work (icon loading) runs on.
 */
public class AppModel2 {

    /** Told when an item added through the model got its view on the desktop. */
    public interface ItemBindCallback {
        void onItemBindComplete(View view);
    }

    /** Told when a feature added to a page got its view. */
    public interface BindCallback {
        void onItemBindComplete(View view);
    }

    private static HandlerThread workerThread;

    private final Context context;
    /** Whether the last load included hidden items; null until the first load. */
    private Boolean includeHidden;

    public AppModel2(Context context) {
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

    /** The theme changed: the launcher's icons are drawn again. */
    public void applyTheme() {
        notifyChanged(0);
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
        Logger.d("AppModel2", "Item added from source " + source + ": " + item.title);
        if (callback != null && view != null) {
            callback.onItemBindComplete(view);
        }
    }

    private static Launcher runningLauncher() {
        return Launcher.isLauncherActive() ? Launcher.getInstance(null) : null;
    }
}
