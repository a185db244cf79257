/*
 * View that draws a blue shield outline scaled to its current size and starts at zero scale. It
 * stays invisible until onAnimationFinish grows it to full size over 400 ms and then calls the
 * registered listener. The path is rebuilt from the width and height on every draw.
 */
package com.belbera.zodiac.launcher.notificationcleaner.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shield of the notification-cleaner intro. It pops in when the notifications have gathered and
 * then reports the end of its animation.
 */
public class AnimatedShield extends View {

    public interface OnAnimationFinishListener {
        void onAnimationFinish();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnAnimationFinishListener finishListener;

    public AnimatedShield(Context context) {
        this(context, null);
    }

    public AnimatedShield(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x44, 0x8A, 0xFF));
        // Zero scale hides the view until the pop-in; the pivot defaults to the centre, so the
        // shield grows from its middle.
        setScaleX(0f);
        setScaleY(0f);
    }

    public void setOnAnimationFinishListener(OnAnimationFinishListener listener) {
        finishListener = listener;
    }

    /** Plays the pop-in; the listener is told when it ends. */
    public void onAnimationFinish() {
        // The listener is read when the animation ends, so one set after this call still runs; a
        // cancelled animation skips it.
        animate().scaleX(1f).scaleY(1f).setDuration(400).withEndAction(() -> {
            if (finishListener != null) {
                finishListener.onAnimationFinish();
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        Path shield = new Path();
        // Starts at the top centre, runs straight to the right shoulder at 20% of the height,
        // curves down to the bottom tip and back up to the left shoulder. For a 100 by 120 view
        // the shoulders sit at y 24 and the curve control points at y 90.
        shield.moveTo(w / 2, 0);
        shield.lineTo(w, h * 0.2f);
        shield.quadTo(w, h * 0.75f, w / 2, h);
        shield.quadTo(0, h * 0.75f, 0, h * 0.2f);
        shield.close();
        canvas.drawPath(shield, paint);
    }
}
