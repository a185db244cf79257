/*
 * Frame layout that clips its child views to a rounded rectangle the size of the view, with a
 * corner radius read from a styled attribute when the layout is constructed.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.priledor.style.picscollage.AppResources2;

public class RoundedCornerLayout extends FrameLayout {
    private float cornerRadius;

    public RoundedCornerLayout(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attributeSet, AppResources2.StyleableAttrs.RoundedCornerLayout, 0, 0);
        try {
            // The radius defaults to 3 pixels when the attribute is absent, and the typed array is
            // recycled in finally even if reading fails.
            this.cornerRadius = (float) attributes.getDimensionPixelSize(AppResources2.StyleableAttrs.RoundedCornerLayout_rcl_corner_radius, 3);
        } finally {
            attributes.recycle();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The clip path is rebuilt on every draw, so it follows size changes, and restoreToCount
        // removes the clip afterwards so it affects only the children's drawing.
        int save = canvas.save();
        Path clipPath = new Path();
        // The rectangle uses the view size, with the same radius on both axes.
        clipPath.addRoundRect(new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight()), this.cornerRadius, this.cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath, Region.Op.INTERSECT);
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
