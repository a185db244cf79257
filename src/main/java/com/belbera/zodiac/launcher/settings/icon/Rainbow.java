package com.belbera.zodiac.launcher.settings.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The colour strip of RainbowPickerView: the colours side by side in equal frames across the
 * width, with rounded ends. Maps an x position to the colour of its frame and back.
 */
public class Rainbow extends View {

    private int[] colors = new int[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public Rainbow(Context context) {
        super(context);
    }

    public void setColors(int[] colors) {
        this.colors = colors == null ? new int[0] : colors.clone();
        invalidate();
    }

    /** Width of one colour's frame; 0 before layout or without colours. */
    public float getFrameWidth() {
        return colors.length == 0 ? 0 : (float) getWidth() / colors.length;
    }

    /** Centre x of the colour's frame, or NaN when the colour is not on the strip. */
    public float xForColor(int color) {
        float frame = getFrameWidth();
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                return frame * i + frame / 2;
            }
        }
        return Float.NaN;
    }

    /** Colour of the frame under x; x outside the strip takes the nearest end. */
    public int colorForX(float x) {
        if (colors.length == 0) {
            return 0;
        }
        float frame = getFrameWidth();
        int index = frame <= 0 ? 0 : (int) (x / frame);
        index = Math.max(0, Math.min(colors.length - 1, index));
        return colors[index];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float frame = getFrameWidth();
        if (frame <= 0) {
            return;
        }
        float radius = getHeight() / 2f;
        canvas.save();
        rect.set(0, 0, getWidth(), getHeight());
        android.graphics.Path clip = new android.graphics.Path();
        clip.addRoundRect(rect, radius, radius, android.graphics.Path.Direction.CW);
        canvas.clipPath(clip);
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(frame * i, 0, frame * (i + 1), getHeight(), paint);
        }
        canvas.restore();
    }
}
