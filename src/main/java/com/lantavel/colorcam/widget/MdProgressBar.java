/*
 * Draws an indeterminate circular spinner. Each frame rotates the canvas by a further 4 degrees
 * and paints an arc that grows and then shrinks, turned into a ring by clearing its centre in an
 * offscreen bitmap. onDraw ends by invalidating, so frames keep coming while the view is drawn.
 * The background colour from XML or from setBackgroundColor becomes the arc colour, with a
 * half-transparent copy used for the expanding ring, while the view's real background stays
 * transparent.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.priledor.style.picscollage.AppResources2;

public class MdProgressBar extends RelativeLayout {

    /**
     * Arc colour; setAttributes replaces it with the background colour by way of
     * setBackgroundColor.
     */
    int progressColor = Color.parseColor("#1E88E5");
    float radius = 0;
    float innerRadius = 0;
    /**
     * Counts frames of the expand phase; onMeasure sets it to 50, and any positive value lets the
     * spinner draw.
     */
    int stage = 0;
    /**
     * The expand phase runs only while this is false.
     */
    boolean expandDone = true;
    boolean restartRequested = false;
    int sweepAngle = 1;
    int startAngle = 0;
    float rotation = 0;

    /**
     * Field initializers run after the superclass constructor, so getContext() is already
     * available here.
     */
    float ringWidth = dpToPx(4, getContext().getResources());
    int cycleOffset = 0;
    private Paint ringPaint;
    private Paint clearPaint;
    private Paint arcPaint;

    public MdProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(attrs);
    }

    /**
     * Truncates toward zero: 3 dp at density 2.75 gives 8 px.
     */
    public int dpToPx(float dp, Resources r) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    protected void setAttributes(AttributeSet attrs) {
        // Reads android:background first as a resource reference, then as a literal colour string,
        // and otherwise falls back to the default progress colour; each path goes through the
        // overridden setBackgroundColor.
        int bg = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
        if (bg != -1) {
            this.setBackgroundColor(getResources().getColor(bg));
        } else {
            String bgString = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background");
            if (bgString != null) {
                this.setBackgroundColor(Color.parseColor(bgString));
            } else {
                this.setBackgroundColor(getResources().getColor(AppResources2.ColorRes.md_progress_color_default));
            }
        }

        // The paints are created after setBackgroundColor has already run, so their colours are
        // set here from progressColor.
        this.setMinimumHeight(dpToPx(3f, getResources()));
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(getTranslucentColor());

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setColor(getResources().getColor(android.R.color.transparent));
        // CLEAR mode erases pixels to transparent, which is how the centre of the ring is cut out.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));


        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(progressColor);
    }

    protected int getTranslucentColor() {
        int red = Color.red(progressColor);
        int blue = Color.blue(progressColor);
        int green = Color.green(progressColor);
        // Keeps the RGB of progressColor and sets alpha to 128, which is half opacity.
        return Color.argb(128, red, green, blue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        innerRadius = getWidth() / 2;
        stage = 50;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!expandDone) {
            drawExpandPhase(canvas);
        }
        if (stage > 0) {
            drawSpinner(canvas);
        }

        // Requesting another draw from inside onDraw keeps the animation running frame after
        // frame.
        invalidate();
    }

    /**
     * First grows a filled circle by 1 px per frame up to half the width. After that it draws the
     * full circle and clears an inner circle that also grows by 1 px per frame, up to the ring's
     * inner edge while stage is below 50 and up to the full radius from 50 on. The phase ends when
     * the inner radius reaches half the width.
     */
    private void drawExpandPhase(Canvas canvas) {
        if (radius < getWidth() / 2) {
            radius = radius >= getWidth() / 2 ? getWidth() / 2.0f : (float) (radius + 1);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, (float) radius, ringPaint);
        } else {
            //ring drawn. Clear inner circle
            Bitmap eraseCircleBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas eraseCircleCanvas = new Canvas(eraseCircleBmp);
            eraseCircleCanvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2, ringPaint);

            if (stage >= 50) {
                innerRadius = (innerRadius >= getWidth() / 2) ? getWidth() / 2.0f : (float) (innerRadius + 1);
            } else {
                innerRadius = (innerRadius >= getWidth() / 2 - ringWidth) ? getWidth() / 2.0f - ringWidth : (float) (innerRadius + 1);
            }

            eraseCircleCanvas.drawCircle(getWidth() / 2, getHeight() / 2, innerRadius, clearPaint);

            canvas.drawBitmap(eraseCircleBmp, 0, 0, new Paint());
            if (innerRadius >= getWidth() / 2 - ringWidth) {
                stage++;
            }
            if (innerRadius >= getWidth() / 2) {
                expandDone = true;
            }
        }
    }

    /**
     * One cycle traced: the sweep starts at 1 and grows by 6 per frame. On the frame it reaches
     * 295 it is at least 290, so the start moves by 6 and the sweep drops back to 289. From then
     * on, the start advances and the sweep shrinks by 6 per frame until the start is 294 past
     * cycleOffset with a sweep of 1, and that start becomes the next cycle's offset.
     */
    private void drawSpinner(Canvas canvas) {

        if (startAngle == cycleOffset) {
            sweepAngle += 6;
        }

        if (sweepAngle >= 290 || startAngle > cycleOffset) {
            startAngle += 6;
            sweepAngle -= 6;
        }

        if (startAngle > cycleOffset + 290) {
            cycleOffset = startAngle;
            startAngle = cycleOffset;
            sweepAngle = 1;
        }

        rotation += 4;
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);


        Bitmap eraseCircleBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas eraseCircleCanvas = new Canvas(eraseCircleBmp);

        RectF bounds = new RectF(0, 0, this.getWidth(), this.getHeight());

        // A requested restart draws a full 360-degree ring.
        if (restartRequested) {
            startAngle = 0;
            sweepAngle = 360;
        }

        // With useCenter true the arc is a pie wedge; clearing the inner circle leaves only a ring
        // ringWidth thick along the edge.
        eraseCircleCanvas.drawArc(bounds, startAngle, sweepAngle, true, arcPaint);
        eraseCircleCanvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - ringWidth, clearPaint);

        canvas.drawBitmap(eraseCircleBmp, 0, 0, new Paint());


    }


    /**
     * Keeps the view's own background transparent and sends the colour to the arc, with the ring
     * paint at half alpha; the null checks cover calls made before the paints exist.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        progressColor = color;
        if (ringPaint != null) ringPaint.setColor(getTranslucentColor());
        if (arcPaint != null) arcPaint.setColor(progressColor);
    }

    /**
     * Takes a width in pixels, which the next frame uses as the ring thickness.
     */
    public void setProgressWidth(float width) {
        ringWidth = width;
    }

    public void requestRestart() {
        restartRequested = true;
    }
}
