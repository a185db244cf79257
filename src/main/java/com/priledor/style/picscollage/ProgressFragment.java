/*
 * Shows a dialog holding only a progress spinner; show() builds the fragment, makes it
 * non-cancelable and hands it to the fragment manager, and the caller keeps the returned fragment
 * to dismiss it later.
 */
package com.priledor.style.picscollage;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.ProgressBar;

/**
 * Blocking progress spinner shown as a dialog fragment.
 */
public class ProgressFragment extends DialogFragment {

    private static final String TAG = "ProgressFragment";

    public static ProgressFragment show(FragmentManager fragmentManager) {
        ProgressFragment fragment = new ProgressFragment();
        // Set before showing, so back presses and outside taps cannot close the dialog; only a
        // dismiss of the returned fragment ends it.
        fragment.setCancelable(false);
        fragment.show(fragmentManager, TAG);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(new ProgressBar(getActivity()));
        return dialog;
    }
}
