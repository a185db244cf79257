/*
 * Overlays a rule-of-thirds grid, two vertical and two horizontal lines in translucent white, when
 * the grid is switched on, using the sizes captured during measure.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class GridPreview extends View {

    private boolean gridOn = false;
    private Paint gridPaint = new Paint();
    private int viewWidth;
    private int viewHeight;

    public GridPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The line is 1 dp wide, based on the system display metrics, and an alpha of 58 out of
        // 255 keeps it faint.
        gridPaint.setStrokeWidth(dpToPx(1));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.argb(58, 255, 255, 255));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Stores the spec sizes, which onDraw uses as the extent of the grid.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gridOn) {
            // Integer division: on a 1080 px wide view the vertical lines fall at x = 720 and x =
            // 360.
            canvas.drawLine(viewWidth / 3 * 2, 0, viewWidth / 3 * 2, viewHeight, gridPaint);
            canvas.drawLine(viewWidth / 3, 0, viewWidth / 3, viewHeight, gridPaint);
            canvas.drawLine(0, viewHeight / 3 * 2, viewWidth, viewHeight / 3 * 2, gridPaint);
            canvas.drawLine(0, viewHeight / 3, viewWidth, viewHeight / 3, gridPaint);
        }
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Only changes the flag; the grid appears or disappears on the next draw, so callers need to
     * invalidate the view.
     */
    public void setGridOn(boolean gridOn) {
        this.gridOn = gridOn;
    }

    public boolean getGridOn() {
        return gridOn;
    }
}
