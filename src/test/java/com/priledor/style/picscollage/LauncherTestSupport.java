package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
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
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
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

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The desktop tests' shared setup: installed apps, the launcher started by Home, finding and dragging icons;
 * and for any screen, a view checked on its window's screen (shown, readable) and tapped there.
 */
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
        BaseApplication.context = RuntimeEnvironment.getApplication();
        PrefsStore.getInstance(AppContext.context).putBoolean("seen_loading", true);
        // No camera visit of an earlier test (a static) brings up the beauty-camera guide.
        BeautyCameraShortcut.setBeautyCameraEnabled(false);
        // No tip of an earlier test's launcher (the tip queue is a static) holds the queue.
        GuideManager.getInstance().reset();
        return Robolectric.buildActivity(Launcher.class, homeIntent());
    }

    /** Waits until the work handed to BackgroundExecutor so far has run (it runs in order), before the main thread is idled for what it posts. */
    public static void backgroundDone() {
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.execute(done::countDown);
        try {
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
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

    /**
     * Asserts that view shows all of itself on its window's screen: laid out with a size, not
     * hidden or see-through; a TextView with text of a readable size.
     */
    public static void assertShows(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        assertTrue("not shown: " + view, view.isShown() && view.getGlobalVisibleRect(shown));
        assertTrue("no size: " + view, view.getWidth() > 0 && view.getHeight() > 0);
        assertEquals("off the screen: " + view, view.getWidth() * view.getHeight(), shown.width() * shown.height());
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            assertTrue("see-through: " + v, v.getAlpha() >= 0.5f);
        }
        if (view instanceof TextView) {
            assertTrue("no text: " + view, ((TextView) view).getText().length() > 0 && ((TextView) view).getTextSize() >= 8);
        }
    }

    /** What view's window draws (GraphicsMode NATIVE draws it); view's place in it is getLocationInWindow. */
    public static Bitmap drawWindow(View view) {
        View root = view.getRootView();
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        return drawn;
    }

    /**
     * Asserts that text shows (assertShows) and that its colour stands out from what its window
     * draws behind its first line (GraphicsMode NATIVE draws it): most of that line's box differs.
     */
    public static void assertReadable(TextView text) {
        assertShows(text);
        ColorStateList colors = text.getTextColors();
        text.setTextColor(Color.TRANSPARENT);
        Bitmap behind = drawWindow(text);
        text.setTextColor(colors);
        int[] at = new int[2];
        text.getLocationInWindow(at);
        int left = at[0] + text.getTotalPaddingLeft() + (int) text.getLayout().getLineLeft(0);
        int right = at[0] + text.getTotalPaddingLeft() + (int) text.getLayout().getLineRight(0);
        int top = at[1] + text.getTotalPaddingTop() + text.getLayout().getLineTop(0);
        int bottom = at[1] + text.getTotalPaddingTop() + text.getLayout().getLineBottom(0);
        int color = text.getCurrentTextColor();
        int same = 0;
        int all = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++, all++) {
                int pixel = behind.getPixel(x, y);
                if (Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                        + Math.abs(Color.blue(pixel) - Color.blue(color)) < 96) same++;
            }
        }
        assertTrue("unreadable on what is behind it: " + text, all > 0 && same * 2 < all);
    }

    /** Asserts that view shows (assertShows), then taps its middle through its window as a finger does. */
    public static void tap(View view) {
        assertShows(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
