/*
 * Robolectric check of the page-effect menu. A long press on the desktop opens the screen manager,
 * and its Effects button opens the menu panel with one tile per MenuContentEffects.EFFECTS entry.
 * Tapping Cube stores it in prefs, sets it on the page transition controller and selects only that
 * tile. After Back, both a half-page scroll and a touch swipe must rotate the second page's
 * content. The last part closes the panel and reopens it at once, and it must stay open.
 */
package com.belbera.zodiac.launcher.desktop;

import static com.priledor.style.picscollage.EditPhotoActivityTest.find;
import static com.priledor.style.picscollage.LauncherTestSupport.findLabel;
import static com.priledor.style.picscollage.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * desktop-10: the screen manager's Effects button opens the menu panel with the page effects; a
 * tapped effect becomes the desktop's page effect and then plays while the pages scroll (customize-21).
 */
@RunWith(RobolectricTestRunner.class)
public class MenuContentEffectsTest {

    @Test
    public void effectsButtonOpensPanelAndTappedEffectIsPlayedOnScroll() {
        Launcher launcher = startLauncher();
        Workspace workspace = launcher.getWorkspace();
        // At least two pages are needed so there is a second page to rotate while scrolling.
        while (workspace.getChildCount() < 2) {
            workspace.addEmptyScreen();
        }
        // A long press on the desktop opens the screen manager with its menu.
        assertTrue(launcher.onLongClick(workspace.getPageAt(0)));
        TextView effects = findLabel(launcher.getDragLayer(), "Effects");
        assertEquals(View.VISIBLE, ((View) effects.getParent()).getVisibility());
        effects.performClick();
        // Idles the main looper so the work queued by the click, including the panel opening, runs
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Once Effects is tapped the workspace is back in NORMAL while the panel is active.
        assertEquals(Workspace.State.NORMAL, workspace.getState());
        assertTrue(launcher.getPanel().isActive());
        MenuContentEffects content = find(launcher.getDragLayer(), MenuContentEffects.class);
        assertNotNull(content);
        // The list holds exactly one child per entry in EFFECTS.
        assertEquals(MenuContentEffects.EFFECTS.length, ((ViewGroup) content.findViewById(
                com.belbera.zodiac.launcher.R.id.menu_effects_list)).getChildCount());

        TextView cube = findLabel(content, "Cube");
        cube.performClick();
        // The choice is saved under the transition.effect key and also applied to the live
        // transition controller.
        assertEquals("Cube", PrefsStore.getInstance(AppContext.context).getString("transition.effect", ""));
        assertEquals("Cube", launcher.getPageTransitionController().getTransition().getName());
        assertTrue(cube.isSelected());
        // Selection is exclusive: Cube is selected and another effect is not.
        assertFalse(findLabel(content, "Shrink").isSelected());
        shadowOf(Looper.getMainLooper()).idle();

        // Back closes the panel; the pages then turn as a cube while a swipe scrolls them.
        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(launcher.getPanel().isActive());
        workspace.setCurrentPage(0);
        int width = workspace.getViewportWidth();
        assertTrue(width > 0);
        // Half the viewport width, for example 540 of 1080 px, puts the scroll midway between
        // pages 0 and 1.
        workspace.scrollTo(width / 2, 0);
        View second = ((CellLayout) workspace.getPageAt(1)).getShortcutsAndWidgets();
        // Midway through the cube turn, the second page's content is rotated 45 degrees around Y,
        // within half a degree.
        assertEquals(45f, second.getRotationY(), 0.5f);
        workspace.setCurrentPage(0);
        // Back at page 0 the rotation returns to 0.
        assertEquals(0f, second.getRotationY(), 0.01f);
        long t = SystemClock.uptimeMillis();
        // Down at x 300, moves to 200 and 100, then up at 20: a leftward drag toward page 1,
        // during which the second page must already be rotating.
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 200, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 200, 0));
        assertTrue(second.getRotationY() > 1f);
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 20, 200, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // Closed and at once opened again, the panel stays up after the close would have ended.
        launcher.openMenuPanel(MenuPanel.ContentType.EFFECTS);
        // Idles for one second so the panel's opening finishes before Back closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        launcher.onBackPressed();
        // Reopened right after Back, before the close has finished; the second one-second idle
        // lets the close's queued work run, and the panel must still be active and visible.
        launcher.openMenuPanel(MenuPanel.ContentType.EFFECTS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(launcher.getPanel().isActive());
        assertEquals(View.VISIBLE, find(launcher.getDragLayer(), MenuPanel.class).getVisibility());
        launcher.onBackPressed();
    }
}
