package com.belbera.zodiac.launcher.desktop.dragdrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** desktop-05: an app dragged to Uninstall starts the system uninstall of its package; system apps get no Uninstall. */
@RunWith(RobolectricTestRunner.class)
public class UninstallDropTargetTest {

    private static void installApp(String pkg, String label, int appFlags) {
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = pkg + ".MainActivity";
        ai.nonLocalizedLabel = label;
        ai.applicationInfo = new ApplicationInfo();
        ai.applicationInfo.packageName = pkg;
        ai.applicationInfo.flags = appFlags;
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = ai;
        ri.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    private static TextView findLabel(ViewGroup root, String label) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && label.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findLabel((ViewGroup) child, label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void dropOn(Launcher launcher, View target) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        int[] root = new int[2];
        target.getLocationInWindow(at);
        launcher.getDragLayer().getLocationInWindow(root);
        float x = at[0] - root[0] + target.getWidth() / 2f;
        float y = at[1] - root[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void downloadedAppIsUninstalledSystemAppIsNot() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        installApp("com.example.notes", "Notes", 0);
        installApp("com.example.dialer", "Dialer", ApplicationInfo.FLAG_SYSTEM);
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();

        // A system app: the bar offers no Uninstall.
        TextView dialer = findLabel(launcher.getWorkspace(), "Dialer");
        assertTrue(launcher.onLongClick(dialer));
        View uninstall = findLabel(launcher.getDragLayer(), "Uninstall");
        assertEquals(View.GONE, uninstall.getVisibility());
        dropOn(launcher, findLabel(launcher.getDragLayer(), "Remove"));
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());

        // A downloaded app dropped on Uninstall: the system uninstall of its package starts.
        TextView notes = findLabel(launcher.getWorkspace(), "Notes");
        assertNotNull(notes);
        assertTrue(launcher.onLongClick(notes));
        assertEquals(View.VISIBLE, uninstall.getVisibility());
        dropOn(launcher, uninstall);
        Intent delete = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("com.example.notes", delete.getData().getSchemeSpecificPart());
    }
}
