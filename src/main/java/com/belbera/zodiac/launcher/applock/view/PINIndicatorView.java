package com.belbera.zodiac.launcher.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of four dots that fill as PIN digits are typed. The fourth digit completes the PIN and is
 * reported to the listener; further digits are ignored until the indicator is cleared.
 * States: 1 normal, 2 success, 3 error, 5 idle.
 */
public class PINIndicatorView extends View {

    public interface OnPINFinishedListener {
        void onPINFinished(String pinKey);
    }

    private static final int PIN_LENGTH = 4;

    private final StringBuilder digits = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPINFinishedListener finishedListener;
    private int state = 1;

    public PINIndicatorView(Context context) {
        this(context, null);
    }

    public PINIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPINFinishedListener(OnPINFinishedListener listener) {
        finishedListener = listener;
    }

    public void appendDigit(int digit) {
        if (digits.length() >= PIN_LENGTH) {
            return;
        }
        digits.append(digit);
        state = 1;
        invalidate();
        if (digits.length() == PIN_LENGTH && finishedListener != null) {
            finishedListener.onPINFinished(digits.toString());
        }
    }

    public void deleteDigit() {
        if (digits.length() > 0) {
            digits.deleteCharAt(digits.length() - 1);
            invalidate();
        }
    }

    public void setIndicatorState(int state) {
        this.state = state;
        invalidate();
    }

    public void showState(int state) {
        setIndicatorState(state);
    }

    /** Drops the typed digits; the state color stays until the next digit. */
    public void clear() {
        digits.setLength(0);
        invalidate();
    }

    /** Drops the typed digits and returns to the normal state. */
    public void reset() {
        digits.setLength(0);
        state = 1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float step = w / (float) PIN_LENGTH;
        float radius = Math.min(step, h) * 0.15f;
        int fillColor;
        switch (state) {
            case 2:
                fillColor = Color.rgb(0x4C, 0xD9, 0x64);
                break;
            case 3:
                fillColor = Color.rgb(0xFF, 0x52, 0x52);
                break;
            default:
                fillColor = Color.WHITE;
                break;
        }
        for (int i = 0; i < PIN_LENGTH; i++) {
            boolean filled = i < digits.length();
            paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 4);
            paint.setColor(filled ? fillColor : Color.argb(179, 255, 255, 255));
            canvas.drawCircle(step * (i + 0.5f), h / 2f, radius, paint);
        }
    }
}
