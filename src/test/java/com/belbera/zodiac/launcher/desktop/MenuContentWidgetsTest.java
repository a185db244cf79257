package com.belbera.zodiac.launcher.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.widget.WidgetsRecyclerView;
import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.FeatureInfo;
import com.priledor.style.picscollage.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** desktop-11: the Widgets tab lists the features; a tapped feature is put on the desktop once; "System widgets" opens the widget picker. */
@RunWith(RobolectricTestRunner.class)
public class MenuContentWidgetsTest {

    private static TextView findLabel(View root, String label) {
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findLabel(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void layout(Launcher launcher) {
        View root = launcher.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappedFeatureGoesOnTheDesktopOnce() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        // The screen manager's Widgets button opens the Widgets tab of the menu panel.
        assertTrue(launcher.onLongClick(launcher.getWorkspace().getPageAt(0)));
        findLabel(launcher.getDragLayer(), "Widgets").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.getPanel().isActive());
        View content = launcher.getDragLayer().findViewById(R.id.b63);
        assertNotNull(content);
        layout(launcher);

        String theme = FeatureInfo.getTitle(launcher, "theme");
        assertFalse(launcher.getModel().isFeatureOnDesktop("theme"));
        TextView tile = findLabel(content, theme);
        assertNotNull(tile);
        View check = (View) tile.getTag(R.id.at);
        assertEquals(View.VISIBLE, check.getVisibility());
        tile.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.getModel().isFeatureOnDesktop("theme"));
        assertEquals(View.GONE, check.getVisibility());
        assertNotNull(findLabel(launcher.getWorkspace(), theme));
        long id = launcher.getModel().findFeatureItemId(FeatureInfo.idForName("theme"));
        tile.performClick();
        assertEquals(id, launcher.getModel().findFeatureItemId(FeatureInfo.idForName("theme")));

        launcher.getDragLayer().findViewById(R.id.b62).performClick();
        View top = launcher.getDragLayer().getChildAt(launcher.getDragLayer().getChildCount() - 1);
        assertTrue(top instanceof WidgetsRecyclerView);

        // Back closes the picker, then the panel (guides may show again).
        launcher.onBackPressed();
        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(launcher.getPanel().isActive());
    }
}
