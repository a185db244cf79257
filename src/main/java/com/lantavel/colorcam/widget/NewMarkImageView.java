/*
 * Draws a filled circle near the top-right corner of an image view when a flag is set. The
 * constructor reads the margins, radius, flag and colour from layout attributes, with defaults,
 * and builds the paint once. onDraw first draws the image, then the circle on top. The setters
 * change this shared state, but only setShowNewMark forces a redraw.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.ScreenUtils2;

/**
 * 在右上角显示'new'小红点的ImageView
 */
public class NewMarkImageView extends AppCompatImageView {
    /**
     * All three sizes are in pixels, and the constructor overwrites this initial value.
     */
    private float newMarkRadius = 2.5f; // px
    private float newMarkRightMargin;   // px
    private float newMarkTopMargin;     // px
    private Paint newMarkPaint;
    private boolean showNewMark = false;

    public NewMarkImageView(Context context) {
        this(context, null);
    }

    public NewMarkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewMarkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TypedArray must be recycled once read, which the finally block ensures even if a
        // lookup throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources2.StyleableAttrs.NewMarkImageView);

        int newMarkColor;
        try {
            // getDimension returns pixels, so each default is converted from dp to pixels as well,
            // keeping both paths in one unit.
            newMarkRightMargin = ta.getDimension(AppResources2.StyleableAttrs.NewMarkImageView_right_margin, ScreenUtils2.dpToPx(4f));
            newMarkTopMargin = ta.getDimension(AppResources2.StyleableAttrs.NewMarkImageView_top_margin, ScreenUtils2.dpToPx(4f));
            showNewMark = ta.getBoolean(AppResources2.StyleableAttrs.NewMarkImageView_show_new_mark, false);
            newMarkRadius = ta.getDimension(AppResources2.StyleableAttrs.NewMarkImageView_new_mark_radius, ScreenUtils2.dpToPx(2.5f));
            newMarkColor = ta.getColor(AppResources2.StyleableAttrs.NewMarkImageView_new_mark_color, Color.RED);
        } finally {
            ta.recycle();
        }

        // The paint is created once here and reused on every draw, so no object is allocated
        // inside onDraw.
        newMarkPaint = new Paint();
        newMarkPaint.setAntiAlias(true);
        newMarkPaint.setColor(newMarkColor);
        newMarkPaint.setStyle(Paint.Style.FILL);
    }

    public boolean isShowNewMark() {
        return showNewMark;
    }

    public void setShowNewMark(boolean showNewMark) {
        this.showNewMark = showNewMark;
        // invalidate schedules a redraw so the dot appears or disappears at once.
        invalidate();
    }

    /**
     * Takes pixels. No redraw is requested, so the new margin shows at the next draw.
     */
    public void setNewMarkRightMargin(float newMarkRightMargin) {
        this.newMarkRightMargin = newMarkRightMargin;
    }

    public void setNewMarkTopMargin(float newMarkTopMargin) {
        this.newMarkTopMargin = newMarkTopMargin;
    }

    /**
     * The shared paint changes without a redraw, so the new colour shows at the next draw.
     */
    public void setNewMarkColor(int color) {
        newMarkPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        if (showNewMark) {
            // The centre sits one radius in from both margins. For example, width 100, right
            // margin 8 and radius 5 give a centre x of 87 and a centre y of 13, so the circle
            // touches 8 px from the right edge.
            canvas.drawCircle(width - newMarkRightMargin - newMarkRadius,
                    newMarkTopMargin + newMarkRadius, newMarkRadius, newMarkPaint);
        }
    }
}
