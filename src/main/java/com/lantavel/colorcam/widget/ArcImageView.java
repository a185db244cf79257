/*
 * Image view whose drawing is clipped to a shape with a curved bottom edge. The curve depth comes
 * from the arcHeight attribute; the default of 0 leaves the full rectangle.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.priledor.style.picscollage.AppResources;

public class ArcImageView extends AppCompatImageView {

    private int arcHeight;
    private Path arcPath = new Path();

    public ArcImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.ArcImageView);
        try {
            arcHeight = a.getDimensionPixelSize(AppResources.StyleableAttrs.ArcImageView_arcHeight, 0);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        arcPath.reset();
        arcPath.moveTo(0, 0);
        arcPath.lineTo(0, getHeight() - arcHeight * 2);
        // The sides stop at height - 2*arcHeight and the control point sits at the bottom centre,
        // so the curve's lowest point is height - arcHeight. For height 400 and arcHeight 20, the
        // sides end at 360 and the middle reaches 380. The clip is set before super.onDraw so the
        // image is drawn inside it.
        arcPath.quadTo(getWidth() / 2, getHeight(), getWidth(), getHeight() - arcHeight * 2);
        arcPath.lineTo(getWidth(), 0);
        arcPath.close();
        canvas.clipPath(arcPath);

        super.onDraw(canvas);
    }

}
