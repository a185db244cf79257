/*
 * Draws seven rows of an adapter around the middle of the view, offset by totalScrollY pixels from
 * currentItem, and recomputes the selected index on each draw. Finger moves change totalScrollY
 * directly; on release the gesture detector may start a fling, and otherwise setState schedules a
 * snap. Fling and snap run as tasks on a lazily made single-thread scheduler, one at a time
 * through future, and share the public fields with this view. A new touch, a new selection or
 * detaching cancels the pending task; detaching also shuts the scheduler down.
 */
package com.belbera.zodiac.launcher.applock.forgetpassword.timepickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.priledor.style.picscollage.FlingTask;
import com.priledor.style.picscollage.ItemSelectedNotifier;
import com.priledor.style.picscollage.OnItemSelectedListener;
import com.priledor.style.picscollage.ScrollToPositionTask;
import com.priledor.style.picscollage.WheelAdapter;
import com.priledor.style.picscollage.WheelGestureListener;
import com.priledor.style.picscollage.WheelHandler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Picker wheel: the adapter's items on a vertical wheel, the selected one in the middle (with an
 * optional label after it). Dragging scrolls it, a fling keeps it turning (FlingTask), and it then
 * snaps to the nearest item (ScrollToPositionTask) and reports the selection. A cyclic wheel wraps
 * around; otherwise scrolling stops at the first and last items.
 */
public class WheelView extends View {

    public enum ScrollState {
        CLICK, FLING, DRAG
    }

    /**
     * Rows drawn: three above the middle, the middle one and three below. It also sets the wanted
     * height.
     */
    private static final int VISIBLE_ITEMS = 7;

    public Handler handler;
    public OnItemSelectedListener onItemSelectedListener;
    /** Scroll offset in pixels from the item selected when the adapter was set. */
    public int totalScrollY;
    /** Cyclic wheel: scrolling is not stopped at the ends. */
    public boolean forceFinishScroll;
    public float itemHeight;
    /** Item selected when scrolling started (the origin of totalScrollY). */
    public int currentItem;

    private final GestureDetector gestureDetector;
    private ScheduledExecutorService executor;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScheduledFuture<?> future;
    private WheelAdapter adapter;
    private String label;
    /**
     * Index under the middle at the last draw; getCurrentItem returns it.
     */
    private int selectedItem;
    /**
     * Raw screen Y of the previous touch event, used to turn moves into scroll deltas.
     */
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new WheelHandler(this);
        gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
        // Long press is off so a held finger still produces the move and release events the wheel
        // needs.
        gestureDetector.setIsLongpressEnabled(false);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize * 1.1f);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        // Rows are twice the text size high; the middle row's text is drawn 10% larger.
        itemHeight = textSize * 2f;
    }

    public void setAdapter(WheelAdapter adapter, boolean cyclic) {
        this.adapter = adapter;
        this.forceFinishScroll = cyclic;
        // Keeps the starting item inside the new adapter; an empty adapter gives 0.
        if (currentItem >= getItemsCount()) {
            currentItem = Math.max(0, getItemsCount() - 1);
        }
        totalScrollY = 0;
        selectedItem = currentItem;
        invalidate();
    }

    /** Text size in scaled pixels; the item height follows it. */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        textPaint.setTextSize(px);
        centerPaint.setTextSize(px * 1.1f);
        itemHeight = px * 2f;
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.size();
    }

    public void setCurrentItem(int item) {
        cancelFuture();
        // Clamped to the adapter: with 12 items, 15 becomes 11 and -2 becomes 0; with no items the
        // result is 0.
        currentItem = Math.max(0, Math.min(item, getItemsCount() - 1));
        totalScrollY = 0;
        selectedItem = currentItem;
        invalidate();
    }

    public int getCurrentItem() {
        return selectedItem;
    }

    /**
     * Index of the row offsetItems away from currentItem. A cyclic wheel wraps it: with 12 items,
     * -1 becomes 11 and 13 becomes 1. Otherwise it may fall outside the adapter, which callers
     * check; -1 means there are no items.
     */
    private int indexAt(int offsetItems) {
        int count = getItemsCount();
        if (count == 0) {
            return -1;
        }
        int index = currentItem + offsetItems;
        if (forceFinishScroll) {
            index = ((index % count) + count) % count;
        }
        return index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Seven rows high. With 18 sp text at a scale of 2, text is 36 px, a row 72 px and the
        // wanted height 504 px.
        int height = (int) (itemHeight * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() == 0) {
            return;
        }
        // Whole rows scrolled, truncated toward zero, and the pixels left over, which keep the
        // sign of totalScrollY. With rows of 100 px, 250 gives 2 rows and 50 px, so the middle row
        // is currentItem + 2, drawn 50 px higher; -250 gives -2 rows and -50 px.
        int change = (int) (totalScrollY / itemHeight);
        float rest = totalScrollY % itemHeight;
        int center = indexAt(change);
        // Kept inside 0..count-1 because a non-cyclic offset may land outside; the middle row is
        // the selection.
        selectedItem = center < 0 ? 0 : Math.min(center, getItemsCount() - 1);
        float middle = getHeight() / 2f;
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = indexAt(change + i);
            if (index < 0 || index >= getItemsCount()) {
                continue;
            }
            float y = middle + i * itemHeight - rest;
            String text = String.valueOf(adapter.getItem(index));
            boolean selected = i == 0;
            if (selected && label != null) {
                text = text + label;
            }
            Paint paint = selected ? centerPaint : textPaint;
            // A third of the text size is added to the baseline so the text sits about centred on
            // the row's y.
            canvas.drawText(text, getWidth() / 2f, y + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so it can start a fling; its result decides below
        // whether a snap is still needed.
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                // A touch stops any fling or snap in progress.
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive delta and scrolls toward later items.
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                totalScrollY += dy;
                if (!forceFinishScroll) {
                    // A non-cyclic wheel is clamped between its first and last item: with 12
                    // items, currentItem 3 and rows of 100 px, the range is -300 to 800.
                    float top = -currentItem * itemHeight;
                    float bottom = (getItemsCount() - 1 - currentItem) * itemHeight;
                    totalScrollY = (int) Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            default:
                // Release, cancel and other events snap to the nearest row unless the detector
                // handled them.
                if (!flung) {
                    setState(ScrollState.DRAG);
                }
                break;
        }
        return true;
    }

    /** Snaps to the nearest item after a drag or a fling. */
    public void setState(ScrollState state) {
        cancelFuture();
        if (state == ScrollState.FLING || state == ScrollState.DRAG) {
            // Offset within the current row, made non-negative: with rows of 100 px, -130 gives 70
            // and 130 gives 30. Past half a row (70) the distance is 30, forward to the next row;
            // otherwise (30) it is -30, back to the row's start.
            float offset = ((totalScrollY % itemHeight) + itemHeight) % itemHeight;
            int distance = (int) (offset > itemHeight / 2 ? itemHeight - offset : -offset);
            // The snap task runs every 10 ms with that distance.
            future = getExecutor().scheduleWithFixedDelay(new ScrollToPositionTask(this, distance), 0, 10, TimeUnit.MILLISECONDS);
        }
    }

    public void startFling(float velocityY) {
        cancelFuture();
        // Replaces any running task; the fling task runs every 5 ms with the release velocity.
        future = getExecutor().scheduleWithFixedDelay(new FlingTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    private ScheduledExecutorService getExecutor() {
        // Made on first need, and made again after onDetachedFromWindow has shut it down.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        return executor;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelFuture();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            // cancel(true) may interrupt the task while it runs.
            future.cancel(true);
            future = null;
        }
    }

    /** Scrolling ended: the listener learns the selected item. */
    public void finishScrolling() {
        if (onItemSelectedListener != null) {
            // The listener is told 200 ms later on the main thread, whatever thread ends the
            // scroll; with no listener nothing is posted.
            new Handler(Looper.getMainLooper()).postDelayed(new ItemSelectedNotifier(this), 200L);
        }
    }
}
