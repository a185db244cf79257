/*
 * Builds and updates a MaterialButton's background from its attributes, choosing between two
 * drawable trees by platform level. From Lollipop on, the background is a ripple whose content is
 * an inset layer of a tinted fill and a stroke shape, plus a separate mask. Below Lollipop it is
 * an inset layer of a tinted fill and a second shape tinted with the ripple colours, and the
 * outline comes from drawStroke on the canvas. loadFromAttributes must run first, since the
 * setters only patch shapes it created. Stroke changes rebuild the Lollipop tree instead of
 * patching it.
 */
package com.priledor.style.picscollage;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.design.button.MaterialButton;
import android.support.v4.graphics.drawable.DrawableCompat;

public class MaterialButtonHelper {
    private final MaterialButton button;
    /**
     * Set once by applySupportBackgroundTint and never cleared in this class.
     */
    private boolean supportBackgroundTintApplied = false;

    private int insetLeft;
    private int insetRight;
    private int insetTop;
    private int insetBottom;

    private static final boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    private ColorStateList backgroundTintList;
    private PorterDuff.Mode backgroundTintMode;
    private ColorStateList rippleColor;
    private ColorStateList strokeColor;
    private int strokeWidth;
    private int cornerRadius;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect buttonBounds = new Rect();
    private final RectF strokeBounds = new RectF();

    private GradientDrawable rippleMaskShape;
    private GradientDrawable rippleBackgroundShape;
    private GradientDrawable strokeShape;

    private GradientDrawable legacyBackgroundShape;
    private GradientDrawable legacyRippleShape;

    private Drawable legacyBackground;
    private Drawable legacyRipple;

    public MaterialButtonHelper(MaterialButton materialButton) {
        button = materialButton;
    }

    public void loadFromAttributes(TypedArray typedArray) {
        // Insets default to 0 px when absent; they shrink the drawn background and are also added
        // to padding below, which keeps content inside the visible shape.
        insetLeft = typedArray.getDimensionPixelOffset(AppResources.Styleable.MaterialButton_android_insetLeft, 0);
        insetRight = typedArray.getDimensionPixelOffset(AppResources.Styleable.MaterialButton_android_insetRight, 0);

        insetTop = typedArray.getDimensionPixelOffset(AppResources.Styleable.MaterialButton_android_insetTop, 0);
        insetBottom = typedArray.getDimensionPixelOffset(AppResources.Styleable.MaterialButton_android_insetBottom, 0);

        cornerRadius = typedArray.getDimensionPixelSize(AppResources.Styleable.MaterialButton_cornerRadius, 0);

        strokeWidth = typedArray.getDimensionPixelSize(AppResources.Styleable.MaterialButton_strokeWidth, 0);

        // An absent tint mode reads as -1, which parseTintMode turns into the SRC_IN default.
        backgroundTintMode =
                android.support.design.internal.ViewUtils.parseTintMode(
                        typedArray.getInt(AppResources.Styleable.MaterialButton_backgroundTintMode, -1), PorterDuff.Mode.SRC_IN);

        backgroundTintList = TypedArrayUtils.getColorStateList(button.getContext(), typedArray, AppResources.Styleable.MaterialButton_backgroundTint);

        strokeColor = TypedArrayUtils.getColorStateList(button.getContext(), typedArray, AppResources.Styleable.MaterialButton_strokeColor);

        rippleColor = TypedArrayUtils.getColorStateList(button.getContext(), typedArray, AppResources.Styleable.MaterialButton_rippleColor);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        // The paint takes the stroke list's colour for the button's current drawable state, or 0,
        // fully transparent, when there is no list.
        strokePaint.setColor(strokeColor != null ? strokeColor.getColorForState(button.getDrawableState(), 0) : 0);

        // Padding is read before setBackground, because installing a background can replace the
        // view's padding with the drawable's own; the saved values plus the insets are applied
        // afterwards.
        int horizontalPadding = ViewClipUtil.getPaddingStart(button);
        int topPadding = button.getPaddingTop();
        int horizontalPadding2 = ViewClipUtil.getPaddingEnd(button);
        int bottomPadding = button.getPaddingBottom();

        Drawable backgroundImage = isLollipop ? createLollipopBackground() : createLegacyBackground();

        button.setBackground(backgroundImage);
        // Example: a start padding of 16 px with a left inset of 6 px gives 22 px, so text keeps
        // 16 px from the visible edge.
        ViewClipUtil.setPaddingRelative(button, horizontalPadding + insetLeft, topPadding + insetTop,
                horizontalPadding2 + insetRight, bottomPadding + insetBottom);
    }

    public void applySupportBackgroundTint() {
        supportBackgroundTintApplied = true;
        button.setSupportBackgroundTintList(backgroundTintList);
        button.setSupportBackgroundTintMode(backgroundTintMode);
    }

    public boolean isSupportBackgroundTintApplied() {
        return supportBackgroundTintApplied;
    }

    /**
     * Draws the outline inside the background's bounds, moved in by the insets and by half the
     * stroke width so the whole line falls inside; it returns early without a canvas, a stroke
     * colour or a positive width.
     */
    public void drawStroke(Canvas canvas) {
        if (canvas == null || strokeColor == null || strokeWidth <= 0) {
            return;
        }

        buttonBounds.set(button.getBackground().getBounds());
        strokeBounds.set(
                buttonBounds.left + strokeWidth / 2f + insetLeft,
                buttonBounds.top + strokeWidth / 2f + insetTop,
                buttonBounds.right - strokeWidth / 2f - insetRight,
                buttonBounds.bottom - strokeWidth / 2f - insetBottom);

        // The radius shrinks by the same half width so the centred line follows the fill's curve:
        // radius 8 with width 2 draws at radius 7 on a rect inset by 1.
        float strokeCornerRadius = cornerRadius - strokeWidth / 2f;
        canvas.drawRoundRect(strokeBounds, strokeCornerRadius, strokeCornerRadius, strokePaint);
    }

    private Drawable createLegacyBackground() {
        legacyBackgroundShape = new GradientDrawable();
        legacyBackgroundShape.setCornerRadius(cornerRadius + 0.00001F);
        // The fill is opaque white (-1), so with the tint applied its colour comes from the tint
        // list; a null list leaves it white.
        legacyBackgroundShape.setColor(-1);
        legacyBackground = DrawableCompat.wrap(legacyBackgroundShape);
        DrawableCompat.setTintList(legacyBackground, backgroundTintList);

        if (backgroundTintMode != null) {
            DrawableCompat.setTintMode(legacyBackground, backgroundTintMode);
        }

        // A second white shape, tinted by the ripple colour list, sits above the fill in the
        // layer.
        legacyRippleShape = new GradientDrawable();
        legacyRippleShape.setCornerRadius(cornerRadius + 0.00001F);
        legacyRippleShape.setColor(-1);
        legacyRipple = DrawableCompat.wrap(legacyRippleShape);
        DrawableCompat.setTintList(legacyRipple, rippleColor);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{legacyBackground, legacyRipple});

        return wrapWithInset(layerDrawable);
    }

    /**
     * Shared by both trees so the drawn shape keeps the same margins that loadFromAttributes adds
     * to padding.
     */
    private InsetDrawable wrapWithInset(Drawable drawable) {
        return new InsetDrawable(drawable, insetLeft, insetTop, insetRight, insetBottom);
    }

    public void setBackgroundTintList(ColorStateList colorStateList) {
        // This is a reference comparison: passing the same list object again does nothing, while
        // an equal new list is reapplied.
        if (backgroundTintList != colorStateList) {
            backgroundTintList = colorStateList;

            if (isLollipop) {
                updateRippleBackgroundTint();
            } else if (legacyBackground != null) {
                DrawableCompat.setTintList(legacyBackground, backgroundTintList);
            }
        }
    }

    public ColorStateList getBackgroundTintList() {
        return backgroundTintList;
    }

    public void setBackgroundTintMode(PorterDuff.Mode tintMode) {
        // Below Lollipop, a null mode is stored but not pushed to the drawable, which keeps its
        // earlier mode.
        if (backgroundTintMode != tintMode) {
            backgroundTintMode = tintMode;

            if (isLollipop) {
                updateRippleBackgroundTint();

            } else if (legacyBackground != null && backgroundTintMode != null) {
                DrawableCompat.setTintMode(legacyBackground, backgroundTintMode);
            }
        }
    }

    public PorterDuff.Mode getBackgroundTintMode() {
        return backgroundTintMode;
    }

    /**
     * Touches only the Lollipop fill and does nothing until createLollipopBackground has made that
     * shape.
     */
    private void updateRippleBackgroundTint() {
        if (rippleBackgroundShape != null) {
            DrawableCompat.setTintList(rippleBackgroundShape, backgroundTintList);

            if (backgroundTintMode != null) {
                DrawableCompat.setTintMode(rippleBackgroundShape, backgroundTintMode);
            }
        }
    }

    @TargetApi(21)
    private Drawable createLollipopBackground() {
        rippleBackgroundShape = new GradientDrawable();
        rippleBackgroundShape.setCornerRadius(cornerRadius + 0.00001F);
        rippleBackgroundShape.setColor(-1);
        // Called right after the fill is created, so a rebuilt background picks up the current
        // tint list and mode.
        updateRippleBackgroundTint();

        strokeShape = new GradientDrawable();
        strokeShape.setCornerRadius(cornerRadius + 0.00001F);
        strokeShape.setColor(Color.TRANSPARENT);
        // With a transparent fill, this shape contributes only an outline, using the width and
        // colour list current at creation.
        strokeShape.setStroke(strokeWidth, strokeColor);

        InsetDrawable contentDrawable =
                wrapWithInset(new LayerDrawable(new Drawable[]{rippleBackgroundShape, strokeShape}));

        rippleMaskShape = new GradientDrawable();
        rippleMaskShape.setCornerRadius(cornerRadius + 0.00001F);
        rippleMaskShape.setColor(-1);

        // The mask is a separate white shape that limits the ripple; its bounds come from
        // setMaskBounds rather than from the inset wrapper.
        return new RippleBackgroundDrawable(
                StateListColors.createStateColorList(rippleColor),
                contentDrawable,
                rippleMaskShape
        );
    }

    /**
     * Parameters are height then width; the mask sits inside the insets, so a 200x48 button with
     * insets 4,6,4,6 gets bounds 4,6,196,42.
     */
    public void setMaskBounds(int height, int width) {
        if (rippleMaskShape != null) {
            rippleMaskShape.setBounds(
                    insetLeft,
                    insetTop,
                    width - insetRight,
                    height - insetBottom);
        }
    }

    /**
     * Replaces the base colour of whichever fill exists; when a tint list is set, the tint can
     * still override this colour.
     */
    public void setBackgroundColor(int color) {
        if (isLollipop && rippleBackgroundShape != null) {
            rippleBackgroundShape.setColor(color);
        } else if (!isLollipop && legacyBackgroundShape != null) {
            legacyBackgroundShape.setColor(color);
        }
    }

    public void setRippleColor(ColorStateList colorStateList) {
        if (rippleColor != colorStateList) {
            rippleColor = colorStateList;

            // On Lollipop the installed background is updated in place only if it is a
            // RippleDrawable.
            if (isLollipop && (button.getBackground() instanceof RippleDrawable)) {
                ((RippleDrawable) button.getBackground()).setColor(colorStateList);
            } else if (!isLollipop && legacyRipple != null) {
                DrawableCompat.setTintList(legacyRipple, colorStateList);
            }
        }
    }

    public ColorStateList getRippleColor() {
        return rippleColor;
    }

    public void setStrokeColor(ColorStateList colorStateList) {
        if (strokeColor != colorStateList) {
            strokeColor = colorStateList;
            // The paint keeps drawStroke current, and the refresh below updates the shape-based
            // stroke.
            strokePaint.setColor(colorStateList != null ? colorStateList.getColorForState(
                    button.getDrawableState(), 0) : 0);
            refreshBackground();
        }
    }

    public ColorStateList getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeWidth(int width) {
        if (strokeWidth != width) {
            strokeWidth = width;
            strokePaint.setStrokeWidth(width);
            refreshBackground();
        }
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * On Lollipop the whole tree is rebuilt and reinstalled, because the stroke shape takes its
     * width and colour only at creation; with no prior build, when strokeShape is null, nothing
     * happens. Below Lollipop a redraw is enough, since the outline there comes from the paint
     * used by drawStroke.
     */
    private void refreshBackground() {
        if (isLollipop && strokeShape != null) {
            button.setBackground(createLollipopBackground());

        } else if (!isLollipop) {
            button.invalidate();
        }
    }

    public void setCornerRadius(int radius) {
        if (cornerRadius != radius) {
            cornerRadius = radius;

            // All three Lollipop shapes must already exist; otherwise only the field changes, and
            // the next build uses it.
            if (isLollipop && rippleBackgroundShape != null && strokeShape != null && rippleMaskShape != null) {
                // On API 21 exactly, the shapes are also fetched back out of the installed ripple
                // by layer position and updated.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                    getLollipopBackgroundShape().setCornerRadius(radius + 0.00001F);
                    getLollipopStrokeShape().setCornerRadius(radius + 0.00001F);
                }
                rippleBackgroundShape.setCornerRadius(radius + 0.00001F);
                strokeShape.setCornerRadius(radius + 0.00001F);
                rippleMaskShape.setCornerRadius(radius + 0.00001F);

            } else if (!isLollipop && legacyBackgroundShape != null && legacyRippleShape != null) {
                legacyBackgroundShape.setCornerRadius(radius + 0.00001F);
                legacyRippleShape.setCornerRadius(radius + 0.00001F);

                button.invalidate();
            }
        }
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    // Layers of the ripple's inset content: 0 is the background shape, 1 the stroke shape.
    private GradientDrawable getLollipopStrokeShape() {
        // Returns null below Lollipop or with no background; otherwise the casts assume the tree
        // built by createLollipopBackground and throw ClassCastException for any other background.
        if (!isLollipop || button.getBackground() == null) {
            return null;
        } else {
            return (GradientDrawable) ((LayerDrawable) ((InsetDrawable) ((RippleDrawable) button.getBackground()).getDrawable(0))
                    .getDrawable()).getDrawable(1);
        }
    }

    private GradientDrawable getLollipopBackgroundShape() {
        // Same path as the stroke getter, taking layer 0 of the inset content.
        if (!isLollipop || button.getBackground() == null) {
            return null;
        } else {
            return (GradientDrawable) ((LayerDrawable) ((InsetDrawable) ((RippleDrawable) button.getBackground()).getDrawable(0))
                    .getDrawable()).getDrawable(0);
        }
    }
}
