/*
 * Checks tips handled by GuideManager: the remove-search-bar tip raised by a long press on the
 * desktop search bar, its confirm and close paths, and how closing one tip lets the next one show.
 * showTip is also used by other tests. It resets and enables GuideManager, builds a plain activity
 * and returns the latest dialog. GuideManager is a singleton, so each test resets it first and
 * state from earlier tests does not carry over.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.search.SearchLayoutTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/** minusone-19: a long press on the desktop's search bar brings the remove-search-bar tip; only its confirm button removes the bar. */
@RunWith(RobolectricTestRunner.class)
public class RemoveSearchBarTipTest {

    /**
     * Counts onAction runs. Only closingLeavesTheSearchBar uses it, and it expects 0.
     */
    private final AtomicInteger removed = new AtomicInteger();

    /** The tip of type shown on a fresh activity (tips on, none seen yet); its action runs onAction. */
    public static Dialog showTip(GuideManager.GuideType type, Runnable onAction) {
        // The context is set only when unset, which keeps any context the caller already set.
        if (BaseApplication.getContext() == null) {
            BaseApplication.context = RuntimeEnvironment.getApplication();
        }
        // reset followed by setEnabled(true) gives the "tips on, none seen yet" state.
        GuideManager.getInstance().reset();
        GuideManager.getInstance().setEnabled(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GuideManager.getInstance().showTip(activity, type, onAction);
        return ShadowDialog.getLatestDialog();
    }

    // job minusone-19
    @Test
    public void longPressOnTheDesktopBarAsksThenConfirmRemovesIt() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        // The bar is switched on first, so there is one to long-press.
        SearchPrefs.setShowSearchBar(true);
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        GuideManager.getInstance().reset();
        GuideManager.getInstance().setEnabled(true);
        View bar = SearchLayoutTest.searchBar(launcher);
        bar.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The bar stays visible while the tip asks.
        assertEquals(View.VISIBLE, bar.getVisibility());

        LauncherTestSupport.assertShows(dialog.findViewById(R.id.a1v));
        // Confirming must turn the preference off and set the bar to GONE.
        LauncherTestSupport.tap(dialog.findViewById(R.id.u9));
        assertFalse(dialog.isShowing());
        assertFalse(SearchPrefs.isShowSearchBar());
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** desktop-17: a closed tip lets the next one show (a junk offer closed, then the search-bar tip). */
    // job desktop-17
    @Test
    public void closedTipsLetTheNextOneShow() throws IOException {
        SearchPrefs.setShowSearchBar(true);
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        GuideManager.getInstance().reset();
        ShadowSettings.setCanDrawOverlays(true);
        // A leftover for com.oldgame plus its removal broadcast raise the junk-clean tip, which
        // becomes the current tip.
        ResidualFilesCleanDialogTest.leftover("com.oldgame");
        ResidualFilesCleanDialogTest.sendRemoved("com.oldgame");
        assertEquals(GuideManager.GuideType.JUNK_CLEAN_UNINSTALL_TIP, GuideManager.getInstance().getCurrentTip().guideType);
        // Closing the floating junk dialog is what lets the long press below show a new tip.
        LauncherTestSupport.floating(ResidualFilesCleanDialog.class).findViewById(R.id.u_).performClick();

        Dialog before = ShadowDialog.getLatestDialog();
        SearchLayoutTest.searchBar(launcher).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // assertNotSame shows that a new dialog was shown rather than the earlier one being
        // returned.
        assertNotSame(before, dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.u_).performClick();
        // Idled so that the close handling runs before the current tip is read.
        ShadowLooper.idleMainLooper();
        // After closing, no tip is current.
        assertNull(GuideManager.getInstance().getCurrentTip().guideType);
    }

    @Test
    public void closingLeavesTheSearchBar() {
        Dialog dialog = showTip(GuideManager.GuideType.REMOVE_SEARCH_BAR_TIP, removed::incrementAndGet);
        // The close path must not call onAction, so the counter stays at 0 and the bar is kept.
        dialog.findViewById(R.id.u_).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, removed.get());
    }
}
