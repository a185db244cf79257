package com.priledor.style.picscollage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The desktop tests' shared setup: installed apps, the launcher started by Home, finding and dragging icons. */
public final class LauncherTestSupport {

    private LauncherTestSupport() {
    }

    public static Intent homeIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    }

    /** The launcher as Home starts it. */
    public static Launcher startLauncher() {
        return launcher().setup().get();
    }

    /** The launcher as Home starts it after the first start (its welcome was seen). */
    public static ActivityController<Launcher> launcher() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        PrefsStore.getInstance(AppContext.context).putBoolean("seen_loading", true);
        // No camera visit of an earlier test (a static) brings up the beauty-camera guide.
        BeautyCameraShortcut.setBeautyCameraEnabled(false);
        // No tip of an earlier test's launcher (the tip queue is a static) holds the queue.
        GuideManager.getInstance().reset();
        return Robolectric.buildActivity(Launcher.class, homeIntent());
    }

    /** The activity name of pkg as the package manager resolves it (label may be null; appFlags: its ApplicationInfo flags). */
    public static ResolveInfo resolveInfo(String pkg, String name, String label, int appFlags) {
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = name;
        ai.nonLocalizedLabel = label;
        ai.applicationInfo = new ApplicationInfo();
        ai.applicationInfo.packageName = pkg;
        ai.applicationInfo.flags = appFlags;
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = ai;
        ri.nonLocalizedLabel = label;
        return ri;
    }

    /** An app with a launcher activity pkg + ".MainActivity" (appFlags: its ApplicationInfo flags). */
    public static void installApp(String pkg, String label, int appFlags) {
        ResolveInfo ri = resolveInfo(pkg, pkg + ".MainActivity", label, appFlags);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, ri);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(main).setPackage(pkg), ri);
    }

    /** An app pkg whose activity pkg + ".Main" has a launcher intent filter. */
    public static void addLauncherActivity(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    public static void installApp(String pkg, String label) {
        installApp(pkg, label, 0);
    }

    /** An installed package pkg without activities (label: its application label, may be null). */
    public static void installPackage(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The last view of that type floating over the screens (added to the window manager), or null. */
    public static <T extends View> T floating(Class<T> type) {
        T found = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (type.isInstance(view)) found = type.cast(view);
        }
        return found;
    }

    /** The first TextView under root showing label, or null. */
    public static TextView findLabel(View root, String label) {
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findLabel(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Long-presses icon (the launcher starts dragging it). */
    public static void longPress(View icon) {
        assertTrue(Launcher.getLauncher(icon.getContext()).onLongClick(icon));
    }

    /** Moves the dragged item to the point (fx, fy) of target (fractions of its size) and lets go. */
    public static void release(Launcher launcher, View target, float fx, float fy) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        int[] root = new int[2];
        target.getLocationInWindow(at);
        launcher.getDragLayer().getLocationInWindow(root);
        float x = at[0] - root[0] + target.getWidth() * fx;
        float y = at[1] - root[1] + target.getHeight() * fy;
        long now = SystemClock.uptimeMillis();
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Drags icon onto target's middle and drops it there. */
    public static void dropOn(Launcher launcher, View icon, View target) {
        longPress(icon);
        release(launcher, target, 0.5f, 0.5f);
    }
}
