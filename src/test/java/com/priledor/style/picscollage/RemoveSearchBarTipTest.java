package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.belbera.zodiac.launcher.R;

import org.junit.Before;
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

    private Activity activity;
    private final AtomicInteger removed = new AtomicInteger();

    @Before
    public void setUp() {
        if (AppContext2.getContext() == null) {
            AppContext2.context = RuntimeEnvironment.getApplication();
        }
        GuideManager.getInstance().reset();
        GuideManager.getInstance().setEnabled(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void confirmRemovesTheSearchBar() {
        GuideManager.getInstance().showTip(activity, GuideManager.GuideType.REMOVE_SEARCH_BAR_TIP,
                (Runnable) removed::incrementAndGet);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, removed.get());

        dialog.findViewById(R.id.u9).performClick();
        assertEquals(1, removed.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closingLeavesTheSearchBar() {
        GuideManager.getInstance().showTip(activity, GuideManager.GuideType.REMOVE_SEARCH_BAR_TIP,
                (Runnable) removed::incrementAndGet);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.u_).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, removed.get());
    }
}
