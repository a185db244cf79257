/*
 * Draws a round selection marker over the image: a filled inner disk and an outer ring, both
 * centered in the view and sharing one radius. The ring uses one stroke paint whose shadow color,
 * width and color are swapped by setSelected, so callers only toggle the standard selected state.
 * Colors come from application resources for each instance, widths are shared static values, and
 * the view draws on a software layer so the ring's shadow layer shows.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.AppResources2.ColorRes;
import com.priledor.style.picscollage.AppResources2.DimenRes;

/**
 * Custom imageview which paints its selection status (inner circle,
 * outer stroke color and width, and shadow) on the canvas.
 */

public class CustomSelectStatusImageView extends AppCompatImageView {

    /**
     * These are read once, when the class loads, through BaseApplication, so that context must be
     * ready before the class is first used. Values are in pixels.
     */
    private static final float unselectedStrokeWidth = BaseApplication.get().getResources()
            .getDimensionPixelSize(DimenRes.zodiac_out_circle_stroke_width_unselected);
    /**
     * getDimensionPixelSize rounds to whole pixels, while shadowWidth below keeps its fraction
     * through getDimension.
     */
    private static final float selectedStrokeWidth = BaseApplication.get().getResources()
            .getDimensionPixelSize(DimenRes.zodiac_out_circle_stroke_width_selected);
    private static final float shadowWidth = BaseApplication.get().getResources().getDimension(DimenRes.zodiac_shadow_width_out_circle);
    private int selectedStrokeColor;
    private int unselectedStrokeColor;
    private int selectedShadowColor;
    private Paint strokePaint;
    private Paint innerCirclePaint;
    private int unselectedShadowColor;

    public CustomSelectStatusImageView(Context context) {
        this(context, null);
    }

    public CustomSelectStatusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSelectStatusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Alpha is zero, so an unselected ring keeps a shadow layer with the same blur radius but
        // nothing visible is drawn for it.
        unselectedShadowColor = 0x00000000;
        selectedShadowColor = BaseApplication.get().getResources().getColor(ColorRes.zodiac_shadow_color);
        selectedStrokeColor = BaseApplication.get().getResources().getColor(ColorRes.zodiac_out_circle_stroke_selected_color);
        unselectedStrokeColor = BaseApplication.get().getResources().getColor(ColorRes.zodiac_out_circle_stroke_unselected_color);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(unselectedStrokeColor);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(unselectedStrokeWidth);
        // These start values match the unselected branch of setSelected, so a new view looks
        // unselected before setSelected is ever called.
        strokePaint.setShadowLayer(shadowWidth, 0.0f, 0.0f, unselectedShadowColor);
        innerCirclePaint = new Paint();
        innerCirclePaint.setAntiAlias(true);
        innerCirclePaint.setStyle(Paint.Style.FILL);
        innerCirclePaint.setColor(context.getResources().getColor(ColorRes.zodiac_inner_circle_color));
        // Hardware-accelerated drawing on older platform versions supports shadow layers only for
        // text, so a software layer keeps the ring's shadow visible.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    private float getOuterCircleRadius() {
        // Always subtracts half the selected stroke width, so the radius does not change with the
        // state. Example: width 100, selected stroke 4 and shadow 3 give 50 - 2 - 3 = 45. The
        // height is not taken into account.
        return (getWidth() / 2) - selectedStrokeWidth / 2.0f - shadowWidth;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Shadow, width and color are all set in both branches, replacing the constructor's
        // initial values.
        if (selected) {
            strokePaint.setShadowLayer(shadowWidth, 0.0f, 0.0f, selectedShadowColor);
            strokePaint.setStrokeWidth(selectedStrokeWidth);
            strokePaint.setColor(selectedStrokeColor);

        } else {
            strokePaint.setShadowLayer(shadowWidth, 0.0f, 0.0f, unselectedShadowColor);
            strokePaint.setStrokeWidth(unselectedStrokeWidth);
            strokePaint.setColor(unselectedStrokeColor);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, and the inner disk then covers it out to the radius unless its
        // color is translucent. The stroke straddles that radius, half inside and half outside.
        super.onDraw(canvas);
        // Draw the filled inner circle, then the outer stroke

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getOuterCircleRadius(), innerCirclePaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getOuterCircleRadius(), strokePaint);

    }

}
