/*
 * Draws a filled circle centered in the image view, optionally with a soft shadow, after the
 * AppCompatImageView has drawn its own content. The colors, shadow radius and initial shadow state
 * come from XML attributes, and setShowShadow and setMainColor change the shared Paint and request
 * a redraw. The radius is reduced by the shadow radius on each side so that the blur fits within
 * the view width.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.priledor.style.picscollage.AppResources2;

public class CircleShadowBackgroundView extends AppCompatImageView{
    private Paint paint;

    @ColorInt
    private int shadowColor;
    @ColorInt
    private int mainColor;

    private float shadowRadius;

    public CircleShadowBackgroundView(Context context) {
        this(context, null);
    }

    public CircleShadowBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleShadowBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final float density = context.getResources().getDisplayMetrics().density;
        final TypedArray a = context.obtainStyledAttributes(attrs,
                AppResources2.StyleableAttrs.CircleShadowBackgroundView, defStyle, 0);
        mainColor = a.getColor(AppResources2.StyleableAttrs.CircleShadowBackgroundView_circle_main_color, Color.WHITE);
        shadowColor = a.getColor(AppResources2.StyleableAttrs.CircleShadowBackgroundView_circle_shadow_color, Color.WHITE);
        // The default of 4 dp is converted to pixels through the screen density, for example 8 px
        // at density 2.
        shadowRadius = a.getDimension(AppResources2.StyleableAttrs.CircleShadowBackgroundView_circle_shadow_radius, 4 * density);
        boolean shadowEnable = a.getBoolean(AppResources2.StyleableAttrs.CircleShadowBackgroundView_circle_shadow_enable, false);
        a.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(mainColor);
        paint.setStyle(Paint.Style.FILL);
        if (shadowEnable) {
            paint.setShadowLayer(shadowRadius, 0F, 0F, shadowColor);
        }else {
            paint.clearShadowLayer();
        }
        // A software layer is used because hardware-accelerated drawing does not render shadow
        // layers on shapes on older platform versions.
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The center ignores padding, and only the radius takes padding into account.
        canvas.drawCircle(
                getWidth() / 2,
                getHeight() / 2,
                getCircleRadius(),
                paint
        );
    }

    public void setShowShadow(boolean showShadow) {
        if (showShadow) {
            paint.setShadowLayer(shadowRadius, 0F, 0F, shadowColor);
        }else {
            paint.clearShadowLayer();
        }
        // Changing the paint does not redraw by itself, so invalidate is required for the new
        // shadow state to appear.
        invalidate();
    }

    private float getCircleRadius() {
        // Only the width is used, so for example a width of 100, padding of 10 on each side and a
        // shadow radius of 8 give (100 - 20 - 16) / 2 = 32.
        return (getWidth() - getPaddingLeft() - getPaddingRight() - shadowRadius * 2F) / 2F;
    }

    public void setMainColor(@ColorInt int mainColor) {
        // Only the fill color changes, and the shadow color stays as configured.
        paint.setColor(mainColor);
        invalidate();
    }
}
