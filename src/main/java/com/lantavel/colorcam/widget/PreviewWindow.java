/*
 * Renders a magnifier-style square into one reusable output bitmap, which becomes this image
 * view's content. The square shows the part of a displayed bitmap around a touch point, framed by
 * a rounded white border. Each updatePreview call maps the bitmap bounds into view coordinates
 * through the zoom view's display matrix, shifts the square to stay inside the image, converts it
 * to bitmap pixels and draws it. An optional callback then draws on top. The preview also switches
 * between top-left and top-right placement when the touch falls under it.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.ScreenUtils;

public class PreviewWindow extends AppCompatImageView {

    private static final float strokeWidth = ScreenUtils.dpToPx(2);
    private RectF srcRect = new RectF();
    private RectF dstRect = new RectF();
    private RectF windowRect = new RectF();
    private Rect srcRectInt = new Rect();
    private RectF mappedBounds = new RectF();
    /**
     * The square is 26% of the screen width, and the output bitmap adds the padding on every side
     * to leave room for the border.
     */
    private int windowSize = (int) (ScreenUtils.getScreenWidth() * 0.26);
    private int padding = ScreenUtils.dpToPx(2);
    private int cornerRadius = (int) BaseApplication.getContext().getResources().getDimension(AppResources2.DimenRes.preview_window_corner_radius);
    private int margin = ScreenUtils.dpToPx(5);
    private CustomDrawCallback customDrawCallback;
    private RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    private RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    private boolean alignRight = false;
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap outputBitmap;
    private Canvas canvas;
    private Paint borderPaint;

    public PreviewWindow(Context context) {
        this(context, null);
    }

    public PreviewWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setDither(true);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setColor(0xffffffff);
        outputBitmap = Bitmap.createBitmap(windowSize + padding * 2, windowSize + padding * 2, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(outputBitmap);
        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightLayoutParams.setMargins(0, margin, margin, 0);
        leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftLayoutParams.setMargins(margin, margin, 0, 0);
    }

    public void updatePreview(Bitmap bm, ZoomGPUImageView view, PointF touchPoint) {
        // The area around the touch point that is shown in the preview
        srcRect.set(touchPoint.x - windowSize / 2, touchPoint.y - windowSize / 2, touchPoint.x + windowSize / 2, touchPoint.y + windowSize / 2);

        // The rectangles are set on the first call only; after that, dstRect stays fixed inside
        // the output bitmap and windowRect changes only when the preview moves.
        if (dstRect.isEmpty()) {
            dstRect.set(padding, padding, windowSize + padding, windowSize + padding);
            windowRect.set(margin, margin, windowSize + margin, windowSize + margin);
        }

        // Change position of preview if it covers the touch point
        if (windowRect.contains((int) touchPoint.x, (int) touchPoint.y)) {
            // A touch on the left half moves the preview to the right corner and a touch on the
            // right half moves it to the left. windowRect is updated to match, so the next hit
            // test uses the new position.
            if (touchPoint.x < view.getWidth() / 2) {
                // Move right
                alignRight = true;
                windowRect.set(view.getWidth() - margin - windowSize, margin,
                        view.getWidth() - margin, windowSize + margin);
            } else {
                // Move left
                alignRight = false;
                windowRect.set(margin, margin, windowSize + margin, windowSize + margin);
            }
        }

        mappedBounds.set(0, 0, bm.getWidth(), bm.getHeight());
        // mappedBounds becomes the bitmap's on-screen rectangle in view coordinates, and it is
        // used both for edge clamping and for the pixel scale.
        view.getDisplayMatrix(null).mapRect(mappedBounds);

        // Preview should not be offset outside of image bounds
        float dx = 0f;
        float dy = 0f;

        // The left edge is checked first; for example, a square starting 30 units left of the
        // image gets dx = 30 and is pushed right by that amount.
        if (srcRect.left < mappedBounds.left) {
            dx = mappedBounds.left - srcRect.left;
        } else if (srcRect.right > mappedBounds.right) {
            dx = mappedBounds.right - srcRect.right;
        }

        if (srcRect.top < mappedBounds.top) {
            dy = mappedBounds.top - srcRect.top;
        } else if (srcRect.bottom > mappedBounds.bottom) {
            dy = mappedBounds.bottom - srcRect.bottom;
        }

        // Make srcRect relative to the 0,0 point of the image
        srcRect.offset(-mappedBounds.left, -mappedBounds.top);

        // Offset srcRect so the preview does not extend outside of the image
        srcRect.offset(dx, dy);

        // The width ratio converts view units to bitmap pixels; a 2000 px bitmap shown 1000 units
        // wide gives a scale of 2, so a left edge of 100 becomes 200. The same factor is used for
        // y, which matches only when the display scales both axes equally.
        float scale = bm.getWidth() / mappedBounds.width();

        // Scale srcRect to coordinates relative to bitmap resolution (scale based on width)
        srcRectInt.set((int) (srcRect.left * scale), (int) (srcRect.top * scale),
                (int) (srcRect.right * scale), (int) (srcRect.bottom * scale));

        canvas.drawBitmap(bm, srcRectInt, dstRect, bitmapPaint);

        if (customDrawCallback != null) {
            // The callback receives dstRect, the drawn area inside the output bitmap, together
            // with the shift applied, so anything it draws can be offset the same way.
            customDrawCallback.onCustomDraw(canvas, dstRect, dx, dy);
        }

        // The rectangle is widened by half the padding for the border stroke and then restored, so
        // the next draw targets the same area.
        dstRect.inset(-padding / 2, -padding / 2);
        canvas.drawRoundRect(dstRect, cornerRadius, cornerRadius, borderPaint);
        dstRect.inset(padding / 2, padding / 2);

        setImageBitmap(outputBitmap);

        // Each branch reuses one of two prebuilt params objects, whose alignment rules only apply
        // inside a RelativeLayout parent.
        if (alignRight) {
            setLayoutParams(rightLayoutParams);
        } else {
            setLayoutParams(leftLayoutParams);
        }
    }

    public void setCustomDrawCallback(CustomDrawCallback customDrawCallback) {
        this.customDrawCallback = customDrawCallback;
    }

    public interface CustomDrawCallback {
        void onCustomDraw(Canvas canvas, RectF windowRect, float dx, float dy);
    }
}
