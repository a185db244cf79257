/*
 * Builds a four-row number pad of TextViews in the constructor, tags each clickable key with its
 * code and forwards clicks to one listener as that code. A touchable flag gates both the click
 * handlers and touch interception, so setTouchable(false) stops key reports without removing the
 * keys.
 */
package com.belbera.zodiac.launcher.applock.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Number pad: 1-9, then 0 and delete. A key click reports the digit, or -1 for delete.
 */
public class PINKeyboardView extends LinearLayout {

    public interface OnKeyboardClickListener {
        void onKeyClick(int code);
    }

    public static final int KEY_DELETE = -1;

    private OnKeyboardClickListener keyboardClickListener;
    private boolean touchable = true;

    public PINKeyboardView(Context context) {
        this(context, null);
    }

    public PINKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Integer.MIN_VALUE marks the bottom-left cell: it still gets a TextView, which keeps 0
        // and delete in the middle and right columns, but it gets no text, tag or click listener.
        int[][] rows = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {Integer.MIN_VALUE, 0, KEY_DELETE}};
        for (int[] row : rows) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (int code : row) {
                TextView key = new TextView(context);
                key.setGravity(Gravity.CENTER);
                key.setTextColor(Color.WHITE);
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                if (code != Integer.MIN_VALUE) {
                    key.setText(code == KEY_DELETE ? "\u232B" : String.valueOf(code));
                    key.setTag(code);
                    key.setOnClickListener(v -> {
                        // The code is read back from the tag rather than captured, and a click
                        // that arrives while the pad is untouchable or has no listener is dropped
                        // here.
                        if (touchable && keyboardClickListener != null) {
                            keyboardClickListener.onKeyClick((Integer) v.getTag());
                        }
                    });
                }
                // Zero width with weight 1 splits each row into three equal columns; the rows
                // added below split the height into four the same way.
                line.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    public void setOnKeyboardClickListener(OnKeyboardClickListener listener) {
        keyboardClickListener = listener;
    }

    /** While not touchable, key presses are swallowed. */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while untouchable takes every touch away from the child keys, so they get
        // no presses at all.
        return !touchable || super.onInterceptTouchEvent(ev);
    }
}
