/*
 * Guide page with a title from d56, a description from aad, empty content, a single-layer
 * animation and a visible title. isCancelable returns false; bindView, onDismissed and
 * onAttachedToWindow add nothing to the base page.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;

import com.belbera.zodiac.launcher.R;

public class PermissionTipView extends BaseGuidePage {

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.d56);
    }

    @Override
    protected String getContent() {
        return "";
    }

    @Override
    protected String getDescription() {
        return getResources().getString(R.string.aad);
    }

    @Override
    protected void bindView(View view) {

    }

    @Override
    protected void onDismissed() {

    }

    @Override
    protected AnimationType getAnimationType() {
        return AnimationType.SingleLayer;
    }

    public PermissionTipView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }
}
