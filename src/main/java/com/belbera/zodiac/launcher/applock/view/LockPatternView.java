/*
 * Draws a 3 x 3 grid of dots that divides the view's padded area into equal cells, and turns a
 * touch gesture into the ordered list hits. onTouchEvent maps each touch point to a dot with
 * dotAt, and hit adds that dot along with any dot jumped over. On lift-off the list is joined into
 * the code for the listener. showState and clearPattern change drawCode and hits from outside, a
 * posted clearRunnable wipes error and too-short results 800 ms later, and onDraw colours hit dots
 * and the path by drawCode.
 */
package com.belbera.zodiac.launcher.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3 x 3 unlock pattern. A gesture joins dots; when the finger lifts, the listener gets the number
 * of dots hit and the pattern code (the dot indexes 0..8 in the order hit, e.g. "0125").
 * States: 1 normal, 2 success, 3 error, 4 input done (waiting), 5 idle, 6 too short.
 */
public class LockPatternView extends View {

    public interface OnGestureFinishListener {
        void onGestureFinish(int hitCount, String patternKey);
    }

    private static final int STATE_SUCCESS = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_TOO_SHORT = 6;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> hits = new ArrayList<>();
    /**
     * One shared Runnable, so removeCallbacks can cancel the pending clear.
     */
    private final Runnable clearRunnable = this::clearPattern;

    private OnGestureFinishListener gestureFinishListener;
    private int lineColor = Color.WHITE;
    private boolean pathHidden;
    private boolean inputEnabled = true;
    /**
     * The current state; it is 1 at start and after each clear, so dots and path use lineColor.
     */
    private int drawCode = 1;
    private float touchX;
    private float touchY;
    /**
     * True between touch down and lift or cancel; only then are moves recorded and the path drawn
     * to the finger.
     */
    private boolean tracking;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Round caps and joins give smooth corners where the path turns at a dot.
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setGestureFinishListener(OnGestureFinishListener listener) {
        gestureFinishListener = listener;
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    /** With the path hidden, hit dots and lines are not drawn while the user draws. */
    public void setPathHide(boolean hide) {
        pathHidden = hide;
        invalidate();
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /** Sets the state the pattern is drawn in; the pattern itself is kept. */
    public void setDrawCode(int code) {
        // Unlike showState, this neither redraws nor cancels or schedules a clear.
        drawCode = code;
    }

    /** Shows the pattern in a state; error and too-short patterns are cleared after a moment. */
    public void showState(int state) {
        // Cancelling first stops an earlier error's clear from wiping a state set within 800 ms of
        // it.
        removeCallbacks(clearRunnable);
        drawCode = state;
        invalidate();
        if (state == STATE_ERROR || state == STATE_TOO_SHORT) {
            postDelayed(clearRunnable, 800);
        }
    }

    public void setPatternState(int state) {
        showState(state);
    }

    public void clearPattern() {
        removeCallbacks(clearRunnable);
        hits.clear();
        tracking = false;
        drawCode = 1;
        invalidate();
    }

    private float cellWidth() {
        // Example: a 900 px wide view with no padding has 300 px cells.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int index) {
        // With 300 px cells, dot 5 (column 2, row 1) sits at x 750 and y 450.
        return getPaddingLeft() + cellWidth() * (index % 3 + 0.5f);
    }

    private float centerY(int index) {
        return getPaddingTop() + cellHeight() * (index / 3 + 0.5f);
    }

    /** Dot under the point, within 40% of a cell from its center; -1 when none. */
    private int dotAt(float x, float y) {
        float w = cellWidth();
        float h = cellHeight();
        // Before layout the size is 0, so no dot can be hit.
        if (w <= 0 || h <= 0) {
            return -1;
        }
        int col = (int) ((x - getPaddingLeft()) / w);
        int row = (int) ((y - getPaddingTop()) / h);
        // The int cast rounds toward zero, so a point just left of or above the grid still gives
        // column or row 0; the distance test below then rejects it.
        if (col < 0 || col > 2 || row < 0 || row > 2) {
            return -1;
        }
        int index = row * 3 + col;
        // With 300 px cells the hit radius is 120 px, leaving 60 px gaps between neighbouring dots
        // where nothing is hit.
        float radius = Math.min(w, h) * 0.4f;
        float dx = x - centerX(index);
        float dy = y - centerY(index);
        return dx * dx + dy * dy <= radius * radius ? index : -1;
    }

    private void hit(int index) {
        // Each dot counts once per gesture; passing back over it adds nothing.
        if (index < 0 || hits.contains(index)) {
            return;
        }
        if (!hits.isEmpty()) {
            // A dot lying exactly between the last one and this one is passed through.
            int last = hits.get(hits.size() - 1);
            int r1 = last / 3, c1 = last % 3, r2 = index / 3, c2 = index % 3;
            // When both the row sum and the column sum are even, the midpoint is a dot: 0 to 2
            // passes 1, and 0 to 8 passes 4, while 0 to 5 has none.
            if ((r1 + r2) % 2 == 0 && (c1 + c2) % 2 == 0) {
                int middle = (r1 + r2) / 2 * 3 + (c1 + c2) / 2;
                if (!hits.contains(middle)) {
                    hits.add(middle);
                }
            }
        }
        hits.add(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to other views.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture cancels the pending clear and starts a fresh pattern.
                removeCallbacks(clearRunnable);
                hits.clear();
                drawCode = 1;
                tracking = true;
                hit(dotAt(touchX, touchY));
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    // Batched historical points are checked too, so a fast swipe does not skip
                    // dots between events.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        hit(dotAt(event.getHistoricalX(i), event.getHistoricalY(i)));
                    }
                    hit(dotAt(touchX, touchY));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    hit(dotAt(touchX, touchY));
                    tracking = false;
                    StringBuilder key = new StringBuilder();
                    for (int index : hits) {
                        key.append(index);
                    }
                    if (gestureFinishListener != null) {
                        // The count includes passed-through dots: drawing 0 then 2 reports 3 dots
                        // and "012".
                        gestureFinishListener.onGestureFinish(hits.size(), key.toString());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is dropped without calling the listener.
                clearPattern();
                break;
            default:
                break;
        }
        invalidate();
        // Consuming the down event keeps the move and up events coming to this view.
        return true;
    }

    private int stateColor() {
        switch (drawCode) {
            case STATE_SUCCESS:
                return Color.rgb(0x4C, 0xD9, 0x64);
            case STATE_ERROR:
            case STATE_TOO_SHORT:
                return Color.rgb(0xFF, 0x52, 0x52);
            default:
                return lineColor;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = cellWidth();
        float h = cellHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Example: 300 px cells give a 24 px dot radius, 38.4 px for hit dots, and a 24 px line.
        float dot = Math.min(w, h) * 0.08f;
        // Error and too-short states show the path even when it is hidden.
        boolean showPath = !pathHidden || drawCode == STATE_ERROR || drawCode == STATE_TOO_SHORT;
        int color = stateColor();
        for (int i = 0; i < 9; i++) {
            boolean hit = showPath && hits.contains(i);
            // Dots that are not hit are white at about 70% opacity (alpha 179 of 255).
            dotPaint.setColor(hit ? color : Color.argb(179, 255, 255, 255));
            canvas.drawCircle(centerX(i), centerY(i), hit ? dot * 1.6f : dot, dotPaint);
        }
        if (showPath && !hits.isEmpty()) {
            Path path = new Path();
            path.moveTo(centerX(hits.get(0)), centerY(hits.get(0)));
            for (int i = 1; i < hits.size(); i++) {
                path.lineTo(centerX(hits.get(i)), centerY(hits.get(i)));
            }
            // While the finger is down, the path runs on from the last dot to the touch point.
            if (tracking) {
                path.lineTo(touchX, touchY);
            }
            linePaint.setColor(color);
            linePaint.setStrokeWidth(dot);
            canvas.drawPath(path, linePaint);
        }
    }
}
