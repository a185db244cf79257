/*
 * Draws a horizontal selector of five rings of growing size joined by line segments, with the
 * chosen ring filled in the accent color, and lets the user pick a ring by tapping it. getPointX
 * gives the ring positions and sizeRatios gives the radii, both scaled to the view width.
 * onTouchEvent maps a tap to the nearest ring, stores it and informs the SelectChangedListener.
 * Style 1 switches to a translucent white look with thin shadow outlines drawn through software
 * rendering.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.priledor.style.picscollage.AppResources2;
import android.support.v4.graphics.ColorUtils;

public class CircleSizeSelectView extends View {
    /**
     * Ring radii as fractions of the view width; a width of 1000 gives radii from 15 to 47 px.
     */
    private static final float[] sizeRatios = new float[]{0.015f,0.023f, 0.031f, 0.039f, 0.047f};
    /**
     * White with an alpha of 178 out of 255, used as the inactive color in style 1.
     */
    private static final int activeColor = ColorUtils.setAlphaComponent(Color.WHITE, 178);
    private int currentSelect = 0;
    private SelectChangedListener selectChangedListener;
    private int style = 0;

    public CircleSizeSelectView(Context context) {
        super(context);
    }

    public CircleSizeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleSizeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The value must lie between 0 and getSizeCount() - 1 because onDraw indexes sizeRatios with
     * it; the listener is not notified from here.
     */
    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
        invalidate();
    }

    public void setSelectChangedListener(SelectChangedListener selectChangedListener) {
        this.selectChangedListener = selectChangedListener;
    }

    /**
     * Style 1 selects the shadowed look, and any other value draws the plain one; the software
     * layer is set only when switching to 1 and is never cleared here.
     */
    public void setStyle(int style) {
        this.style = style;
        if (style == 1) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * The paint is reused on every draw, so each step below resets the color, style and stroke
     * width it needs.
     */
    Paint p = new Paint();
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int colorAccent = getContext().getResources().getColor(AppResources2.ColorRes.colorAccent);
        int shadowColor = Color.parseColor("#1a000000");
        p.setAntiAlias(true);
        p.setStrokeJoin(Paint.Join.ROUND);
        int inactiveColor;
        if (style == 1) {
            inactiveColor = activeColor;
        }else {
            inactiveColor = Color.parseColor("#e6e6e6");
        }
        p.setColor(inactiveColor);
        p.setStyle(Paint.Style.STROKE);
        float sizePoint = getHeight() / 2f;
        float width = getWidth();
        // Connectors are drawn first so that the ring strokes drawn afterwards cover their ends; i
        // starts effectively at 1, joining each ring to the previous one.
        for(int i = 0; i < sizeRatios.length; i++) {
            if (i > 0) {
                p.setColor(inactiveColor);
                p.setStrokeWidth(width * 0.012f);
                // Each segment runs between the outer stroke edges of adjacent rings. At a width
                // of 1000, ring 0 sits at 60 with radius 15, so the segment starts at 80, and ring
                // 1 sits at 280 with radius 23, so it ends at 252.
                float startX = getPointX(i - 1) + width * sizeRatios[i - 1] + width * 0.01f / 2;
                float endX = getPointX(i) - width * sizeRatios[i] - width * 0.01f / 2;
                canvas.drawLine(startX, sizePoint, endX, sizePoint, p);
                if (style == 1) {
                    p.setColor(shadowColor);
                    p.setStrokeWidth(2f);
                    // Two 2 px shadow lines run along the top and bottom edges of the connector
                    // stroke.
                    canvas.drawLine(startX, sizePoint - width * 0.012f / 2, endX, sizePoint - width * 0.012f / 2, p);
                    canvas.drawLine(startX, sizePoint + width * 0.012f / 2, endX, sizePoint + width * 0.012f / 2, p);
                }
            }
        }
        for(int i = 0; i < sizeRatios.length; i++) {
            p.setStrokeWidth(width * 0.01f);
            p.setColor(inactiveColor);
            canvas.drawCircle(getPointX(i), sizePoint, width * sizeRatios[i], p);
            if (style == 1) {
                p.setColor(shadowColor);
                p.setStrokeWidth(2f);
                // Shadow circles are drawn 1 px outside and 1 px inside the ring stroke.
                canvas.drawCircle(getPointX(i), sizePoint, width * sizeRatios[i] + width * 0.01f / 2 + 1f, p);
                p.setColor(shadowColor);
                p.setStrokeWidth(2f);
                canvas.drawCircle(getPointX(i), sizePoint, width * sizeRatios[i] - width * 0.01f / 2 - 1f, p);
            }
        }
        // The selection is drawn last so that it covers its ring.
        if (style == 1) {
            p.setColor(Color.WHITE);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(width * 0.01f);
            canvas.drawCircle(getPointX(currentSelect), sizePoint, width * sizeRatios[currentSelect], p);
            p.setColor(colorAccent);
            p.setStyle(Paint.Style.FILL);
            p.setShadowLayer(0f, 0, 0, 0);
            canvas.drawCircle(getPointX(currentSelect), sizePoint, width * sizeRatios[currentSelect] - width * 0.01f / 2 - 1f, p);
        }else {
            p.setColor(colorAccent);
            p.setStyle(Paint.Style.FILL);
            // In the plain style, the fill covers the ring and the outer half of its stroke.
            canvas.drawCircle(getPointX(currentSelect), sizePoint, width * sizeRatios[currentSelect] + width * 0.01f / 2, p);
        }
    }

    private float getPointX(int i) {
        float leftPadding = getWidth() * 0.06f;
        // This leaves a margin of 6% of the width on each side and spaces the centers evenly, so a
        // width of 1000 gives 60, 280, 500, 720 and 940.
        return leftPadding + (getWidth() - leftPadding * 2) / (sizeRatios.length - 1) * i;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches more than 50 px above or below the center line are consumed without changing the
        // selection.
        if (Math.abs(event.getY() - getHeight() / 2) > 50) {
            return true;
        }
        int newSelection = -1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Only ring centers within 50 px horizontally are candidates, and the nearest one
                // wins; if none qualifies, newSelection stays -1 and nothing changes.
                float minDiff = 50;
                for(int i = 0; i < sizeRatios.length; i++) {
                    float dif = Math.abs(event.getX() - getPointX(i));
                    if (dif < minDiff) {
                        minDiff = dif;
                        newSelection = i;
                    }
                }
                if(newSelection >= 0) {
                    currentSelect = newSelection;
                    invalidate();
                    if (selectChangedListener != null) {
                        selectChangedListener.onSizeSelected(newSelection);
                    }
                }
        }
        // Consuming every event, including ACTION_DOWN, keeps the gesture routed here until
        // ACTION_UP arrives.
        return true;
    }

    public int getSizeCount() {
        return sizeRatios.length;
    }

    public interface SelectChangedListener {
        void onSizeSelected(int index);
    }
}
