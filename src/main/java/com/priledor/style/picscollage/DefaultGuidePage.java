/*
 * A single-step guide page. Its title and description come from string resources, its content is
 * empty and its animation type is single-layer. Clicks and animation start do nothing, back is
 * disabled, and the constructor hides one view that the base page has already built.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;

import com.belbera.zodiac.launcher.R;

public class DefaultGuidePage extends BaseGuidePage {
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
        return getResources().getString(R.string.db6);
    }

    @Override
    protected void onGuideClick(View view) {
    }

    @Override
    protected void startGuideAnimation() {
    }

    @Override
    protected AnimationType getAnimationType() {
        return AnimationType.SingleLayer;
    }

    public DefaultGuidePage(Context context) {
        super(context);
        // Runs after super, so the base page's views already exist; the lookup must find a view or
        // this line throws.
        findViewById(R.id.bb2).setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected boolean isBackEnabled() {
        return false;
    }

    @Override
    protected boolean isSingleStep() {
        return true;
    }
}
