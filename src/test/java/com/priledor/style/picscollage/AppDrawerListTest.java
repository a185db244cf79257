package com.priledor.style.picscollage;

import static com.priledor.style.picscollage.LauncherTestSupport.installApp;
import static com.priledor.style.picscollage.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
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
import org.robolectric.RobolectricTestRunner;

/** desktop-04: a swipe up on the desktop opens the app drawer: the apps sorted by name, hidden ones left out; a tap starts one; Back closes it. */
@RunWith(RobolectricTestRunner.class)
public class AppDrawerListTest {

    private static void touch(Launcher launcher, int action, long time, float x, float y) {
        launcher.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    @Test
    public void swipeUpOpensSortedDrawer() {
        installApp("com.example.zoo", "Zoo");
        installApp("com.example.alpha", "Alpha");
        installApp("com.example.secret", "Secret");
        HiddenAppsStore.addComponent(new ComponentName("com.example.secret", "com.example.secret.MainActivity").flattenToShortString());
        Launcher launcher = startLauncher();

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
