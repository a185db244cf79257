/*
 * Frame layout base that reads the bottom window inset to decide whether a navigation bar is
 * present, paints the bar black if so and transparent if not, then passes the insets to the
 * subclass through setLayoutBottom. hasNavigationBar stores that decision. Setting the color does
 * nothing unless this view is VISIBLE, so refreshNavigationBarColor lets a caller reapply black
 * later.
 */
package com.belbera.zodiac.launcher.desktop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.priledor.style.picscollage.ActivityUtils;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.InsetsListener;

public abstract class NavigationBarFrameLayout extends FrameLayout implements InsetsListener {
    protected boolean hasNavigationBar;

    public NavigationBarFrameLayout(Context context) {
        this(context, null);
    }

    public NavigationBarFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setInsets(Rect insets) {
        int bottomInset = insets.bottom;
        // The inset counts as a bar only when it is positive and exactly equal to the navigation
        // bar height, e.g. 0 or any other size gives false.
        if (bottomInset > 0 && bottomInset == DisplayUtils.getNavigationBarHeight(getContext())) {
            hasNavigationBar = true;
            setNavigationBarColor(Color.BLACK);
        } else {
            hasNavigationBar = false;
            setNavigationBarColor(Color.TRANSPARENT);
        }

        setLayoutBottom(insets);
    }

    protected void setNavigationBarColor(int color) {
        // The window color changes only while this view is VISIBLE.
        if (getVisibility() == VISIBLE) {
            ActivityUtils.setNavigationBarColor(ActivityUtils.getWindow(getContext()), color);
        }
    }

    /**
     * Subclasses position their bottom content from the same insets after the bar color is set.
     */
    public abstract void setLayoutBottom(Rect insets);

    public void refreshNavigationBarColor() {
        if (hasNavigationBar) {
            setNavigationBarColor(Color.BLACK);
        }
    }
}
