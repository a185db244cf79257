/*
 * A guide page variant that gives BaseGuidePage a title and a description from string resources,
 * empty content, single-layer animation and no close button. OK only logs an analytics event, and
 * the dismiss and attach overrides add nothing beyond the base class.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;

import com.belbera.zodiac.launcher.R;

public class NotificationGuidePage extends BaseGuidePage {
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
    protected void onOkClicked(View view) {
        Analytics.logFlaggedEvent("Counter_Guide_UsageMidPage_OK_Btn_Clicked", true);
    }

    @Override
    protected void onDismissed() {

    }

    @Override
    protected AnimationType getAnimationType() {
        return AnimationType.SingleLayer;
    }

    public NotificationGuidePage(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected boolean showCloseButton() {
        return false;
    }
}
