/*
 * Drop target button whose only behavior of its own is showing the unhide icon after inflation;
 * both constructors pass straight to DesktopDropTarget.
 */
package com.belbera.zodiac.launcher.desktop.dragdrop;

import android.content.Context;
import android.util.AttributeSet;

import com.belbera.zodiac.launcher.R;

public class UnhideDropTarget extends DesktopDropTarget {
    public UnhideDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnhideDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setDrawable(R.drawable.ic_unhide);
    }
}
