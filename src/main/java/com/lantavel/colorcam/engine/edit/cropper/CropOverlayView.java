/*
 * Holds the crop window and the image bounds in view pixels and keeps the window inside those
 * bounds. setBounds computes the bounds from the image's corner points, and setCropWindowLimits
 * derives the minimum size. setInitialAttributeValues takes the options and pads the window in
 * from the bounds only if bounds already exist, so setBounds must come first for that padding to
 * apply. A touch-down picks which edges a drag moves, and each move then shifts or resizes the
 * window through drag, limited by the bounds, the minimum size, snapping and the fixed ratio.
 * onDraw dims the bounds outside the window and draws the guidelines, border and corner marks.
 */
package com.lantavel.colorcam.engine.edit.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop window drawn over the photo: the area outside it is dimmed, and it is moved by
 * dragging inside it and resized by dragging its corners or edges. It stays inside the image's
 * bounds (given as its corner points in view coordinates), is never smaller than the minimum
 * crop size, and keeps aspectRatioX:aspectRatioY while the ratio is fixed.
 */
public class CropOverlayView extends View {

    /** Shape of the crop window. */
    public enum CropShape {
        RECTANGLE, OVAL
    }

    /**
     * Smallest crop in image pixels; setCropWindowLimits turns it into view pixels.
     */
    private static final float MIN_CROP_IMAGE_PX = 40f;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    /**
     * 24 dp: how far from an edge a touch still grabs it. Each corner mark is drawn at 0.6 of this
     * length.
     */
    private final float touchRadius;

    /**
     * Crop window in view pixels; getCropWindowRect hands out a copy, so callers cannot change it.
     */
    private final RectF window = new RectF();
    private final RectF bounds = new RectF();
    private CropShape cropShape = CropShape.RECTANGLE;
    private boolean guidelines = true;
    private boolean showOverlay = true;
    private float snapRadius;
    /**
     * Minimum window size in view pixels, 1 until setCropWindowLimits is called.
     */
    private float minWidth = 1f;
    private float minHeight = 1f;
    private boolean fixAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    // drag state: which edges move (both of one axis = move)
    private boolean dragLeft;
    private boolean dragTop;
    private boolean dragRight;
    private boolean dragBottom;
    /**
     * True from an accepted down until up or cancel; it also forces the guidelines to show.
     */
    private boolean dragging;
    /**
     * Pointer position of the last event; moves are applied as deltas from it.
     */
    private float lastX;
    private float lastY;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24f * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2f * density);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(4f * density);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setColor(0xAAFFFFFF);
        guidelinePaint.setStrokeWidth(1f * density);
        backgroundPaint.setColor(0x99000000);
    }

    public void setInitialAttributeValues(CropImageOptions options) {
        guidelines = options.guidelines;
        snapRadius = options.snapRadius;
        showOverlay = options.showCropOverlay;
        // Padding is taken from the bounds, so without bounds the window is left as it is.
        // Example: bounds 1000×800 with ratio 0.1 give pads of 100 and 80 and the window (100, 80,
        // 900, 720).
        if (bounds.width() > 0 && bounds.height() > 0) {
            float padX = bounds.width() * options.initialCropWindowPaddingRatio;
            float padY = bounds.height() * options.initialCropWindowPaddingRatio;
            window.set(bounds.left + padX, bounds.top + padY, bounds.right - padX, bounds.bottom - padY);
        }
        invalidate();
    }

    public void setCropShape(CropShape shape) {
        cropShape = shape;
        invalidate();
    }

    /**
     * The view size and the image pixels per view pixel; the window is kept at least the
     * minimum crop size in image pixels.
     */
    public void setCropWindowLimits(int viewWidth, int viewHeight, float scaleX, float scaleY) {
        // The 40 px minimum is divided by image pixels per view pixel, so a scale of 2 gives a
        // minWidth of 20 view pixels. The 0.0001 floor avoids dividing by zero, and the view size
        // caps the result.
        minWidth = Math.min(viewWidth, MIN_CROP_IMAGE_PX / Math.max(scaleX, 0.0001f));
        minHeight = Math.min(viewHeight, MIN_CROP_IMAGE_PX / Math.max(scaleY, 0.0001f));
    }

    /**
     * The image's corner points (x, y pairs) in view coordinates; the window stays inside them.
     */
    public void setBounds(float[] points, int viewWidth, int viewHeight) {
        float l = Float.MAX_VALUE;
        float t = Float.MAX_VALUE;
        float r = -Float.MAX_VALUE;
        float b = -Float.MAX_VALUE;
        // The min and max over the x, y pairs give the axis-aligned box around the corners, which
        // also works for a rotated image. A trailing odd value is ignored, and an empty array
        // leaves left beyond right, which makes the bounds empty.
        for (int i = 0; i + 1 < points.length; i += 2) {
            l = Math.min(l, points[i]);
            r = Math.max(r, points[i]);
            t = Math.min(t, points[i + 1]);
            b = Math.max(b, points[i + 1]);
        }
        // Clipped to the view, since parts of the image may lie off screen.
        bounds.set(Math.max(0, l), Math.max(0, t), Math.min(viewWidth, r), Math.min(viewHeight, b));
        // The first bounds also become the window; later bounds only pull the existing window back
        // inside.
        if (window.isEmpty()) {
            window.set(bounds);
        } else {
            clampWindow();
        }
        invalidate();
    }

    /** Whether the aspect ratio is fixed. */
    public boolean isFixAspectRatio() {
        return fixAspectRatio;
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixAspectRatio = fixed;
        // Turning the ratio on reshapes the window at once; turning it off keeps the window as it
        // is.
        if (fixed) {
            applyAspectRatio();
        }
        invalidate();
    }

    public void setAspectRatioX(int x) {
        if (x <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        aspectRatioX = x;
        if (fixAspectRatio) {
            applyAspectRatio();
        }
    }

    public void setAspectRatioY(int y) {
        if (y <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        aspectRatioY = y;
        if (fixAspectRatio) {
            applyAspectRatio();
        }
    }

    public int getAspectRatioX() {
        return aspectRatioX;
    }

    public int getAspectRatioY() {
        return aspectRatioY;
    }

    public void setCropWindowRect(RectF rect) {
        window.set(rect);
        clampWindow();
        // The window is clamped first and then reshaped to the ratio, which may grow it to the
        // largest window of that ratio.
        if (fixAspectRatio) {
            applyAspectRatio();
        }
        invalidate();
    }

    public RectF getCropWindowRect() {
        return new RectF(window);
    }

    /** The largest window of the ratio inside the image, centered on the current window. */
    private void applyAspectRatio() {
        // Without bounds the current window is the area to fit in; with neither there is nothing
        // to fit.
        RectF area = bounds.isEmpty() ? new RectF(window) : new RectF(bounds);
        if (area.isEmpty()) {
            return;
        }
        float ratio = aspectRatioX / (float) aspectRatioY;
        float w = area.width();
        // Tries full width first, else full height. Example: an area of 1000×800 at 1:1 gives h
        // 1000 > 800, so the window is 800×800; at 16:9 it is 1000×562.5.
        float h = w / ratio;
        if (h > area.height()) {
            h = area.height();
            w = h * ratio;
        }
        float cx = window.isEmpty() ? area.centerX() : window.centerX();
        float cy = window.isEmpty() ? area.centerY() : window.centerY();
        // Centers on the window, then slides it back inside. Example: cx 950 with w 800 in an area
        // from 0 to 1000 gives min(550, 200) = 200, so left is 200.
        float l = Math.max(area.left, Math.min(cx - w / 2f, area.right - w));
        float t = Math.max(area.top, Math.min(cy - h / 2f, area.bottom - h));
        window.set(l, t, l + w, t + h);
        invalidate();
    }

    private void clampWindow() {
        if (bounds.isEmpty()) {
            return;
        }
        // Shrinks the window to fit, then slides it inside at its size. Example: a window at left
        // 950 with width 200 in bounds 0–1000 moves to left 800.
        float w = Math.min(window.width(), bounds.width());
        float h = Math.min(window.height(), bounds.height());
        float l = Math.max(bounds.left, Math.min(window.left, bounds.right - w));
        float t = Math.max(bounds.top, Math.min(window.top, bounds.bottom - h));
        window.set(l, t, l + w, t + h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each near flag is true within touchRadius of that edge's line. insideX and
                // insideY widen the window by touchRadius, so a grab just outside an edge still
                // counts.
                boolean nearLeft = Math.abs(x - window.left) < touchRadius;
                boolean nearRight = Math.abs(x - window.right) < touchRadius;
                boolean nearTop = Math.abs(y - window.top) < touchRadius;
                boolean nearBottom = Math.abs(y - window.bottom) < touchRadius;
                boolean insideX = x > window.left - touchRadius && x < window.right + touchRadius;
                boolean insideY = y > window.top - touchRadius && y < window.bottom + touchRadius;
                // A down outside returns false, so the gesture goes to other views.
                if (!insideX || !insideY) {
                    return false;
                }
                // A small window may be near both edges: the nearer half decides.
                dragLeft = nearLeft && (!nearRight || x < window.centerX());
                dragRight = nearRight && !dragLeft;
                dragTop = nearTop && (!nearBottom || y < window.centerY());
                dragBottom = nearBottom && !dragTop;
                if (!dragLeft && !dragRight && !dragTop && !dragBottom) {
                    // Inside the window: move it.
                    dragLeft = dragRight = dragTop = dragBottom = true;
                }
                dragging = true;
                lastX = x;
                lastY = y;
                // Stops parents from taking the gesture mid-drag; this is undone on up or cancel.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves without an accepted down are still consumed but change nothing.
                if (dragging) {
                    drag(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                invalidate();
                return true;
            default:
                return false;
        }
    }

    private void drag(float dx, float dy) {
        // Without bounds the view itself is the limit. With all four flags set this is a move,
        // whose offset is clamped so the whole window stays inside: left 10 in an area starting at
        // 0 with dx −30 gives ndx −10.
        RectF area = bounds.isEmpty() ? new RectF(0, 0, getWidth(), getHeight()) : bounds;
        if (dragLeft && dragRight && dragTop && dragBottom) {
            float ndx = Math.max(area.left - window.left, Math.min(dx, area.right - window.right));
            float ndy = Math.max(area.top - window.top, Math.min(dy, area.bottom - window.bottom));
            window.offset(ndx, ndy);
            return;
        }
        RectF next = new RectF(window);
        if (dragLeft) {
            // Each dragged edge is clamped to the area and kept at least the minimum size away
            // from its opposite edge.
            next.left = Math.max(area.left, Math.min(next.left + dx, next.right - minWidth));
        }
        if (dragRight) {
            next.right = Math.min(area.right, Math.max(next.right + dx, next.left + minWidth));
        }
        if (dragTop) {
            next.top = Math.max(area.top, Math.min(next.top + dy, next.bottom - minHeight));
        }
        if (dragBottom) {
            next.bottom = Math.min(area.bottom, Math.max(next.bottom + dy, next.top + minHeight));
        }
        // Snapping runs after clamping and only for dragged edges: with a radius of 3, a left edge
        // at area.left + 2 jumps to area.left.
        if (snapRadius > 0) {
            if (dragLeft && next.left - area.left < snapRadius) next.left = area.left;
            if (dragRight && area.right - next.right < snapRadius) next.right = area.right;
            if (dragTop && next.top - area.top < snapRadius) next.top = area.top;
            if (dragBottom && area.bottom - next.bottom < snapRadius) next.bottom = area.bottom;
        }
        if (fixAspectRatio) {
            float ratio = aspectRatioX / (float) aspectRatioY;
            boolean horizontal = dragLeft || dragRight;
            boolean vertical = dragTop || dragBottom;
            // An edge drag sets the other axis from the ratio, and for a corner the larger of |dx|
            // and |dy| decides. Example: at 3:2, dragging the right edge to width 300 gives height
            // 200, measured down from the top.
            if (horizontal && (!vertical || Math.abs(dx) >= Math.abs(dy))) {
                float h = next.width() / ratio;
                if (dragTop) {
                    next.top = next.bottom - h;
                } else {
                    next.bottom = next.top + h;
                }
            } else {
                float w = next.height() * ratio;
                if (dragLeft) {
                    next.left = next.right - w;
                } else {
                    next.right = next.left + w;
                }
            }
            // If the reshaped window would leave the area or fall below the minimum, the whole
            // step is dropped and the window stays as it was.
            if (!area.contains(next) || next.width() < minWidth || next.height() < minHeight) {
                return;
            }
        }
        window.set(next);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (window.isEmpty()) {
            return;
        }
        if (showOverlay) {
            // With EVEN_ODD filling, the area around the window is darkened and the window itself
            // is left clear.
            Path outside = new Path();
            outside.setFillType(Path.FillType.EVEN_ODD);
            RectF area = bounds.isEmpty() ? new RectF(0, 0, getWidth(), getHeight()) : bounds;
            outside.addRect(area, Path.Direction.CW);
            if (cropShape == CropShape.OVAL) {
                outside.addOval(window, Path.Direction.CW);
            } else {
                outside.addRect(window, Path.Direction.CW);
            }
            canvas.drawPath(outside, backgroundPaint);
        }
        // The thirds lines are shown while dragging even when guidelines are off.
        if (guidelines || dragging) {
            float w3 = window.width() / 3f;
            float h3 = window.height() / 3f;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(window.left + w3 * i, window.top, window.left + w3 * i, window.bottom, guidelinePaint);
                canvas.drawLine(window.left, window.top + h3 * i, window.right, window.top + h3 * i, guidelinePaint);
            }
        }
        if (cropShape == CropShape.OVAL) {
            canvas.drawOval(window, borderPaint);
        } else {
            canvas.drawRect(window, borderPaint);
        }
        // Each corner mark is an L shape with legs 0.6 × touchRadius long.
        float c = touchRadius * 0.6f;
        canvas.drawLine(window.left, window.top, window.left + c, window.top, cornerPaint);
        canvas.drawLine(window.left, window.top, window.left, window.top + c, cornerPaint);
        canvas.drawLine(window.right, window.top, window.right - c, window.top, cornerPaint);
        canvas.drawLine(window.right, window.top, window.right, window.top + c, cornerPaint);
        canvas.drawLine(window.left, window.bottom, window.left + c, window.bottom, cornerPaint);
        canvas.drawLine(window.left, window.bottom, window.left, window.bottom - c, cornerPaint);
        canvas.drawLine(window.right, window.bottom, window.right - c, window.bottom, cornerPaint);
        canvas.drawLine(window.right, window.bottom, window.right, window.bottom - c, cornerPaint);
    }
}
