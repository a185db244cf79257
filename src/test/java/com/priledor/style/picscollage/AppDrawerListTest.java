package com.priledor.style.picscollage;

import static com.priledor.style.picscollage.LauncherTestSupport.backgroundDone;
import static com.priledor.style.picscollage.LauncherTestSupport.installApp;
import static com.priledor.style.picscollage.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.zodiac.launcher.desktop.CellLayout;
import com.belbera.zodiac.launcher.desktop.allapps.AllAppsPagedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import contentserver.ContentServer;

/** desktop-04: a swipe up on the desktop opens the app drawer: the apps sorted by name, hidden ones left out; a tap starts one; Back closes it. */
@RunWith(RobolectricTestRunner.class)
public class AppDrawerListTest {

    private static void touch(Launcher launcher, int action, long time, float x, float y) {
        launcher.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /** Swipes up on the desktop and lets background work (categories, predictions) finish; the drawer opened. */
    private static AllAppsPagedView swipeUp(Launcher launcher) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        touch(launcher, MotionEvent.ACTION_DOWN, t, 500, 1500);
        touch(launcher, MotionEvent.ACTION_MOVE, t + 20, 500, 1200);
        touch(launcher, MotionEvent.ACTION_MOVE, t + 40, 500, 900);
        touch(launcher, MotionEvent.ACTION_UP, t + 60, 500, 600);
        shadowOf(Looper.getMainLooper()).idle();
        backgroundDone();
        return (AllAppsPagedView) launcher.getDragLayer().getChildAt(launcher.getDragLayer().getChildCount() - 1);
    }

    /** The label of the drawer's first cell. */
    private static String firstApp(AllAppsPagedView drawer) {
        ViewGroup icons = ((CellLayout) drawer.getPageAt(0)).getShortcutsAndWidgets();
        for (int i = 0; i < icons.getChildCount(); i++) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) icons.getChildAt(i).getLayoutParams();
            if (lp.cellX == 0 && lp.cellY == 0) {
                return ((TextView) icons.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    // job core-06
    /** An app started from the desktop is announced by the launch broadcast and predicted first in the drawer. */
    @Test
    public void launchedAppIsPredictedFirst() throws InterruptedException {
        installApp("com.example.alpha", "Alpha");
        installApp("com.example.zoo", "Zoo");
        Launcher launcher = startLauncher();
        assertEquals("Alpha", firstApp(swipeUp(launcher)));
        launcher.onBackPressed();

        LauncherTestSupport.findLabel(launcher.getWorkspace(), "Zoo").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        backgroundDone();
        assertEquals("Zoo", firstApp(swipeUp(launcher)));
    }

    // job desktop-04
    /**
     * Opening the drawer looks up the categories of apps that the bundled category.json doesn't list
     * (the bundled config's category service: the content-server stand-in) and keeps them on their
     * desktop items.
     */
    @Test
    public void openingTheDrawerStoresTheAppsCategories() throws Exception {
        ContentServer.start();
        installApp("com.android.camera2", "Camera");
        // The category cache is the process's (a static): earlier tests' entries are dropped, as
        // at a process start, so its size does not stand in for these apps' lookups.
        ReflectionHelpers.setStaticField(AppCategoryLoader.class, "cache",
                ReflectionHelpers.callConstructor(AppCategoryLoader.CategoryCache.class));
        ActivityController<Launcher> controller = LauncherTestSupport.launcher().setup();
        controller.pause().resume(); // the desktop is kept in the item store
        swipeUp(controller.get());

        assertEquals("PHOTOGRAPHY", AppCategoryLoader.getCategory("com.android.camera2"));
        try (Cursor c = controller.get().getContentResolver().query(
                ItemsContract.Favorites.CONTENT_URI, new String[]{"category"}, "intent LIKE ?",
                new String[]{"%component=com.android.camera2%"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("PHOTOGRAPHY", c.getString(0));
        }
    }

    @Test
    public void swipeUpOpensSortedDrawer() throws InterruptedException {
        installApp("com.example.zoo", "Zoo");
        installApp("com.example.alpha", "Alpha");
        installApp("com.example.secret", "Secret");
        HiddenAppsStore.addComponent(new ComponentName("com.example.secret", "com.example.secret.MainActivity").flattenToShortString());
        Launcher launcher = startLauncher();

        AllAppsPagedView top = swipeUp(launcher);
        ViewGroup icons = ((CellLayout) top.getPageAt(0)).getShortcutsAndWidgets();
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

    /** In Chinese the drawer groups apps by first letter: a Chinese title under the letter its pinyin starts with. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseTitleIsGroupedUnderItsPinyinLetter() throws InterruptedException {
        installApp("com.example.zoo", "Zoo");
        installApp("com.example.ali", "阿里");
        Launcher launcher = startLauncher();

        ViewGroup icons = ((CellLayout) swipeUp(launcher).getPageAt(0)).getShortcutsAndWidgets();
        java.util.Map<String, Integer> order = new java.util.HashMap<>();
        for (int i = 0; i < icons.getChildCount(); i++) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) icons.getChildAt(i).getLayoutParams();
            order.put(((TextView) icons.getChildAt(i)).getText().toString(), lp.cellY * 4 + lp.cellX);
        }
        // 阿里 (Ali) goes under A, before Zoo under Z.
        assertTrue(order.get("阿里") < order.get("Zoo"));
    }
}
