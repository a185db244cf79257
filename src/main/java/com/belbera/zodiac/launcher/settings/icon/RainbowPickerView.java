/*
 * Shows a color strip with a draggable picker over it and reports the color under the picker's
 * center to a listener. Touch events move the picker to the finger and notify the listener only
 * when the color there changes. Dragging past the touch slop or a long press launches the picker,
 * and lifting or cancelling the touch lands it. Layout centers the strip vertically and puts the
 * picker over the color stored by setPickColor.
 */
package com.belbera.zodiac.launcher.settings.icon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.LongPressHelper;

public class RainbowPickerView extends ViewGroup {
    public interface OnColorPickListener {
        void onColorPicked(final int color);
    }

    private Rainbow rainbowView;
    private Picker pickerView;
    private static final int rainbowHeight = DisplayUtils.dpToPx(19.0F);
    private static final int pickerMargin = DisplayUtils.dpToPx(15.0F);
    /**
     * X of the previous touch event, so ACTION_MOVE checks the slop between consecutive events,
     * not from the down point.
     */
    private float lastTouchX;

    /**
     * Read only in onLayout, and setPickColor requests no layout, so a new value shows at the next
     * layout pass.
     */
    private int pickColor;
    private OnColorPickListener colorListener;

    private int touchSlop;
    private LongPressHelper longPressHelper;

    public RainbowPickerView(Context context) {
        this(context, null);
    }

    public RainbowPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RainbowPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rainbowView = new Rainbow(context);
        pickerView = new Picker(context);

        addView(rainbowView);
        addView(pickerView);

        final ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();

        // A long press launches the picker even if the finger never moves past the slop.
        longPressHelper = new LongPressHelper(this, new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (pickerView.getState() != Picker.State.LAUNCH) {
                    pickerView.launch();
                }
                return true;
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int height = bottom - top;
        final int rainbowTop = (height - rainbowHeight) / 2;
        rainbowView.layout(0, rainbowTop, right - left, rainbowTop + rainbowHeight);

        // Picker size depends on the strip's frame width, so placement waits until that width is
        // positive.
        if (rainbowView.getFrameWidth() > 0) {
            // A 20 px frame with a 10 px Picker margin gives 50 + 20 = 70 px, laid out from -35 to
            // 35 so that setX can then slide it by its center.
            final int pickerRegionWidth = (int) (rainbowView.getFrameWidth() * 2.5f + Picker.pickerMargin * 2);
            final int pickerRadius = pickerRegionWidth / 2;
            pickerView.layout(-pickerRadius,
                    -Picker.pickerHeight + pickerMargin,
                    pickerRadius,
                    height + Picker.pickerHeight - pickerMargin);

            float pickerX = rainbowView.xForColor(pickColor);
            // A NaN position leaves the picker's x and color as they were.
            if (!Float.isNaN(pickerX)) {
                pickerView.setX(pickerX - pickerView.getWidth() / 2);
                pickerView.setColor(pickColor);
            }
        }
    }

    public void setOnColorPickListener(OnColorPickListener listener) {
        this.colorListener = listener;
    }

    public void setPickColor(int pickColor) {
        this.pickColor = pickColor;
    }

    public void setColors(int[] colors) {
        rainbowView.setColors(colors);
        requestLayout();
    }

    private void notifyColorPicked(final int color) {
        if (null != colorListener) {
            colorListener.onColorPicked(color);
        }
    }

    /**
     * Clamps the picker so its center stays between 0 and this view's width. With a 300 px view
     * and a 70 px picker, a touch at -10 gives left -45, clamped to -35 (center 0), and a touch at
     * 320 gives left 285, clamped to 265 (center 300).
     */
    private void movePicker(final float touchX) {
        float pickerLeft = touchX - pickerView.getWidth() / 2;
        if (pickerLeft < -pickerView.getWidth() / 2) {
            pickerLeft = -pickerView.getWidth() / 2;
        } else if (pickerLeft > getWidth() - pickerView.getWidth() / 2) {
            pickerLeft = getWidth() - pickerView.getWidth() / 2;
        }
        final int color = rainbowView.colorForX(pickerLeft + pickerView.getWidth() / 2);
        // Comparing with the picker's current color keeps the listener from hearing the same color
        // twice in a row.
        if (color != pickerView.getColor()) {
            pickerView.setColor(color);
            notifyColorPicked(color);
        }
        pickerView.setX(pickerLeft);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // True is returned for every action so the rest of the gesture keeps coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                longPressHelper.start();
                lastTouchX = event.getX();

                movePicker(lastTouchX);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (pickerView.getState() != Picker.State.LAND) {
                    pickerView.land();
                }
                longPressHelper.cancel();
                break;

            case MotionEvent.ACTION_MOVE:
                final float dX = event.getX() - lastTouchX;
                if (pickerView.getState() != Picker.State.LAUNCH
                        && Math.abs(dX) > touchSlop) {
                    pickerView.launch();
                    longPressHelper.cancel();
                }
                lastTouchX = event.getX();
                movePicker(lastTouchX);
                break;
        }
        return true;
    }
}
