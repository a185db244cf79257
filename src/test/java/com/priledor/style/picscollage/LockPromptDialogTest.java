package com.priledor.style.picscollage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** album-22: the app-lock prompt; "lock apps" only closes it, the other button also leaves the screen. */
@RunWith(RobolectricTestRunner.class)
public class LockPromptDialogTest {

    @Test
    public void primaryKeepsTheScreenSecondaryLeavesIt() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LockPromptDialog dialog = new LockPromptDialog(activity);
        assertTrue(dialog.showDialog());
        dialog.rootView.findViewById(R.id.u9).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog = new LockPromptDialog(activity);
        dialog.showDialog();
        dialog.rootView.findViewById(R.id.base_dialog_secondary).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
