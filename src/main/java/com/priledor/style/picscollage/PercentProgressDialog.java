/*
 * A modal dialog showing a message and a percentage progress view, built through create() and
 * driven by setProgress(). The progress view is looked up in onCreate, so progress set before the
 * dialog is first shown is dropped. show() does nothing unless ActivityUtils finds an owning
 * Activity that is neither finishing nor invalid. dismiss() prints IllegalArgumentException
 * instead of letting it propagate.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.view.PercentageProgressView;

public class PercentProgressDialog extends Dialog {
    private PercentageProgressView progressView;

    private PercentProgressDialog(Context context) {
        super(context, R.style.rf);
    }

    public static PercentProgressDialog create(Context context, String message) {
        PercentProgressDialog dialog = new PercentProgressDialog(context);
        dialog.setContentView(R.layout.ud);
        dialog.setCancelable(true);
        // The back key cancels the dialog, but a tap outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        TextView msg = (TextView) dialog.findViewById(R.id.bax);
        msg.setText(message);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
        }
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressView = (PercentageProgressView) findViewById(R.id.bat);
        // The close view calls cancel rather than dismiss, so a cancel listener also fires before
        // the dialog closes.
        findViewById(R.id.bav).setOnClickListener(v -> {
            cancel();
        });
    }

    @Override
    public void show() {
        Activity ownerActivity = ActivityUtils.getActivity(getContext());
        if (ownerActivity != null && !ownerActivity.isFinishing() && !ActivityUtils.isActivityInvalid(ownerActivity)) {
            super.show();
        }
    }

    /**
     * Safe to call before onCreate: the value is ignored until the progress view has been found.
     */
    public void setProgress(float progress) {
        if (progressView != null) {
            progressView.setProgress(progress);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
    }
}
