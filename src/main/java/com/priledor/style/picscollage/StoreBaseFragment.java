/*
 * Base for store pages that need to tell the host activity the store changed. onAttach keeps the
 * context as the callback only when it implements StoreChangeCallback, and activateIfVisible
 * invokes it.
 */
package com.priledor.style.picscollage;

import android.content.Context;

public class StoreBaseFragment extends VisibilityAwareFragment {

    private StoreChangeCallback callback;

    protected void activateIfVisible() {
        // Does nothing when the host does not implement the callback.
        if (callback != null) {
            callback.onStoreChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StoreChangeCallback) {
            callback = (StoreChangeCallback) context;
        }
    }

    public void refreshVisibility() {

    }

    public interface StoreChangeCallback {
        void onStoreChanged();
    }

}
