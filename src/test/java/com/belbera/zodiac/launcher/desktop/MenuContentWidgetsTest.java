/*
 * Robolectric check of the Widgets tab. From the screen manager, the Widgets button opens the menu
 * panel. The boost feature tile is found by its title, tapped once to put the feature on the
 * desktop, and tapped again to show that no second item is made. The button with id b62 must then
 * put a WidgetsRecyclerView on top of the drag layer, and two Backs close that picker and then the
 * panel.
 */
package com.belbera.zodiac.launcher.desktop;

import static com.priledor.style.picscollage.LauncherTestSupport.findLabel;
import static com.priledor.style.picscollage.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.widget.WidgetsRecyclerView;
import com.priledor.style.picscollage.FeatureInfo;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** desktop-11: the Widgets tab lists the features, their titles in words; a tapped feature is put on the desktop once; "System widgets" opens the widget picker. */
@RunWith(RobolectricTestRunner.class)
public class MenuContentWidgetsTest {

    /**
     * Measures and lays out the window at a fixed 1080 by 1920 so the tiles have real sizes before
     * they are found and checked, then idles work queued by the layout.
     */
    private static void layout(Launcher launcher) {
        View root = launcher.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappedFeatureGoesOnTheDesktopOnce() {
        Launcher launcher = startLauncher();
        // The screen manager's Widgets button opens the Widgets tab of the menu panel.
        assertTrue(launcher.onLongClick(launcher.getWorkspace().getPageAt(0)));
        findLabel(launcher.getDragLayer(), "Widgets").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.getPanel().isActive());
        View content = launcher.getDragLayer().findViewById(R.id.b63);
        assertNotNull(content);
        layout(launcher);

        // The title comes from FeatureInfo, so the test does not hard-code the displayed string.
        String boost = FeatureInfo.getTitle(launcher, "boost");
        assertFalse(launcher.getModel().isFeatureOnDesktop("boost"));
        TextView tile = findLabel(content, boost);
        assertNotNull(tile);
        // The tile shows its title in words (the tiles share one layout).
        LauncherTestSupport.assertReadable(tile);
        // The view kept in the tile's tag under id at is visible while the feature is off the
        // desktop and gone once the feature is placed.
        View check = (View) tile.getTag(R.id.at);
        assertEquals(View.VISIBLE, check.getVisibility());
        tile.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.getModel().isFeatureOnDesktop("boost"));
        assertEquals(View.GONE, check.getVisibility());
        assertNotNull(findLabel(launcher.getWorkspace(), boost));
        // The item id is taken after the first tap; a second tap must leave the same id, so the
        // feature is not added twice.
        long id = launcher.getModel().findFeatureItemId(FeatureInfo.idForName("boost"));
        tile.performClick();
        assertEquals(id, launcher.getModel().findFeatureItemId(FeatureInfo.idForName("boost")));

        launcher.getDragLayer().findViewById(R.id.b62).performClick();
        // The drag layer's last child is drawn on top, and the picker must be that child.
        View top = launcher.getDragLayer().getChildAt(launcher.getDragLayer().getChildCount() - 1);
        assertTrue(top instanceof WidgetsRecyclerView);

        // Back closes the picker, then the panel (guides may show again).
        launcher.onBackPressed();
        // The first Back closes the picker and the second closes the panel.
        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(launcher.getPanel().isActive());
    }
}
