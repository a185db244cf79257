/*
 * Dialog fragment whose show commits with state loss allowed. Showing after state is saved does
 * not throw, but the dialog may not be restored.
 */
package com.priledor.style.picscollage;

import android.app.DialogFragment;
import android.app.FragmentTransaction;

public class StateSafeDialogFragment extends DialogFragment {

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        return transaction.commitAllowingStateLoss();
    }
}
