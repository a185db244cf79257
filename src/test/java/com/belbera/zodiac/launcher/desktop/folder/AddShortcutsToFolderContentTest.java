/*
 * Checks the folder's add-apps flow from start to finish. A drop merges two installed apps into a
 * folder, and the open folder's add screen is then shown. That screen lists only the apps outside
 * the folder, as cells whose check image stays empty until tapped. Pressing the done view must
 * move the ticked app into the folder, take it off the workspace and detach the open folder view.
 */
package com.belbera.zodiac.launcher.desktop.folder;

import static com.priledor.style.picscollage.LauncherTestSupport.dropOn;
import static com.priledor.style.picscollage.LauncherTestSupport.findLabel;
import static com.priledor.style.picscollage.LauncherTestSupport.installApp;
import static com.priledor.style.picscollage.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.FolderInfo;
import com.priledor.style.picscollage.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** desktop-09: an open folder's "Add apps" shows the other apps on a paged grid; the ticked ones join the folder. */
@RunWith(RobolectricTestRunner.class)
public class AddShortcutsToFolderContentTest {

    @Before
    public void setUp() {
        // Three apps are installed before each test, so once Notes and Clock form a folder, Mail
        // is the one app left outside it.
        installApp("com.example.notes", "Notes");
        installApp("com.example.clock", "Clock");
        installApp("com.example.mail", "Mail");
    }

    @Test
    public void tickedAppsJoinTheFolder() {
        Launcher launcher = startLauncher();
        // Notes dropped on Clock makes a folder of the two.
        dropOn(launcher, findLabel(launcher.getWorkspace(), "Notes"), findLabel(launcher.getWorkspace(), "Clock"));
        FolderInfo folder = launcher.getFolders().get(0);
        assertEquals(2, folder.items.size());

        launcher.getFolderIcon(folder).performClick();
        // Idling the main looper lets the folder finish opening before the drag layer is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The open folder is expected as the drag layer's last, topmost child.
        ViewGroup open = (ViewGroup) launcher.getDragLayer().getChildAt(launcher.getDragLayer().getChildCount() - 1);
        findLabel(open, "Add apps").performClick();
        AddShortcutsToFolderContent content = open.findViewById(R.id.folder_add_content);
        assertNotNull(content);
        // Only Mail is outside the folder: one cell, unticked until tapped.
        TextView mail = findLabel(content, "Mail");
        assertNull(findLabel(content, "Notes"));
        View cell = (View) mail.getParent();
        // The check image has no drawable while the cell is unticked, and a click on the cell sets
        // one.
        ImageView check = cell.findViewById(R.id.aoc);
        assertNull(check.getDrawable());
        cell.performClick();
        assertNotNull(check.getDrawable());

        open.findViewById(R.id.folder_add_done).performClick();
        // The folder's two items plus the ticked Mail make three.
        assertEquals(3, folder.items.size());
        assertNull(findLabel(launcher.getWorkspace(), "Mail"));
        assertNull(open.getParent());
    }
}
