/*
 * Drives the download dialog through one full run under Robolectric: it shows the dialog, moves it
 * through setState and setProgress calls, and clicks its single button twice, recording each
 * callback in a list. The recorded order is what gets checked. A click in the failure state must
 * fire only onApply and leave the dialog open. A click in the success state must fire onClose and
 * then onDismiss with downloadCompleted true, and the dialog must then be closed.
 */
package com.lantavel.colorcam.downloadview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.AppResources2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** edit-20: the download dialog shows progress; a failure offers Retry (download again), a success offers Apply. */
@RunWith(RobolectricTestRunner.class)
public class DownloadViewTest {

    @Test
    public void retryAfterFailureThenApplyAfterSuccess() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        DownloadView view = new DownloadView(activity);
        view.setShouldShowApplyButton(true);
        // Each callback appends a fixed tag, so the final list shows both which callbacks ran and
        // in what order; each tag names the button label shown when that callback is expected to
        // fire.
        view.setOnDismissListener(new DownloadView.DismissCallback() {
            @Override
            public void onApply() {
                calls.add("retry");
            }

            @Override
            public void onDismiss(boolean downloadCompleted, boolean apply) {
                calls.add("dismiss completed=" + downloadCompleted);
            }

            @Override
            public void onClose() {
                calls.add("apply");
            }
        });
        view.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView label = view.findViewById(AppResources2.IdRes.loading_text_view);
        TextView button = view.findViewById(AppResources2.IdRes.apply_btn);

        view.setState(1);
        view.setProgress(40);
        assertEquals(View.GONE, button.getVisibility());

        view.setProgress(0);
        view.setState(3);
        assertEquals(activity.getString(AppResources2.StringRes.foreground_download_failed), label.getText().toString());
        assertEquals(activity.getString(AppResources2.StringRes.retry), button.getText().toString());
        button.performClick();
        assertEquals(List.of("retry"), calls);
        // The failure-state click must keep the dialog open, so the same dialog can go on to the
        // success state below.
        assertTrue(dialog.isShowing());

        view.setProgress(100);
        view.setState(2);
        assertEquals(activity.getString(AppResources2.StringRes.apply), button.getText().toString());
        button.performClick();
        // Work queued on the main looper runs here before the list is checked, so the dismiss
        // callback has its chance to record.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("retry", "apply", "dismiss completed=true"), calls);
        assertFalse(dialog.isShowing());
    }
}
