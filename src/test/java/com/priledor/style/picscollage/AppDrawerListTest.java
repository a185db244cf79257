package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.zodiac.launcher.desktop.CellLayout;
import com.belbera.zodiac.launcher.desktop.allapps.AllAppsPagedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** desktop-04: a swipe up on the desktop opens the app drawer: the apps sorted by name, hidden ones left out; a tap starts one; Back closes it. */
@RunWith(RobolectricTestRunner.class)
public class AppDrawerListTest {

    private static void installApp(String pkg, String label) {
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = pkg + ".Main";
        ai.nonLocalizedLabel = label;
        ai.applicationInfo = new ApplicationInfo();
        ai.applicationInfo.packageName = pkg;
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = ai;
        ri.nonLocalizedLabel = label;
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, ri);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(main).setPackage(pkg), ri);
    }

    private static void touch(Launcher launcher, int action, long time, float x, float y) {
        launcher.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    @Test
    public void swipeUpOpensSortedDrawer() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        installApp("com.example.zoo", "Zoo");
        installApp("com.example.alpha", "Alpha");
        installApp("com.example.secret", "Secret");
        HiddenAppsStore.addComponent(new ComponentName("com.example.secret", "com.example.secret.Main").flattenToShortString());
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();

        long t = SystemClock.uptimeMillis();
        touch(launcher, MotionEvent.ACTION_DOWN, t, 500, 1500);
        touch(launcher, MotionEvent.ACTION_MOVE, t + 20, 500, 1200);
        touch(launcher, MotionEvent.ACTION_MOVE, t + 40, 500, 900);
        touch(launcher, MotionEvent.ACTION_UP, t + 60, 500, 600);
        shadowOf(Looper.getMainLooper()).idle();
        View top = launcher.getDragLayer().getChildAt(launcher.getDragLayer().getChildCount() - 1);
        assertTrue(top instanceof AllAppsPagedView);
        ViewGroup icons = ((CellLayout) ((AllAppsPagedView) top).getPageAt(0)).getShortcutsAndWidgets();
        // Apps in label order, row by row; the hidden one is left out.
        java.util.Map<String, Integer> order = new java.util.HashMap<>();
        TextView alpha = null;
        for (int i = 0; i < icons.getChildCount(); i++) {
            TextView icon = (TextView) icons.getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) icon.getLayoutParams();
            order.put(icon.getText().toString(), lp.cellY * 4 + lp.cellX);
            if ("Alpha".contentEquals(icon.getText())) alpha = icon;
        }
        assertNotNull(alpha);
        assertTrue(order.get("Alpha") < order.get("Zoo"));
        assertTrue(!order.containsKey("Secret"));

        alpha.performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.example.alpha", started.getComponent().getPackageName());

        launcher.onBackPressed();
        assertNull(top.getParent());
    }
}
