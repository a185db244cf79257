package com.belbera.zodiac.launcher.desktop.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.FolderInfo;
import com.priledor.style.picscollage.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** desktop-09: an open folder's "Add apps" shows the other apps on a paged grid; the ticked ones join the folder. */
@RunWith(RobolectricTestRunner.class)
public class AddShortcutsToFolderContentTest {

    private static void installApp(String pkg, String label) {
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = pkg + ".MainActivity";
        ai.nonLocalizedLabel = label;
        ai.applicationInfo = new ApplicationInfo();
        ai.applicationInfo.packageName = pkg;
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

    @Before
    public void setUp() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        installApp("com.example.notes", "Notes");
        installApp("com.example.clock", "Clock");
        installApp("com.example.mail", "Mail");
    }

    @Test
    public void tickedAppsJoinTheFolder() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        // Notes dropped on Clock makes a folder of the two.
        View notes = findLabel(launcher.getWorkspace(), "Notes");
        View clock = findLabel(launcher.getWorkspace(), "Clock");
        assertTrue(launcher.onLongClick(notes));
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        int[] root = new int[2];
        clock.getLocationInWindow(at);
        launcher.getDragLayer().getLocationInWindow(root);
        float x = at[0] - root[0] + clock.getWidth() / 2f;
        float y = at[1] - root[1] + clock.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        FolderInfo folder = launcher.getFolders().get(0);
        assertEquals(2, folder.items.size());

        launcher.getFolderIcon(folder).performClick();
        ViewGroup open = (ViewGroup) launcher.getDragLayer().getChildAt(launcher.getDragLayer().getChildCount() - 1);
        findLabel(open, "Add apps").performClick();
        AddShortcutsToFolderContent content = open.findViewById(R.id.folder_add_content);
        assertNotNull(content);
        // Only Mail is outside the folder: one cell, unticked until tapped.
        TextView mail = findLabel(content, "Mail");
        assertNull(findLabel(content, "Notes"));
        View cell = (View) mail.getParent();
        ImageView check = cell.findViewById(R.id.aoc);
        assertNull(check.getDrawable());
        cell.performClick();
        assertNotNull(check.getDrawable());

        open.findViewById(R.id.folder_add_done).performClick();
        assertEquals(3, folder.items.size());
        assertNull(findLabel(launcher.getWorkspace(), "Mail"));
        assertNull(open.getParent());
    }
}
