/*
 * Robolectric check of desktop icons. A shortcut flagged as a restored icon is added to the
 * launcher's workspace. The resulting BubbleTextView must show the title and draw a progress ring
 * at level 0 as its top compound drawable. It must show a badge only between setBadgeNum and
 * dismissBadge.
 */
package com.belbera.zodiac.launcher.desktop;

import static com.priledor.style.picscollage.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.ShortcutInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** desktop-03: desktop icons show their label, a badge on demand, and install progress while pending. */
@RunWith(RobolectricTestRunner.class)
public class BubbleTextViewTest {

    @Before
    public void setUp() {
        // The static context is set before each test, ahead of starting the launcher.
        BaseApplication.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void iconShowsLabelBadgeAndInstallProgress() {
        Launcher launcher = startLauncher();
        ShortcutInfo pending = new ShortcutInfo();
        pending.title = "Maps";
        pending.intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_RESTORED_ICON marks the shortcut as still waiting for its app to install.
        pending.status = ShortcutInfo.FLAG_RESTORED_ICON;
        View view = launcher.addItemToWorkspace(pending);

        BubbleTextView icon = (BubbleTextView) view;
        assertEquals("Maps", icon.getText().toString());
        // A pending app shows its icon inside the install progress ring, at 0 until it installs.
        PreloadIconDrawable ring = (PreloadIconDrawable) icon.getCompoundDrawables()[1];
        assertEquals(0, ring.getLevel());

        assertNull(icon.getVisibleBadgeInfo());
        icon.setBadgeNum(3);
        // Badge info stays null until a count is set, then carries that number; dismissBadge makes
        // it null again.
        assertEquals(3, icon.getVisibleBadgeInfo().number);
        icon.dismissBadge();
        assertNull(icon.getVisibleBadgeInfo());
    }
}
