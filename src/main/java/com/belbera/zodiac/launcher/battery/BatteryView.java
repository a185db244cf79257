/*
 * Draws a cap, a rounded outline, a fill sized by level and the percent text, all scaled in onDraw
 * from the view's current size. setBatteryLevel clamps level to 0..100, and animateToLevel drives
 * it up from 0. The fill color comes from frozen, level and ramUsage, while the pulsing glow
 * changes only the fill's alpha. Both animators are cancelled on detach.
 */
package com.belbera.zodiac.launcher.battery;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery drawing of the battery screen: the level fills the body (red below 20%, amber when the
 * RAM is busy, green otherwise, blue when the battery is frozen after an optimization), the
 * percentage is written over it and, while animating, a light glow pulses over the fill.
 */
public class BatteryView extends View {

    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int level;
    private int ramUsage;
    private boolean frozen;
    private float glow;
    private ValueAnimator levelAnimator;
    private ValueAnimator glowAnimator;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(Color.WHITE);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
    }


    public void setBatteryLevel(int level) {
        // Clamped so the fill never rises past the body or drops below empty: 130 becomes 100 and
        // -5 becomes 0.
        this.level = Math.max(0, Math.min(100, level));
        invalidate();
    }

    /** Fills up from empty to the level. */
    public void animateToLevel(int target) {
        // A fill still running is cancelled first, so a new target always restarts from 0 and only
        // one animator sets level.
        if (levelAnimator != null) {
            levelAnimator.cancel();
        }
        levelAnimator = ValueAnimator.ofInt(0, Math.max(0, Math.min(100, target))).setDuration(1000);
        levelAnimator.addUpdateListener(animation -> setBatteryLevel((int) animation.getAnimatedValue()));
        levelAnimator.start();
    }

    public void setRamUsage(int percent) {
        ramUsage = percent;
        invalidate();
    }

    public void setBatteryFrozenState(boolean frozen) {
        this.frozen = frozen;
        invalidate();
    }

    public void startAnimating() {
        // A call while the pulse runs is ignored, so at most one glow animator drives redraws.
        if (glowAnimator != null && glowAnimator.isRunning()) {
            return;
        }
        glowAnimator = ValueAnimator.ofFloat(0f, 1f, 0f).setDuration(1600);
        glowAnimator.setRepeatCount(ValueAnimator.INFINITE);
        glowAnimator.addUpdateListener(animation -> {
            glow = (float) animation.getAnimatedValue();
            invalidate();
        });
        glowAnimator.start();
    }

    public void stopAnimating() {
        if (glowAnimator != null) {
            glowAnimator.cancel();
            glowAnimator = null;
        }
        glow = 0f;
        invalidate();
    }

    private int fillColor() {
        // The order sets priority: frozen beats a low level, and a low level beats high RAM use,
        // so level 15 with RAM at 80 still gets the low-level color.
        if (frozen) {
            return Color.rgb(0x44, 0x8A, 0xFF);
        }
        if (level < 20) {
            return Color.rgb(0xFF, 0x4F, 0x3D);
        }
        return ramUsage > 50 ? Color.rgb(0xFF, 0xB3, 0x00) : Color.rgb(0x56, 0xB3, 0x34);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float stroke = Math.min(w, h) * 0.04f;
        outline.setStrokeWidth(stroke);
        float capHeight = h * 0.06f;
        rect.set(w * 0.38f, 0, w * 0.62f, capHeight);
        fill.setColor(Color.WHITE);
        canvas.drawRect(rect, fill);
        rect.set(stroke, capHeight + stroke, w - stroke, h - stroke);
        canvas.drawRoundRect(rect, stroke * 2, stroke * 2, outline);
        // The inner height is the body height less two strokes: with a 200 px body, an 8 px stroke
        // and level 50, the fill is 184 × 0.5 = 92 px tall above the inner bottom.
        float top = rect.bottom - stroke - (rect.height() - stroke * 2) * level / 100f;
        fill.setColor(fillColor());
        // glow 0 gives alpha 191 (0.75 × 255) and glow 1 gives 255, so the pulse brightens the
        // fill without ever hiding it.
        fill.setAlpha((int) (255 * (0.75f + 0.25f * glow)));
        canvas.drawRect(rect.left + stroke, top, rect.right - stroke, rect.bottom - stroke, fill);
        text.setTextSize(h * 0.16f);
        // Adding a third of the text size to the center moves the baseline down, so the digits sit
        // roughly centered vertically.
        canvas.drawText(level + "%", w / 2, h / 2 + text.getTextSize() / 3, text);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimating();
        if (levelAnimator != null) {
            levelAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
