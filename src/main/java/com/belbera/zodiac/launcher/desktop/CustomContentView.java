/*
 * Abstract base for launcher pages whose content container stays clear of the system bars. A top
 * margin equal to the status bar height is applied when the view is attached. Each setInsets call
 * sets the bottom margin to the inflated margin plus the bottom inset, and then decides whether
 * the navigation bar is showing by comparing that inset with the bar's known height.
 */
package com.belbera.zodiac.launcher.desktop;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.InsetsListener;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherState;

public abstract class CustomContentView extends FrameLayout implements LauncherState, InsetsListener {
    protected Launcher launcher;
    protected ViewGroup contentContainer;
    /**
     * The layout's own bottom margin, captured once so that repeated setInsets calls add the inset
     * to it instead of stacking.
     */
    protected int bottomMarginBase;
    private boolean settled;

    public CustomContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The launcher is resolved once, from the constructor's context.
        launcher = Launcher.getLauncher(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentContainer = (ViewGroup) findViewById(R.id.ji);
        // Read before any insets have been applied, so this is the margin from the layout file.
        bottomMarginBase = ((LayoutParams) contentContainer.getLayoutParams()).bottomMargin;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on attach, after onFinishInflate has found the container.
        applyStatusBarTopMargin();
    }

    /**
     * Only the LayoutParams field is changed, and no layout is requested here.
     */
    private void applyStatusBarTopMargin() {
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
        ((LayoutParams) contentContainer.getLayoutParams()).topMargin = statusBarHeight;
    }

    public void markSettled() {
        settled = true;
    }

    @Override
    public void setInsets(Rect insets) {
        setNavigationBarViewBottomMargin(insets.bottom);
        // Only an inset exactly equal to the navigation bar height counts as visible. For example,
        // an inset of 0, or of 48 when the bar height is 63, goes to onNavigationBarHidden.
        if (insets.bottom > 0 && insets.bottom == DisplayUtils.getNavigationBarHeight(getContext())) {
            onNavigationBarVisible();
        } else {
            onNavigationBarHidden();
        }
    }

    private void setNavigationBarViewBottomMargin(int bottomInset) {
        LayoutParams lp = (LayoutParams) contentContainer.getLayoutParams();
        // Example: a base of 16 and an inset of 48 give 64, and a later inset of 0 restores 16.
        lp.bottomMargin = bottomMarginBase + bottomInset;

    }

    private void onNavigationBarVisible() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {

        }
    }

    private void onNavigationBarHidden() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {

        }
    }
}
