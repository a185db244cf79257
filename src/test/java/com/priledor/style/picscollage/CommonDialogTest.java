package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** desktop-20: the confirm dialog built with CommonDialogBuilder. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void confirmRunsListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] confirmed = {false};
        new CommonDialog.CommonDialogBuilder(activity)
                .setTitle("Exit?")
                .setMessage("Leave the camera")
                .setPositiveButton("OK", v -> confirmed[0] = true)
                .setNegativeButton("", null)
                .show();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertEquals(View.VISIBLE, find(root, "Leave the camera").getVisibility());
        // A button without text is left out.
        assertEquals(null, find(root, "Cancel"));
        find(root, "OK").performClick();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }

    /** Progress dialogs: the tick plays before the dialog closes; the percent dialog's cancel closes it. */
    @Test
    public void progressDialogsCloseAfterTickOrCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] dismissed = {false};
        TickProgressDialog tick = TickProgressDialog.create(activity, "Applying", d -> dismissed[0] = true);
        tick.show();
        assertTrue(tick.isShowing());
        tick.dismissAnimated(false);
        assertTrue(tick.isShowing());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(tick.isShowing());
        assertTrue(dismissed[0]);

        PercentProgressDialog percent = PercentProgressDialog.create(activity, "Downloading");
        percent.show();
        percent.setProgress(40f);
        percent.findViewById(com.belbera.zodiac.launcher.R.id.bav).performClick();
        assertFalse(percent.isShowing());
    }
}
