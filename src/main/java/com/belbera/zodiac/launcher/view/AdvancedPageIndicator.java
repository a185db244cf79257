/*
 * Draws one dot per page shape in a centered row and highlights the selected page. setIndex fixes
 * the selection and clears any scroll, while setScrollPosition feeds the live scroll. onDraw reads
 * index, scrollPosition and scrollOffset to choose between a single white dot and a band built by
 * CurvedConnector between two neighbouring dots. The dot radius, slot width and stroke width are
 * fixed in dp at construction.
 */
package com.belbera.zodiac.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.priledor.style.picscollage.CurvedConnector;

import java.util.ArrayList;
import java.util.List;

/**
 * Page dots (circle, square or plus per page) in a row. The current dot is white; while the pages
 * scroll, a band (CurvedConnector) stretches from the current dot to the next one, so the
 * highlight flows between them.
 */
public class AdvancedPageIndicator extends View {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final List<CurvedConnector.EndpointShape> shapes = new ArrayList<>();
    private final float radius;
    private final float gap;
    private int index;
    private int scrollPosition;
    private float scrollOffset;

    public AdvancedPageIndicator(Context context) {
        this(context, null);
    }

    public AdvancedPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvancedPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are in dp: on a density of 2 the radius is 6px and each dot gets a 24px slot.
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 12 * density;
        dotPaint.setColor(0x66FFFFFF);
        activePaint.setColor(0xFFFFFFFF);
        dotPaint.setStrokeWidth(1.5f * density);
        activePaint.setStrokeWidth(1.5f * density);
    }

    /** One dot per page, drawn with its shape. */
    public void setShapes(List<CurvedConnector.EndpointShape> pageShapes) {
        shapes.clear();
        shapes.addAll(pageShapes);
        // Keeps the selection inside the new list: index 4 with three shapes becomes 2, and an
        // empty list gives 0.
        index = Math.min(index, Math.max(0, shapes.size() - 1));
        requestLayout();
        invalidate();
    }

    /** The page now selected. */
    public void setIndex(int index) {
        this.index = index;
        scrollPosition = index;
        scrollOffset = 0f;
        invalidate();
    }

    /** The pages are scrolled offset (0..1) of the way from position to position + 1. */
    public void setScrollPosition(int position, float offset) {
        scrollPosition = position;
        scrollOffset = offset;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = Math.round(shapes.size() * gap + getPaddingLeft() + getPaddingRight());
        // Height is two dot diameters plus padding, leaving room for the shapes around the
        // vertical center.
        int h = Math.round(4 * radius + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    private float dotX(int i) {
        float total = shapes.size() * gap;
        // Centers the row and puts each dot in the middle of its slot: width 100, three dots and a
        // gap of 12 give a row of 36 starting at 32, so the dots sit at 38, 50 and 62.
        return (getWidth() - total) / 2f + gap * i + gap / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        for (int i = 0; i < shapes.size(); i++) {
            // The selected dot is white only at rest; during a scroll every dot is dim and the
            // band below carries the highlight.
            drawShape(canvas, shapes.get(i), dotX(i), cy, i == index && scrollOffset == 0f ? activePaint : dotPaint);
        }
        // No dots, or a scroll position outside them, means no band is drawn.
        if (shapes.isEmpty() || scrollPosition < 0 || scrollPosition >= shapes.size()) {
            return;
        }
        float from = dotX(scrollPosition);
        if (scrollOffset > 0f && scrollPosition + 1 < shapes.size()) {
            float to = dotX(scrollPosition + 1);
            // The band's head runs ahead in the first half of the scroll, its tail follows in
            // the second half.
            float head = from + (to - from) * Math.min(1f, scrollOffset * 2f);
            // With an offset of 0.25 the head is halfway to the next dot and the tail still on the
            // current one; at 0.75 the head has arrived and the tail is halfway; at 1 both meet on
            // the next dot.
            float tail = from + (to - from) * Math.max(0f, scrollOffset * 2f - 1f);
            // The connector is built only when its ends are more than half a pixel apart; closer
            // than that, the two end circles alone cover it.
            if (head - tail > 0.5f) {
                new CurvedConnector(
                        new CurvedConnector.ConnectorPoint(shapes.get(scrollPosition), tail, cy, radius),
                        new CurvedConnector.ConnectorPoint(shapes.get(scrollPosition + 1), head, cy, radius * 0.8f),
                        Math.round(gap)).buildPath(path);
                canvas.drawPath(path, activePaint);
            }
            canvas.drawCircle(tail, cy, radius, activePaint);
            canvas.drawCircle(head, cy, radius * 0.8f, activePaint);
        } else if (scrollOffset > 0f) {
            canvas.drawCircle(from, cy, radius, activePaint);
        }
    }

    /**
     * The plus uses the shared stroke width, while the rectangle and circle use the paint's
     * default fill; any other shape falls back to a circle.
     */
    private void drawShape(Canvas canvas, CurvedConnector.EndpointShape shape, float cx, float cy, Paint paint) {
        switch (shape) {
            case RECT:
                canvas.drawRect(cx - radius, cy - radius, cx + radius, cy + radius, paint);
                break;
            case PLUS_SIGN:
                canvas.drawLine(cx - radius, cy, cx + radius, cy, paint);
                canvas.drawLine(cx, cy - radius, cx, cy + radius, paint);
                break;
            case CIRCLE:
            default:
                canvas.drawCircle(cx, cy, radius, paint);
                break;
        }
    }
}
