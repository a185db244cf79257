/*
 * Drives the paged folder view through a launcher whose four apps are merged into two folders, one
 * page per folder. Each test opens a folder by clicking its icon and then feeds raw touch events
 * to the pages view or its current page. The tests check paging, the one-hand pull-down shift, the
 * dimmed backdrop with the hidden dock, the one-time guide toast, and moving a held app with
 * scrolling at the page edge. Every step that starts an animation is followed by settle(), so
 * scrolls have finished before any state is read.
 */
package com.belbera.zodiac.launcher.desktop.folder;

import static com.priledor.style.picscollage.LauncherTestSupport.dropOn;
import static com.priledor.style.picscollage.LauncherTestSupport.findLabel;
import static com.priledor.style.picscollage.LauncherTestSupport.installApp;
import static com.priledor.style.picscollage.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.FolderInfo;
import com.priledor.style.picscollage.ItemInfo;
import com.priledor.style.picscollage.ShortcutInfo;
import com.priledor.style.picscollage.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** desktop-08 / desktop-15: a tapped folder opens as the paged folder (the launcher's ShortcutsView). */
@RunWith(RobolectricTestRunner.class)
public class SharedFolderPagedViewTest {

    private Launcher launcher;

    @Before
    public void setUp() {
        installApp("com.example.notes", "Notes");
        installApp("com.example.clock", "Clock");
        installApp("com.example.mail", "Mail");
        installApp("com.example.maps", "Maps");
        launcher = startLauncher();
        // Two folders: Clock + Notes, then Maps + Mail.
        dropOn(launcher, findLabel(launcher.getWorkspace(), "Notes"), findLabel(launcher.getWorkspace(), "Clock"));
        // This drop order puts Clock and Notes in folder 0 and Maps and Mail in folder 1, which
        // the paging test relies on.
        dropOn(launcher, findLabel(launcher.getWorkspace(), "Mail"), findLabel(launcher.getWorkspace(), "Maps"));
        assertEquals(2, launcher.getFolders().size());
    }

    /** Lets animations end; the drawn frames (which Robolectric does not draw itself) finish page scrolls. */
    private void settle() {
        // Each of the three rounds moves the main looper clock on by one second and then draws the
        // whole drag layer into a 1×1 bitmap. A scroll that only advances while drawing therefore
        // gets several frames.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            launcher.getDragLayer().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    private static void touch(View view, int action, long time, float x, float y) {
        // Down time and event time are both the given time and the meta state is zero, so a
        // gesture's timing comes only from the times the caller passes.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    // job desktop-08
    @Test
    public void folderOpensOnItsPageAndSwipesToTheNextFolder() {
        FolderInfo second = launcher.getFolders().get(1);
        launcher.getFolderIcon(second).performClick();
        settle();
        SharedFolder open = launcher.getFolderController();
        assertSame(open, launcher.getDragLayer().getChildAt(launcher.getDragLayer().getChildCount() - 1));
        SharedFolderPagedView pages = open.findViewById(R.id.shared_folder_pages);
        // Every folder is a page, the tapped one shows.
        assertEquals(2, pages.getChildCount());
        assertEquals(1, pages.getCurrentPage());
        assertSame(second, open.getCurrentPageFolderInfo());
        assertNotNull(findLabel(pages.getPageContent(1), "Mail"));
        assertNotNull(findLabel(pages.getPageContent(0), "Notes"));

        // A swipe to the right turns to the first folder.
        long t = SystemClock.uptimeMillis();
        // The swipe runs along the vertical middle. It starts at 0.2 of the width and makes five
        // moves of 0.14 width each, reaching 0.34, 0.48, 0.62, 0.76 and 0.90 ten milliseconds
        // apart, before the up at 0.9.
        float y = pages.getHeight() / 2f;
        touch(pages, MotionEvent.ACTION_DOWN, t, pages.getWidth() * 0.2f, y);
        for (int i = 1; i <= 5; i++) {
            touch(pages, MotionEvent.ACTION_MOVE, t + 10 * i, pages.getWidth() * (0.2f + 0.14f * i), y);
        }
        touch(pages, MotionEvent.ACTION_UP, t + 60, pages.getWidth() * 0.9f, y);
        settle();
        assertEquals(0, pages.getCurrentPage());
        assertSame(launcher.getFolders().get(0), open.getCurrentPageFolderInfo());

        // A tap on an app of the page starts it.
        findLabel(pages.getPageContent(0), "Notes").performClick();
        // The test expects the Notes package's MainActivity to be the started component.
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.MainActivity"),
                shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    // job desktop-08
    @Test
    public void pullDownAtTheTopShiftsThePageForOneHand() {
        launcher.getFolderIcon(launcher.getFolders().get(0)).performClick();
        settle();
        SharedFolderPagedView pages = launcher.getFolderController().findViewById(R.id.shared_folder_pages);
        View page = pages.getCurrentPageContent();
        long t = SystemClock.uptimeMillis();
        float x = page.getWidth() / 2f;
        // The pull starts five pixels from the top and moves straight down in four 50-pixel steps,
        // 50 ms apart, to y 205. This slow vertical drag should enter one-hand mode instead of
        // turning the page.
        touch(pages, MotionEvent.ACTION_DOWN, t, x, 5);
        for (int i = 1; i <= 4; i++) {
            touch(pages, MotionEvent.ACTION_MOVE, t + 50 * i, x, 5 + 50 * i);
        }
        touch(pages, MotionEvent.ACTION_UP, t + 250, x, 205);
        settle();
        assertTrue(pages.isSingleHandMode());
        assertTrue(page.getTranslationY() > 0);

        // A tap on the blank part of the shifted page brings it back.
        pages.dispatchTouchEvent(MotionEvent.obtain(t + 400, t + 400, MotionEvent.ACTION_DOWN, x, page.getHeight() - 2, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t + 450, t + 450, MotionEvent.ACTION_UP, x, page.getHeight() - 2, 0));
        settle();
        assertFalse(pages.isSingleHandMode());
        assertEquals(0f, page.getTranslationY(), 0.01f);

        // A pull that the system cancels springs back and leaves paging free.
        touch(pages, MotionEvent.ACTION_DOWN, t + 600, x, 5);
        touch(pages, MotionEvent.ACTION_MOVE, t + 650, x, 105);
        touch(pages, MotionEvent.ACTION_CANCEL, t + 700, x, 105);
        settle();
        assertFalse(pages.isSwipeActive());
        assertEquals(0f, page.getTranslationY(), 0.01f);
    }

    // job desktop-15
    @Test
    public void folderGrowsOverTheDimmedDesktopAndTapOutsideClosesIt() {
        View dim = launcher.getDimLayer();
        launcher.getFolderIcon(launcher.getFolders().get(0)).performClick();
        settle();
        SharedFolder open = launcher.getFolderController();
        assertEquals(View.VISIBLE, dim.getVisibility());
        assertEquals(1f, dim.getAlpha(), 0.01f);
        // The dock hides under the open folder.
        assertEquals(View.INVISIBLE, launcher.getHotseat().getVisibility());

        // A click on the folder view itself, outside its pages, closes it, hides the dim layer and
        // brings the dock back.
        open.performClick();
        settle();
        assertNull(open.getParent());
        assertEquals(View.GONE, dim.getVisibility());
        assertEquals(View.VISIBLE, launcher.getHotseat().getVisibility());
    }

    // job desktop-08
    @Test
    public void oneHandGuideShowsOnceOnTheFifthOpeningOfANewUser() {
        View icon = launcher.getFolderIcon(launcher.getFolders().get(0));
        // Over six openings, each closed by a back press, the toast count must be 0 for the first
        // four and 1 on the fifth and sixth, so the guide shows once.
        for (int opening = 1; opening <= 6; opening++) {
            icon.performClick();
            settle();
            assertEquals(opening < 5 ? 0 : 1, ShadowToast.shownToastCount());
            launcher.onBackPressed();
        }
        assertEquals(launcher.getString(R.string.folder_single_hand_guide), ShadowToast.getTextOfLatestToast());
    }

    // job desktop-08
    @Test
    public void heldAppMovesWhereItIsLetGoAndScrollsThePageAtItsEdge() {
        FolderInfo folder = launcher.getFolders().get(0);
        View folderIcon = launcher.getFolderIcon(folder);
        // Thirty extra apps plus the folder's two give 32 items, enough rows for the page to
        // scroll.
        for (int i = 0; i < 30; i++) {
            ShortcutInfo app = new ShortcutInfo();
            app.title = "App " + i;
            app.intent = new Intent(Intent.ACTION_VIEW);
            launcher.addToFolder(folderIcon, app);
        }
        folderIcon.performClick();
        settle();
        SharedFolder open = launcher.getFolderController();
        SharedFolderPagedView pages = open.findViewById(R.id.shared_folder_pages);
        FolderRecyclerView page = (FolderRecyclerView) pages.getCurrentPageContent();
        ItemInfo first = folder.items.get(0);
        View icon = findLabel(page, first.title.toString());
        // The cell width assumes four columns across the page, and the cell height is read from
        // the first app's icon.
        int cellWidth = page.getWidth() / 4;
        int cellHeight = icon.getHeight();

        // Held and let go on the second cell of the first row: it takes that place.
        long t = SystemClock.uptimeMillis();
        assertTrue(open.onLongClick(icon));
        // The point 1.5 cell widths across, at half the page height, is away from every edge, so
        // no auto-scroll may start.
        touch(page, MotionEvent.ACTION_MOVE, t, cellWidth * 1.5f, page.getHeight() / 2f);
        assertFalse(pages.isAutoScrolling());
        // Letting go at (1.5 × cellWidth, cellHeight / 2) hits the middle of the first row's
        // second cell, so the first item must move from index 0 to 1.
        touch(page, MotionEvent.ACTION_UP, t + 10, cellWidth * 1.5f, cellHeight / 2f);
        assertEquals(1, folder.items.indexOf(first));
        assertFalse(open.isDragging());

        // Held at the bottom edge, the page scrolls down by itself until the finger leaves it.
        icon = findLabel(page, first.title.toString());
        assertTrue(open.onLongClick(icon));
        // Holding two pixels above the bottom edge starts auto-scroll, and 200 ms of looper time
        // must scroll the page down. Moving back to the middle must then stop the scroll before
        // the drop.
        touch(page, MotionEvent.ACTION_MOVE, t + 20, cellWidth / 2f, page.getHeight() - 2);
        assertTrue(pages.isAutoScrolling());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(page.isScrolledDown());
        touch(page, MotionEvent.ACTION_MOVE, t + 40, cellWidth / 2f, page.getHeight() / 2f);
        assertFalse(pages.isAutoScrolling());
        touch(page, MotionEvent.ACTION_UP, t + 60, cellWidth / 2f, page.getHeight() / 2f);
        assertFalse(open.isDragging());
    }
}
