package com.belbera.zodiac.launcher.settings.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.priledor.style.picscollage.DisplayUtils;

/**
 * The handle of RainbowPickerView: a disc in the picked colour. Launched (finger down and
 * moving) it rises above the strip and grows; landed it sits on the strip.
 */
public class Picker extends View {

    public enum State {
        LAUNCH, LAND
    }

    /** Space kept around the disc inside the picker's region. */
    public static final int pickerMargin = DisplayUtils.dpToPx(4.0F);
    /** How far the launched disc rises above the strip. */
    public static final int pickerHeight = DisplayUtils.dpToPx(40.0F);

    private static final long ANIMATION_MS = 150;

    private State state = State.LAND;
    private int color = Color.WHITE;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Picker(Context context) {
        super(context);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.WHITE);
        ring.setStrokeWidth(DisplayUtils.dpToPx(2.0F));
    }

    public State getState() {
        return state;
    }

    public void launch() {
        state = State.LAUNCH;
        animate().translationY(-pickerHeight / 2f).scaleX(1.3f).scaleY(1.3f).setDuration(ANIMATION_MS).start();
    }

    public void land() {
        state = State.LAND;
        animate().translationY(0).scaleX(1f).scaleY(1f).setDuration(ANIMATION_MS).start();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.max(0, Math.min(getWidth(), getHeight()) / 2f - pickerMargin);
        fill.setColor(color);
        canvas.drawCircle(cx, cy, radius, fill);
        canvas.drawCircle(cx, cy, radius, ring);
    }
}
