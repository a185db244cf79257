/*
 * Draws a remaining-time label such as "2H 15M" in a fixed-size view, with large digits, each
 * followed by a smaller unit letter, laid out left to right from x=0 and centered vertically.
 * setHour and setMinute store text and request a redraw. Nothing is drawn until setMinute has been
 * called.
 */
package com.belbera.zodiac.launcher.battery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.FontLoader;

/**
 * Please note: font size is fixed size.
 */
public class BatteryTextView extends View {
    /**
     * Gap between the "H" label and the minute digits, converted from dp once when the class
     * loads.
     */
    private static final int LABEL_SPACING = DisplayUtils.dpToPx(2.0f);

    private Paint digitPaint;
    private Paint unitPaint;
    private String hourText = "";
    private boolean hourHidden;
    /**
     * Stays null until setMinute runs, and onDraw skips drawing while it is empty.
     */
    private String minuteText;

    public BatteryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Both dimensions must be EXACTLY and positive, so wrap_content or unspecified sizes
        // throw, because the view never sizes itself from its text.
        if (widthMode != MeasureSpec.EXACTLY || widthSize <= 0 || heightMode != MeasureSpec.EXACTLY || heightSize <= 0) {
            throw new IllegalStateException("Width and height must be fixed");
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initPaints() {
        Typeface typeface = FontLoader.getTypeface(FontLoader.FontStyle.ROBOTO_MEDIUM, Typeface.NORMAL);
        digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        digitPaint.setTypeface(typeface);
        digitPaint.setTextSize(DisplayUtils.dpToPx(43.0f));
        digitPaint.setColor(Color.BLACK);

        unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setTypeface(typeface);
        unitPaint.setTextSize(DisplayUtils.dpToPx(22.0f));
        unitPaint.setColor(Color.BLACK);
    }

    /**
     * Set hour; 0 hides the hour part.
     *
     * @param hour hour value
     */
    public void setHour(int hour) {
        // Only 0 hides the hour, so negative values are still drawn with "H".
        if (hour == 0) {
            hourText = "";
            hourHidden = true;
        } else {
            hourText = String.valueOf(hour);
            hourHidden = false;
        }
        invalidate();
    }

    /**
     * Set minute
     *
     * @param minute minute value
     */
    public void setMinute(int minute) {
        minuteText = String.valueOf(minute);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(minuteText)) {
            return;
        }

        // Ascent is negative, so the first term is half the text height, which puts the text's
        // middle at the view's middle. With ascent -40, descent 10 and height 100, the baseline is
        // 25+50-10=65 and the text spans 25 to 75.
        float textBaseY = (-digitPaint.ascent() + digitPaint.descent()) / 2 + (getHeight() / 2) - digitPaint.descent();
        float textOffset = 0;
        if (!hourHidden) {
            canvas.drawText(hourText, textOffset, textBaseY, digitPaint);
            textOffset += digitPaint.measureText(hourText);
            canvas.drawText("H", textOffset, textBaseY, unitPaint);

            textOffset += unitPaint.measureText("H") + LABEL_SPACING;
        }

        // When the hour is hidden, textOffset is still 0, so the minutes start at the left edge.
        canvas.drawText(minuteText, textOffset, textBaseY, digitPaint);
        textOffset += digitPaint.measureText(minuteText);
        canvas.drawText("M", textOffset, textBaseY, unitPaint);
    }
}
