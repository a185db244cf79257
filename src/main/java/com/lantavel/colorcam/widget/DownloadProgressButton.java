/*
 * Draws a rounded, outlined download button whose inside fills from left to right in step with a
 * progress value from 0 to 100, with a status label centred over it. Style attributes are read in
 * the constructor. The paints, the bounds rectangle and the offscreen fill bitmap depend on the
 * measured size, so they are created during the first measure pass and refitted when the size
 * changes. Each draw strokes the border, paints the fill through a bitmap shader, draws the label
 * in the current colour, then redraws in white the part of the label the fill covers. Callers
 * drive the button with setProgress and markComplete, which change the label text and the colour.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.priledor.style.picscollage.AppResources2;

public class DownloadProgressButton extends View {

    private static float unsetProgress = -1.0f;

    private static int defaultHeightDp = 35;

    private static float maxProgress = 100;

    /**
     * Current progress on a 0–100 scale; a negative value combined with markComplete selects the
     * failure text.
     */
    private float progress;
    private Paint strokePaint;
    private RectF bounds;
    private Paint fillPaint;
    private Canvas bitmapCanvas;
    private Paint textPaint;
    private Rect textRect;
    /**
     * Set by markComplete or by reaching 100; while true the label shows completion or failure
     * text in stopColor.
     */
    private boolean completed;
    /**
     * One colour shared by the border, the fill and the label; it starts as loadingColor and
     * becomes stopColor on completion.
     */
    private int currentColor;

    /**
     * Offscreen bitmap the fill is painted into before it is mapped into the rounded bounds;
     * created lazily and dropped by onMeasure when its size no longer matches.
     */
    private Bitmap progressBitmap;
    BitmapShader progressShader;

    private int radius;
    private int borderWidth;

    private String progressText;
    private String prepareText;
    private String downloadingText;
    private String completeText;
    private String failedText;

    private int textSize;
    private int loadingColor;
    private int stopColor;

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public DownloadProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);


    }

    /**
     * When an attribute is absent the defaults are 12 px text, a 1 px border, square corners and
     * null for any label not set in XML.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources2.StyleableAttrs.DownloadProgressButton);
        try {
            textSize = (int) a.getDimension(AppResources2.StyleableAttrs.DownloadProgressButton_textSize, 12);
            loadingColor = a.getColor(AppResources2.StyleableAttrs.DownloadProgressButton_loadingColor, Color.parseColor("#40c4ff"));
            stopColor = a.getColor(AppResources2.StyleableAttrs.DownloadProgressButton_stopColor, Color.parseColor("#ff9800"));

            radius = (int) a.getDimension(AppResources2.StyleableAttrs.DownloadProgressButton_radius, 0);
            borderWidth = (int) a.getDimension(AppResources2.StyleableAttrs.DownloadProgressButton_borderWidth, 1);

            prepareText = a.getString(AppResources2.StyleableAttrs.DownloadProgressButton_prepareText);
            downloadingText = a.getString(AppResources2.StyleableAttrs.DownloadProgressButton_downloadingText);
            completeText = a.getString(AppResources2.StyleableAttrs.DownloadProgressButton_completeText);
            failedText = a.getString(AppResources2.StyleableAttrs.DownloadProgressButton_failedText);

        } finally {
            a.recycle();
        }
    }

    /**
     * Must run after setMeasuredDimension, because the bounds are inset by borderWidth from the
     * measured size; 300x96 with a 2 px border gives (2, 2, 298, 94).
     */
    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(borderWidth);


        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);


        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textRect = new Rect();

        bounds = new RectF(borderWidth, borderWidth, this.getMeasuredWidth() - borderWidth, this.getMeasuredHeight() - borderWidth);
        currentColor = loadingColor;

    }


    /**
     * Creates the fill bitmap and its canvas together, so bitmapCanvas always draws into the
     * bitmap that is currently cached.
     */
    private Bitmap getPgBitmap() {
        if (progressBitmap != null) {
            return progressBitmap;
        } else {
            progressBitmap = Bitmap.createBitmap(getMeasuredWidth() - borderWidth, getMeasuredHeight() - borderWidth, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(progressBitmap);
            return progressBitmap;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only an exact height is honoured; wrap_content or an unconstrained parent gets the 35 dp
        // default, while the width always takes the spec size.
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                height = dpToPx(defaultHeightDp);
                break;
            default:
                height = 0;
        }


        setMeasuredDimension(width, height);

        if (strokePaint == null) {
            initPaints();
        } else {
            bounds.set(borderWidth, borderWidth, this.getMeasuredWidth() - borderWidth, this.getMeasuredHeight() - borderWidth);
        }
        // A bitmap whose size no longer matches is discarded, so getPgBitmap rebuilds it at the
        // new size on the next draw.
        if (progressBitmap != null && (progressBitmap.getWidth() != getMeasuredWidth() - borderWidth || progressBitmap.getHeight() != getMeasuredHeight() - borderWidth)) {
            progressBitmap = null;
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBorder(canvas);
        drawProgress(canvas);


        // drawProgressText must run first, because it sets progressText and textRect, which the
        // clipped pass reuses.
        drawProgressText(canvas);

        drawClippedText(canvas);

    }

    private void drawBorder(Canvas canvas) {
        strokePaint.setColor(currentColor);
        canvas.drawRoundRect(bounds, radius, radius, strokePaint);
    }

    private void drawProgress(Canvas canvas) {
        fillPaint.setColor(currentColor);

        Bitmap bitmap = getPgBitmap();
        // Converts progress to pixels: 40 of 100 on a 300 px wide view fills up to x = 120.
        float newProgress = progress / maxProgress * this.getMeasuredWidth();
        bitmapCanvas.save();
        bitmapCanvas.clipRect(0, 0, newProgress, this.getMeasuredHeight());
        bitmapCanvas.drawColor(currentColor);
        bitmapCanvas.restore();

        // Drawing the rounded rectangle with this CLAMP shader shows the filled part of the bitmap
        // only inside the rounded border shape.
        progressShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        fillPaint.setShader(progressShader);
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);


    }


    private void drawProgressText(Canvas canvas) {
        textPaint.setColor(currentColor);
        progressText = getProgressText();

        textPaint.getTextBounds(progressText, 0, progressText.length(), textRect);

        int mTextWidth = textRect.width();
        int mTextHeight = textRect.height();

        // Integer division centres the text horizontally; a baseline at (text height + view
        // height) / 2 roughly centres it vertically, so height 96 and text height 20 give y = 58.
        float x =  (this.getMeasuredWidth() - mTextWidth) / 2;
        float y =  (mTextHeight + this.getMeasuredHeight()) / 2;

        canvas.drawText(progressText, x, y, textPaint);


    }

    /**
     * Overlays white text only where the fill has passed the text's left edge. With x = 100, a
     * text width of 100 and the fill at 150, the clip runs from 100 to 150, so the left half turns
     * white; the clip never reaches past 1.1 text widths from x.
     */
    private void drawClippedText(Canvas canvas) {
        textPaint.setColor(Color.WHITE);

        int mTextWidth = textRect.width();
        int mTextHeight = textRect.height();

        float x =  (this.getMeasuredWidth() - mTextWidth) / 2;
        float y =  (mTextHeight + this.getMeasuredHeight()) / 2;

        float newProgress = progress / maxProgress * this.getMeasuredWidth();


        if (newProgress > x) {
            canvas.save();

            canvas.clipRect(x, 0, Math.min(newProgress, mTextWidth * 1.1f + x), this.getMeasuredHeight());
            canvas.drawText(progressText, x, y, textPaint);
            canvas.restore();
        }

    }


    /**
     * A value below 100 is stored and redrawn; 100 or more is clamped to 100 and marks the button
     * complete, which also redraws it.
     */
    public void setProgress(float progress) {

        if (progress < maxProgress) {
            this.progress = progress;
            invalidate();
        } else {
            this.progress = maxProgress;
            markComplete();
        }

    }

    public void markComplete() {
        completed = true;
        currentColor = stopColor;
        invalidate();
    }


    /**
     * While not complete, positive progress shows downloadingText followed by the float value, so
     * 42 appears as "42.0%", and zero or negative progress shows prepareText. Once complete,
     * negative progress picks failedText.
     */
    private String getProgressText() {
        if (completed) {
            return progress < 0 ? failedText : completeText;
        } else {
            return progress > 0 ? downloadingText + progress + "%" : prepareText;
        }
    }


    /**
     * Truncates toward zero: 35 dp at density 2.75 is 96.25, which becomes 96 px.
     */
    private int dpToPx(int dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }


}
