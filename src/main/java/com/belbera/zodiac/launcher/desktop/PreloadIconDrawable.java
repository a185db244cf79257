/*
 * Draws an icon over a themed background with a progress ring whose sweep follows the drawable
 * level, then a one-shot completion animation. The theme supplies the background, ring stroke
 * width and ring padding. A bounds change resizes the icon and background and marks the ring
 * rectangle stale, so draw recomputes it on demand. animationProgress picks the mode: -1 draws
 * static progress; values from 0 up to 1, set through the animationProgress property, fade the
 * ring and background while the icon grows from 75% to full size. Any level change cancels the
 * animation and returns to -1.
 */
package com.belbera.zodiac.launcher.desktop;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.PackageUtils;
import com.priledor.style.picscollage.Styleables;

/**
 * Drawable that draws a progress ring around an icon. The level (0 to 100) sets the arc of the ring.
 */
public class PreloadIconDrawable extends Drawable {

    /**
     * Scratch rectangle shared by every instance; onBoundsChange, updateProgressRect and draw
     * overwrite it, so its contents last only until the next use.
     */
    private static final Rect tmpRect = new Rect();

    public final Drawable icon;

    private final RectF progressRect = new RectF();
    private final Paint ringPaint;

    private ObjectAnimator progressAnimator;
    private Drawable backgroundDrawable;
    /**
     * Set by onBoundsChange and cleared by updateProgressRect, which draw calls only when it is
     * set.
     */
    private boolean boundsDirty;
    private int ringPadding;
    /**
     * 0 means no color has been computed yet.
     */
    private int cachedRingColor = 0;

    /**
     * Last level passed to {@link #onLevelChange(int)}.
     */
    private int level = 0;
    /**
     * -1 means static progress; values from 0 up to 1 mean the completion animation is running; at
     * 1 draw paints only the icon at full size.
     */
    private float animationProgress = -1;

    public PreloadIconDrawable(Drawable icon, Resources.Theme theme) {
        this.icon = icon;
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);

        // Here onBoundsChange sees no background yet, so applyTheme runs it again once the
        // background exists.
        setBounds(icon.getBounds());
        applyTheme(theme);
        // Sets the starting state: no animation, and a disabled icon when it is a
        // FastBitmapDrawable.
        onLevelChange(0);
    }

    public void applyTheme(Resources.Theme theme) {
        // Index 0 is read as the background, 1 as the ring padding and 2 as the stroke width.
        TypedArray ta = theme.obtainStyledAttributes(Styleables.Styleable.PreloadIconDrawable);

        backgroundDrawable = ta.getDrawable(0);
        // An empty BitmapDrawable stands in when the theme gives no background, so later code can
        // use it without null checks.
        if (backgroundDrawable == null) {
            backgroundDrawable = new BitmapDrawable(AppContext.get().getResources(), (Bitmap) null);
        }

        backgroundDrawable.setFilterBitmap(true);
        ringPaint.setStrokeWidth(ta.getDimension(2, 0));
        ringPadding = ta.getDimensionPixelSize(1, 0);

        ta.recycle();

        // Re-sizes the background with the new padding and marks the ring rectangle stale.
        onBoundsChange(getBounds());
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        icon.setBounds(bounds);
        if (backgroundDrawable != null) {
            tmpRect.set(bounds);
            // A negative inset grows the rectangle, e.g. bounds 0,0,100,100 with padding 8 become
            // -8,-8,108,108.
            tmpRect.inset(-ringPadding, -ringPadding);
            backgroundDrawable.setBounds(tmpRect);
        }
        boundsDirty = true;
    }

    public int getRingPadding() {
        return ringPadding;
    }

    private void updateProgressRect() {
        Drawable background = backgroundDrawable;

        Rect bounds = background.getBounds();
        background.getPadding(tmpRect);
        // Scales the background's padding from intrinsic size to drawn size, e.g. intrinsic width
        // 100 drawn at 116 gives scale 1.16, so padding 10 becomes 11.6.
        float scaleX = ((float) bounds.width()) / background.getIntrinsicWidth();
        float scaleY = ((float) bounds.height()) / background.getIntrinsicHeight();

        progressRect.set(bounds.left + ((float) tmpRect.left) * scaleX,
                bounds.top + ((float) tmpRect.top) * scaleY,
                bounds.right - ((float) tmpRect.right) * scaleX,
                bounds.bottom - ((float) tmpRect.bottom) * scaleY);

        // Insetting by half the stroke keeps the whole ring stroke inside the rectangle.
        float inset = ringPaint.getStrokeWidth() / 2;
        progressRect.inset(inset, inset);

        boundsDirty = false;
    }

    @Override
    public void draw(Canvas canvas) {
        // Draw the icon
        float iconScale = 1;

        final Rect bounds = new Rect(getBounds());
        if (canvas.getClipBounds(tmpRect)) {
            // Nothing to draw when the clip does not touch the bounds.
            if (!Rect.intersects(tmpRect, bounds)) {
                return;
            }
        }

        if (boundsDirty) {
            updateProgressRect();
        }

        // The ring and background fade as progress rises, while the icon grows, e.g. progress 0.4
        // gives alpha 153 and scale 0.85.
        if (animationProgress >= 0 && animationProgress < 1) {
            // Animate the progress bar to completion.
            ringPaint.setAlpha((int) (255 * (1 - animationProgress)));
            backgroundDrawable.setAlpha(ringPaint.getAlpha());
            backgroundDrawable.draw(canvas);
            canvas.drawOval(progressRect, ringPaint);
            iconScale = .75f + .25f * animationProgress;
        } else if (animationProgress == -1) {
            // Draw the progress indicator.
            ringPaint.setAlpha(255);
            backgroundDrawable.setAlpha(255);
            backgroundDrawable.draw(canvas);
            if (level >= 100) {
                canvas.drawOval(progressRect, ringPaint);
                iconScale = .75f;
            } else if (level > 0) {
                // The arc starts at the top (-90 degrees) and sweeps 3.6 degrees per level, e.g.
                // level 25 draws a quarter circle.
                canvas.drawArc(progressRect, -90, 3.6f * level, false, ringPaint);
                iconScale = .75f;
            } else {
                // At level 0 no ring is drawn, but the icon is still shrunk to leave room for it.
                iconScale = .75f;
            }
        }

        canvas.save();
        // Scaling about the bounds' center keeps the shrunken icon centered.
        canvas.scale(iconScale, iconScale, bounds.exactCenterX(), bounds.exactCenterY());
        icon.draw(canvas);
        canvas.restore();


    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the icon takes this alpha; draw sets the ring and background alpha itself.
        icon.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        icon.setColorFilter(cf);
    }

    @Override
    protected boolean onLevelChange(int level) {
        this.level = level;
        // A new level cancels any completion animation and goes back to static progress.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        animationProgress = -1;
        if (level > 0) {
            // The ring color is computed only once progress is positive.
            ringPaint.setColor(getRingColor());
        }
        // A FastBitmapDrawable icon is shown disabled while the level is 0 or below.
        if (icon instanceof FastBitmapDrawable) {
            ((FastBitmapDrawable) icon).setDisabled(level <= 0);
        }
        invalidateSelf();
        return true;
    }

    public void startProgressAnimation() {
        // Any value above -1 means the animation is running or has finished, so once it has run it
        // cannot restart until a level change resets it.
        if (animationProgress > -1) {
            // Already animating.
            return;
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        setAnimationProgress(0);
        // The property name maps to setAnimationProgress and getAnimationProgress; the animator
        // runs with its default duration.
        progressAnimator = ObjectAnimator.ofFloat(this, "animationProgress", 0, 1);
        progressAnimator.start();
    }

    public void setAnimationProgress(float progress) {
        // Redraws only when the value actually changes.
        if (progress != animationProgress) {
            animationProgress = progress;
            invalidateSelf();
        }
    }

    public float getAnimationProgress() {
        return animationProgress;
    }

    public boolean isAnimating() {
        // Also true in the static -1 state; it is false only once progress reaches 1.
        return animationProgress < 1;
    }

    @Override
    public int getIntrinsicHeight() {
        return icon.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return icon.getIntrinsicWidth();
    }

    private int getRingColor() {
        // The color is computed once and then reused for later level changes.
        if (cachedRingColor != 0) {
            return cachedRingColor;
        }

        if (!(icon instanceof FastBitmapDrawable)) {
            // An icon that is not a FastBitmapDrawable gets the fixed fallback color.
            return cachedRingColor = 0xFF009688;
        }

        // Calculate suitable color from the icon.
        int color = PackageUtils.getDominantColor(((FastBitmapDrawable) icon).getBitmap(), 20);
        float[] color_hsv = new float[3];
        Color.colorToHSV(color, color_hsv);
        // Colors with saturation below 0.2 are replaced by the fallback color.
        if (color_hsv[1] < 0.2f) {
            return cachedRingColor = 0xFF009688;
        }
        // Make the color brighter.
        color_hsv[2] = Math.max(0.6f, color_hsv[2]);
        // The brightness is raised to at least 0.6, e.g. 0.3 becomes 0.6 and 0.8 stays, then the
        // result is cached.
        return cachedRingColor = Color.HSVToColor(color_hsv);
    }
}
