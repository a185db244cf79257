/*
 * Checks that the page effect stored under "transition.effect" is applied by
 * PageTransitionController to the workspace pages while they scroll, and undone afterwards. It
 * also checks that an unknown stored name falls back to Shrink. setUp points
 * BaseApplication.context at the Robolectric application before building the launcher, then pads
 * the workspace to at least three screens. The cube test calls beginTransition, onPageScrolled and
 * endTransition in that order and reads each page's rotation after the scroll and again after the
 * end.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belbera.zodiac.launcher.desktop.CellLayout;
import com.belbera.zodiac.launcher.desktop.Workspace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** customize-21: the stored page effect transforms the desktop pages while they scroll. */
@RunWith(RobolectricTestRunner.class)
public class PageTransitionControllerTest {

    private Launcher launcher;
    private Workspace workspace;

    @Before
    public void setUp() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        launcher = LauncherTestSupport.launcher().setup().get();
        workspace = launcher.getWorkspace();
        // Pages 1 and 2 must both exist, because a scroll from index 1 transforms the current page
        // and the one after it.
        while (workspace.getChildCount() < 3) {
            workspace.addEmptyScreen();
        }
    }

    private View page(int index) {
        // Rotation is read from the CellLayout's shortcuts-and-widgets child, so the effect is
        // expected to transform that child rather than the CellLayout itself.
        return ((CellLayout) workspace.getPageAt(index)).getShortcutsAndWidgets();
    }

    @Test
    public void cubeTurnsTheScrolledPagesAndResetsThemAfter() {
        // The name must be stored before TransitionEffects.create reads it to pick the effect.
        PrefsStore.getInstance(AppContext.context).putString("transition.effect", "Cube");
        PageTransitionController controller = new PageTransitionController(launcher, workspace);
        assertTrue(controller.setTransition(TransitionEffects.create(launcher)));
        assertEquals("Cube", controller.getTransition().getName());
        assertTrue(TransitionEffects.isCube());

        controller.beginTransition();
        // An offset of 0.5 from page 1 is expected to give -45 degrees on page 1 and +45 on page
        // 2, the two pages turning in opposite directions.
        controller.onPageScrolled(1, 0.5f);
        assertEquals(-45f, page(1).getRotationY(), 0.01f);
        assertEquals(45f, page(2).getRotationY(), 0.01f);

        // endTransition must put the rotation back to 0, or pages left idle would still be drawn
        // turned.
        controller.endTransition();
        assertEquals(0f, page(1).getRotationY(), 0.01f);
    }

    @Test
    public void unknownStoredEffectFallsBackToTheDefault() {
        PrefsStore.getInstance(AppContext.context).putString("transition.effect", "Nope");
        PageTransitionEffect effect = TransitionEffects.create(launcher);
        assertEquals("Shrink", effect.getName());
        assertEquals("Shrink", TransitionEffects.getSelectedName());
        // A new instance with the same name does not replace the one in use.
        PageTransitionController controller = new PageTransitionController(launcher, workspace);
        controller.setTransition(effect);
        // setTransition returns false because the controller already holds an effect named Shrink,
        // even though this is a different instance.
        assertTrue(!controller.setTransition(new ShrinkEffect(launcher)));
    }
}
