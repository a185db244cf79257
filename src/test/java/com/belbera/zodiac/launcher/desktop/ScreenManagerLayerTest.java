/*
 * Robolectric checks of the screen manager. A long press puts the workspace into OVERVIEW, where
 * pages get a ScreenManagerLayer child and one extra page is added at the end. The first test adds
 * a page, makes it home so it can no longer be deleted, moves home back to page 0, deletes the new
 * page, and expects Back to restore NORMAL with the extra page and layers gone. The second chooses
 * page 1 as home and checks that both a home intent and a fresh launcher start land there.
 */
package com.belbera.zodiac.launcher.desktop;

import static com.priledor.style.picscollage.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;
import com.priledor.style.picscollage.PageConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** desktop-14: screen manager opened by a long press on the desktop: add, delete, choose home. */
@RunWith(RobolectricTestRunner.class)
public class ScreenManagerLayerTest {

    @Before
    public void setUp() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
    }

    /**
     * Finds the page's ScreenManagerLayer by type among its CellLayout's children; returns null
     * when there is none, as outside overview.
     */
    private static ScreenManagerLayer layerOf(Workspace workspace, int page) {
        CellLayout cells = (CellLayout) workspace.getPageAt(page);
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (cells.getChildAt(i) instanceof ScreenManagerLayer) return (ScreenManagerLayer) cells.getChildAt(i);
        }
        return null;
    }

    @Test
    public void addDeleteAndChooseHomePage() {
        Launcher launcher = startLauncher();
        Workspace workspace = launcher.getWorkspace();
        int pages = workspace.getChildCount();

        assertTrue(workspace.getPageAt(0).performLongClick());
        assertEquals(Workspace.State.OVERVIEW, workspace.getState());
        // The extra last page adds a screen; the new one comes before it and is empty.
        assertEquals(pages + 1, workspace.getChildCount());
        // Index pages is the extra last page; there the view with id bg5 adds a screen, while on a
        // normal page the same id deletes it, as used below.
        layerOf(workspace, pages).findViewById(R.id.bg5).performClick();
        assertEquals(pages + 2, workspace.getChildCount());
        // The new screen takes index pages, pushing the extra page to pages + 1.
        ScreenManagerLayer added = layerOf(workspace, pages);
        assertEquals(View.VISIBLE, added.findViewById(R.id.bg5).getVisibility());

        // Home on the new page, then it is no longer deletable; home on the first page, then delete it.
        added.findViewById(R.id.bg4).performClick();
        // Screen ids are not page indexes, so the new page's id is read from the workspace and
        // compared with the home id PageConfig stores.
        long newId = workspace.getScreenIdForPageIndex(pages);
        assertEquals(newId, PageConfig.getHomeScreenId());
        // The home page's delete button is hidden.
        assertEquals(View.GONE, added.findViewById(R.id.bg5).getVisibility());
        layerOf(workspace, 0).findViewById(R.id.bg4).performClick();
        // Home has moved to page 0, so the added page can be deleted, bringing the count back to
        // pages + 1.
        added.findViewById(R.id.bg5).performClick();
        assertEquals(pages + 1, workspace.getChildCount());

        launcher.onBackPressed();
        assertEquals(Workspace.State.NORMAL, workspace.getState());
        // Leaving overview removes the extra page, leaving the original count.
        assertEquals(pages, workspace.getChildCount());
        assertNull(layerOf(workspace, 0));
    }

    /** desktop-14: Home and the next start go to the home page chosen, not the first page. */
    @Test
    public void homeAndStartGoToChosenHomePage() {
        // Apps are installed before the launcher is set up so it starts with them on its pages.
        for (int i = 0; i < 25; i++) {
            LauncherTestSupport.installApp("com.example.app" + i, "App " + i);
        }
        ActivityController<Launcher> home =
                LauncherTestSupport.launcher().setup();
        Launcher launcher = home.get();
        Workspace workspace = launcher.getWorkspace();
        assertTrue(workspace.getPageAt(0).performLongClick());
        layerOf(workspace, 1).findViewById(R.id.bg4).performClick();
        launcher.onBackPressed();
        workspace.setCurrentPage(0);
        // A new home intent while on page 0 must head for the chosen home page, so the next page
        // is 1.
        home.newIntent(LauncherTestSupport.homeIntent());
        assertEquals(1, workspace.getNextPage());

        // A separate, freshly started launcher must also open on the chosen page 1.
        assertEquals(1, startLauncher().getWorkspace().getCurrentPage());
    }
}
