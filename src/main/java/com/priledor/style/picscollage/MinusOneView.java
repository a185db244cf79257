/*
 * ConstraintLayout base for the B1 screen page that receives CustomContentCallback events and
 * window insets. It hides the launcher content while the page opens, shows it again when the
 * workspace is restored, and pads its bottom by the inset. The remaining callbacks are empty hooks
 * for subclasses.
 */
package com.priledor.style.picscollage;

import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.view.View;

public class MinusOneView extends ConstraintLayout implements CustomContentCallback, InsetsListener {
    protected Launcher mLauncher;

    public MinusOneView(Launcher launcher) {
        super(launcher);
        mLauncher = launcher;
    }

    @Override
    public void onCustomContentOpening() {
        mLauncher.setContentVisibility(View.INVISIBLE);
    }

    @Override
    public void onCustomContentOpened() {

    }

    @Override
    public void onCustomContentScroll(float progress) {

    }

    @Override
    public void onCustomContentDismissing() {

    }

    @Override
    public void onCustomContentClosing() {

    }

    @Override
    public void onWorkspaceRestored() {
        mLauncher.setContentVisibility(View.VISIBLE);
    }

    @Override
    public void onCustomContentReset() {

    }

    @Override
    public void onCustomContentDetached() {

    }

    /**
     * Only the bottom inset is applied; left, top and right padding are set to zero on every call.
     */
    @Override
    public void setInsets(Rect insets) {
        // 设置底部padding
        setPadding(0, 0, 0, insets.bottom);
    }
}
