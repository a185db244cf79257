package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.belbera.zodiac.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/** minusone-19: the remove-search-bar tip asks first; only the confirm button removes the bar. */
@RunWith(RobolectricTestRunner.class)
public class RemoveSearchBarTipTest {

    private final AtomicInteger removed = new AtomicInteger();

    /** The tip of type shown on a fresh activity (tips on, none seen yet); its action runs onAction. */
    public static Dialog showTip(GuideManager.GuideType type, Runnable onAction) {
        if (AppContext2.getContext() == null) {
            AppContext2.context = RuntimeEnvironment.getApplication();
        }
        GuideManager.getInstance().reset();
        GuideManager.getInstance().setEnabled(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GuideManager.getInstance().showTip(activity, type, onAction);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmRemovesTheSearchBar() {
        Dialog dialog = showTip(GuideManager.GuideType.REMOVE_SEARCH_BAR_TIP, removed::incrementAndGet);
        assertTrue(dialog.isShowing());
        assertEquals(0, removed.get());

        dialog.findViewById(R.id.u9).performClick();
        assertEquals(1, removed.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closingLeavesTheSearchBar() {
        Dialog dialog = showTip(GuideManager.GuideType.REMOVE_SEARCH_BAR_TIP, removed::incrementAndGet);
        dialog.findViewById(R.id.u_).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, removed.get());
    }
}
