/*
 * Draws a filled dot near the top-right corner of a text view when a flag is set. Unlike the
 * pixel-based image view, it stores margins and radius in dp: the constructor divides attribute
 * pixels by screen density, and onDraw multiplies by density again. The text is drawn first and
 * the dot on top. Only setShowNewMark triggers a redraw.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.priledor.style.picscollage.AppResources2;

/**
 * 在右上角显示'new'小红点的NewMarkTextView
 */
public class NewMarkTextView extends AppCompatTextView {
    /**
     * Values here are in dp, so any code setting them must pass dp, not pixels.
     */
    private float newMarkRadius = 2.5f; //dp
    private float newMarkRightMargin;   //dp
    private float newMarkTopMargin;     //dp
    private Paint newMarkPaint;
    private boolean showNewMark = false;

    public NewMarkTextView(Context context) {
        this(context, null);
    }

    public NewMarkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewMarkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources2.StyleableAttrs.NewMarkTextView);
        int newMarkColor;
        // Density is pixels per dp, so defaults written as dp times density come back out as the
        // same dp after division.
        final float density = context.getResources().getDisplayMetrics().density;
        try {
            // Attribute values come back in px and are converted to dp here; onDraw applies the
            // density.
            newMarkRightMargin = ta.getDimension(AppResources2.StyleableAttrs.NewMarkTextView_tv_right_margin, 4f * density) / density;
            // With density 2, an attribute of 8 px is stored as 4 dp.
            newMarkTopMargin = ta.getDimension(AppResources2.StyleableAttrs.NewMarkTextView_tv_top_margin, 4 * density) / density;
            showNewMark = ta.getBoolean(AppResources2.StyleableAttrs.NewMarkTextView_tv_show_new_mark, false);
            newMarkRadius = ta.getDimension(AppResources2.StyleableAttrs.NewMarkTextView_tv_new_mark_radius, 2.5f * density) / density;
            newMarkColor = ta.getColor(AppResources2.StyleableAttrs.NewMarkTextView_tv_new_mark_color, Color.RED);
        } finally {
            ta.recycle();
        }


        newMarkPaint = new Paint();
        newMarkPaint.setAntiAlias(true);
        newMarkPaint.setColor(newMarkColor);
        newMarkPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Requests a redraw so the dot's visibility updates right away.
     */
    public void setShowNewMark(boolean showNewMark) {
        this.showNewMark = showNewMark;
        invalidate();
    }

    /**
     * Expects dp because onDraw scales by density. No redraw is requested here.
     */
    public void setNewMarkRightMargin(float newMarkRightMargin) {
        this.newMarkRightMargin = newMarkRightMargin;
    }

    public void setNewMarkTopMargin(float newMarkTopMargin) {
        this.newMarkTopMargin = newMarkTopMargin;
    }

    /**
     * Mutates the shared paint without invalidating, so the colour shows on the next draw.
     */
    public void setNewMarkColor(int color) {
        newMarkPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        if (showNewMark) {
            // Density is read again on each draw to convert dp back to pixels. For example,
            // density 2, width 100, margin 4 dp and radius 2.5 dp give centre x 87, centre y 13
            // and radius 5 px.
            final float density = getContext().getResources().getDisplayMetrics().density;
            canvas.drawCircle(width - newMarkRightMargin * density - newMarkRadius * density,
                    newMarkTopMargin * density + newMarkRadius * density, newMarkRadius * density, newMarkPaint);
        }
    }
}
