/*
 * A BaseViewWrapper for view groups that passes show and hide requests to its delegate. wrap casts
 * whatever fromGroup returns, so that result must be a ViewGroupWrapper or the cast throws.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

class ViewGroupWrapper extends BaseViewWrapper implements ViewVisibilityListener {

    ViewGroupWrapper(Context context, ViewGroup view, View delegate) {
        super(context, view, delegate);
    }

    static ViewGroupWrapper wrap(ViewGroup viewGroup) {
        return (ViewGroupWrapper) BaseViewWrapper.fromGroup(viewGroup);
    }

    @Override
    public void showView(View view) {
        delegate.showView(view);
    }

    @Override
    public void hideView(View view) {
        delegate.hideView(view);
    }
}
