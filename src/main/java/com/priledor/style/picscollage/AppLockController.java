package com.priledor.style.picscollage;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.applock.lockscreen.AppLockFloatWindow;
import com.belbera.zodiac.launcher.applock.lockscreen.LockScreenDialogFloatWindow;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Run-time side of the app lock: which locked apps the user has unlocked since the last relock,
 * whether an app coming to the foreground must show the lock screen, the lock screen's color per
 * app, and the lock-screen dialogs by type. While monitoring it watches which app comes to the
 * front (usage events) and shows the lock screen over a locked one.
 */
public final class AppLockController {

    private static final AppLockController INSTANCE = new AppLockController();

    private final Set<String> unlockedPackages = new HashSet<>();
    private final Map<String, Integer> appColors = new HashMap<>();
    private final SparseArray<LockScreenDialogFloatWindow> dialogWindows = new SparseArray<>();
    private String foregroundPackage;
    private AppLockFloatWindow lockWindow;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean monitoring;
    private final Runnable poll = this::pollForegroundApp;
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onScreenOff();
        }
    };

    private AppLockController() {
    }

    public static AppLockController getInstance() {
        return INSTANCE;
    }

    public synchronized void markUnlocked(String packageName) {
        unlockedPackages.add(packageName);
    }

    /**
     * An app came to the foreground. With relock after leaving the app, leaving an unlocked app
     * locks it again. Returns whether the lock screen must be shown for the new app.
     */
    public synchronized boolean onAppForeground(String packageName) {
        if (foregroundPackage != null && !foregroundPackage.equals(packageName)
                && AppLockProvider.getRelockMode() == AppLockProvider.RELOCK_AFTER_APP_CLOSED) {
            unlockedPackages.remove(foregroundPackage);
        }
        foregroundPackage = packageName;
        return AppLockProvider.isAppLockEnabled()
                && !AppLockProvider.isLockingSuspended()
                && AppLockProvider.isAppLocked(packageName)
                && !AppLockProvider.isPackageAllowed(packageName)
                && !unlockedPackages.contains(packageName);
    }

    /** Screen went off: with relock on screen off, every app locks again. */
    public synchronized void onScreenOff() {
        AppLockProvider.clearAllowedPackages();
        if (AppLockProvider.getRelockMode() == AppLockProvider.RELOCK_SCREEN_OFF) {
            unlockedPackages.clear();
        }
    }

    /**
     * Lock-screen background color of the app: the average color of its icon, 0 when the app or
     * its icon cannot be read.
     */
    public synchronized int getAppColor(String packageName) {
        Integer cached = appColors.get(packageName);
        if (cached != null) {
            return cached;
        }
        int color = 0;
        try {
            Drawable icon = BaseApplication.getContext().getPackageManager().getApplicationIcon(packageName);
            Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(pixel);
            icon.setBounds(0, 0, 1, 1);
            icon.draw(canvas);
            int average = pixel.getPixel(0, 0);
            if (Color.alpha(average) != 0) {
                color = Color.rgb(Color.red(average), Color.green(average), Color.blue(average));
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            color = 0;
        }
        appColors.put(packageName, color);
        return color;
    }

    /** Keeps a lock-screen dialog under its type (its integer tag) for its host activity. */
    public synchronized void putDialogWindow(int type, LockScreenDialogFloatWindow window) {
        dialogWindows.put(type, window);
    }

    public synchronized LockScreenDialogFloatWindow getDialogWindow(int type) {
        return dialogWindows.get(type);
    }

    /** The lock screen, built once from its layout. */
    public synchronized AppLockFloatWindow getLockWindow() {
        if (lockWindow == null) {
            lockWindow = (AppLockFloatWindow) LayoutInflater.from(BaseApplication.getContext())
                    .inflate(R.layout.app_lock_float_window, null);
        }
        return lockWindow;
    }

    /** Shows the lock screen over the app. */
    public void showLock(String packageName) {
        CharSequence label = packageName;
        try {
            PackageManager pm = BaseApplication.getContext().getPackageManager();
            label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException ignored) {
            // label stays the package name
        }
        getLockWindow().show(label, packageName);
    }

    /**
     * Starts watching the foreground app (twice a second) and the screen going off; when already
     * watching, looks at the foreground app at once.
     */
    public void startMonitoring() {
        if (!monitoring) {
            monitoring = true;
            BaseApplication.getContext().registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    private void pollForegroundApp() {
        String front = null;
        UsageStatsManager manager = (UsageStatsManager) BaseApplication.getContext().getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager != null) {
            long now = System.currentTimeMillis();
            UsageEvents events = manager.queryEvents(now - 10000, now);
            UsageEvents.Event event = new UsageEvents.Event();
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                    front = event.getPackageName();
                }
            }
        }
        // Coming back to this launcher also counts as leaving the app before it (relock after
        // leaving); the launcher itself is never locked.
        if (front != null && !front.equals(foregroundPackage) && onAppForeground(front)
                && !front.equals(BaseApplication.getContext().getPackageName())) {
            showLock(front);
        }
        handler.postDelayed(poll, 500);
    }
}
