package com.lantavel.colorcam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A download button: while a download runs, setProgress (0..100) fills the button from the left
 * and shows the percentage; reset() brings back the plain button with its text.
 */
public class ProgressButton extends AppCompatTextView {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress = -1f;
    private CharSequence idleText;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        fillPaint.setColor(0x554A90E2);
    }

    /** Shows the download at progress percent (0..100). */
    public void setProgress(float progress) {
        if (this.progress < 0f) {
            idleText = getText();
        }
        this.progress = Math.max(0f, Math.min(100f, progress));
        setText(Math.round(this.progress) + "%");
        invalidate();
    }

    /** Back to the plain button. */
    public void reset() {
        if (progress >= 0f && idleText != null) {
            setText(idleText);
        }
        progress = -1f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress >= 0f) {
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fillPaint);
        }
        super.onDraw(canvas);
    }
}
