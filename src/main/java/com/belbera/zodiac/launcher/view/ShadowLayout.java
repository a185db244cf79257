/*
 * Wraps its children in a frame whose background is a generated rounded-rectangle shadow bitmap.
 * Construction reads the corner radius, blur radius, offsets and shadow colour from the
 * `ShadowLayout` styleable and pads the frame so children sit inside the area the shadow needs.
 * Whenever the view gets a non-zero size, and again on layout while `shadowDirty` is set,
 * `updateShadow` renders a bitmap of exactly that size and installs it as the background. The
 * shadow values are read only once, so later changes to them need a size change or a dirty flag to
 * show up.
 */
package com.belbera.zodiac.launcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belbera.zodiac.launcher.R;

public class ShadowLayout extends FrameLayout {

    /**
     * When true, every size change rebuilds the shadow bitmap, even if a background is already
     * set.
     */
    private boolean invalidateShadowOnSizeChanged = true;
    /**
     * Asks the next size change or layout pass to rebuild the shadow, and is cleared before each
     * rebuild.
     */
    private boolean shadowDirty = false;
    private float cornerRadius;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;

    public ShadowLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        // Returns 0 so that a background bitmap from an earlier size never acts as a minimum size
        // for measurement.
        return 0;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // A rebuild happens if there is no background yet, if size changes always rebuild, or
            // if a rebuild is pending.
            if (getBackground() == null || invalidateShadowOnSizeChanged || shadowDirty) {
                shadowDirty = false;
                updateShadow(w, h);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Uses the laid-out width and height so the bitmap matches the view's final bounds.
        if (shadowDirty) {
            shadowDirty = false;
            updateShadow(right - left, bottom - top);
        }
    }

    public void setInvalidateShadowOnSizeChanged(boolean invalidateShadowOnSizeChanged) {
        this.invalidateShadowOnSizeChanged = invalidateShadowOnSizeChanged;
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);

        // Pads each side by the blur radius plus the offset's magnitude, so children stay clear of
        // the shadow; for example, radius 8 and dy -4 give a vertical padding of 12 on both top
        // and bottom.
        int paddingX = (int) (shadowRadius + Math.abs(shadowDx));
        int paddingY = (int) (shadowRadius + Math.abs(shadowDy));

        setPadding(paddingX, paddingY, paddingX, paddingY);
    }

    private void updateShadow(int w, int h) {
        Bitmap output = createShadowBitmap(w, h, cornerRadius, shadowRadius, shadowDx, shadowDy, shadowColor, Color.TRANSPARENT);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), output);
        // `setBackground` exists only above Jelly Bean, so older versions use the older setter.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = obtainAttributes(context, attrs, R.styleable.ShadowLayout);
        if (typedArray != null) {
            try {
                // The two radii default to 4 dp, and the offsets default to 0; indices follow the
                // order of the `ShadowLayout` styleable.
                cornerRadius = typedArray.getDimension(0,
                        getResources().getDisplayMetrics().density * 4.0f);
                shadowRadius = typedArray.getDimension(1,
                        getResources().getDisplayMetrics().density * 4.0f);
                shadowDx = typedArray.getDimension(3, 0f);
                shadowDy = typedArray.getDimension(4, 0f);
                shadowColor = typedArray.getColor(2, 0x88757575);
            } finally {
                typedArray.recycle();
            }
        }
    }

    private TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] styleRes) {
        return context.obtainStyledAttributes(attrs, styleRes, 0, 0);
    }

    private Bitmap createShadowBitmap(int w, int h, float cornerRadius, float shadowRadius,
            float dx, float dy, int shadowColor, int fillColor) {

        // ALPHA_8 keeps only alpha, so the bitmap records the shadow's coverage and not its colour
        // channels.
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(output);

        RectF shadowRect = new RectF(shadowRadius,
                shadowRadius,
                w - shadowRadius,
                h - shadowRadius);

        // A positive or negative offset shrinks the rectangle by its magnitude on both sides; for
        // example, w 100, h 60, radius 8 and dy 4 give top 12 and bottom 48, which leaves room for
        // the shadow shifted by 4 inside the bitmap.
        if (dy > 0 ) {
            shadowRect.top += dy;
            shadowRect.bottom -= dy;
        } else if (dy < 0) {
            shadowRect.top += Math.abs(dy);
            shadowRect.bottom -= Math.abs(dy);
        }

        if (dx > 0) {
            shadowRect.left += dx;
            shadowRect.right -= dx;
        } else if (dx < 0) {
            shadowRect.left += Math.abs(dx);
            shadowRect.right -= Math.abs(dx);
        }

        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        // Fills with the passed colour, which `updateShadow` sets to transparent, so only the
        // shadow layer paints visible pixels.
        shadowPaint.setColor(fillColor);
        shadowPaint.setStyle(Paint.Style.FILL);

        // The shadow layer is skipped in the layout editor, where only the transparent fill is
        // drawn.
        if (!isInEditMode()) {
            shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        }

        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);

        return output;
    }
}
