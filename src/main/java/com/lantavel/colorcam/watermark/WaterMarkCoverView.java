/*
 * Image view that paints a watermark bitmap over a corner of the displayed image and reports taps
 * relative to that corner. onDraw recomputes the corner rectangle in view pixels on each draw and
 * keeps it in bounds. onTouchEvent tests touches against that same rectangle, so hit testing uses
 * the area from the latest draw. A press outside the corner is reported as a miss and declined,
 * and a release inside it is reported as a hit to the WaterMarkClickListener.
 */
package com.lantavel.colorcam.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.priledor.style.picscollage.AppResources;
import com.priledor.style.picscollage.WaterMarkUtils;

public class WaterMarkCoverView extends AppCompatImageView {

    /**
     * Decoded on first use by getBitmap and then reused by every later draw.
     */
    private Bitmap waterMarkBitmap;
    private WaterMarkClickListener clickListener;
    private boolean showWaterMark = true;
    /**
     * Watermark rectangle in view pixels, rewritten by each onDraw while showWaterMark is true.
     * Until the first such draw it is empty, so contains() rejects every touch.
     */
    private RectF bounds = new RectF();

    public WaterMarkCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterMarkCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Bitmap getBitmap() {
        if (waterMarkBitmap == null) {
            waterMarkBitmap = BitmapFactory.decodeResource(getResources(), AppResources.Drawables.water_mark_none);
        }
        return waterMarkBitmap;
    }

    public void setClickWaterImageListener(WaterMarkClickListener listener) {
        this.clickListener = listener;
    }

    private boolean isTouchInside(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        return bounds.contains(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isConsumeTouch = true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for ACTION_DOWN declines the gesture, so no later MOVE or UP
                // arrives for it. A press outside the corner therefore never leads to the
                // onImageClick(true) below.
                if (!isTouchInside(event)) {
                    isConsumeTouch = false;
                    if (clickListener != null) {
                        clickListener.onImageClick(false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isTouchInside(event)) {
                    if (clickListener != null) {
                        clickListener.onImageClick(true);
                    }
                }
                break;
        }
        return isConsumeTouch;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showWaterMark) {
            // bounds is the corner that saving stamps (WaterMarkUtils.computeCornerRadii) on the
            // shown image, or on the whole view when it shows none.
            if (getDrawable() != null) {
                bounds.set(getDrawable().getBounds());
                getImageMatrix().mapRect(bounds);
                bounds.offset(getPaddingLeft(), getPaddingTop());
            } else {
                bounds.set(0, 0, getWidth(), getHeight());
            }
            float[] corners = WaterMarkUtils.computeCornerRadii((int) bounds.width(), (int) bounds.height());
            // All four arguments are read from the rectangle before set() overwrites it. Entries 0
            // and 1 act as left/top fractions and entries 4 and 5 as right/bottom fractions of the
            // image size. For a 1000x800 image at (0,0), fractions 0.8, 0.9, 1, 1 give the
            // rectangle (800,720)-(1000,800).
            bounds.set(bounds.left + corners[0] * bounds.width(), bounds.top + corners[1] * bounds.height(),
                    bounds.left + corners[4] * bounds.width(), bounds.top + corners[5] * bounds.height());
            canvas.drawBitmap(getBitmap(), null, bounds, null);
        }
    }

    public interface WaterMarkClickListener {

        void onImageClick(boolean isInBounds);

    }

}
