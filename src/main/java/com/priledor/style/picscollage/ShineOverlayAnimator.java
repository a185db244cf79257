/*
 * Plays a two-pass shine over a DrawView: a ValueAnimator drives ShineRenderer's progress from 0
 * to 1 over one second, each update invalidates the view, and draw paints the current frame onto a
 * given canvas. The listener counts finished passes, flips the sweep direction and restarts once
 * after 200 ms, then removes the view from its RelativeLayout parent. The first pass, begun by
 * start, moves the band's head from the middle toward the left edge; the second moves it toward
 * the right edge. The renderer's path, paints and end points are shared between the update
 * listener and draw.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.widget.RelativeLayout;

import com.belbera.zodiac.launcher.customize.DrawView;

public class ShineOverlayAnimator {

    private ValueAnimator animator;
    private ShineRenderer renderer;
    private DrawView drawView;
    private OnFinishListener finishCallback;
    private boolean cancelRequested;
    /**
     * Counts finished passes: after the first it is 1, an odd count that makes the second pass
     * forward; after the second it is 2 and the view is removed.
     */
    private int loopCount;

    public ShineOverlayAnimator(DrawView drawView, int x, int y) {
        this.drawView = drawView;
        renderer = new ShineRenderer(drawView, x, y);
        animator = AnimatorFactory.createAnimator(drawView, new float[]{0.0f, 1.0f});
        animator.setDuration(1000L);
        animator.setInterpolator(AnimatorFactory.INTERPOLATOR);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The interpolated fraction in 0..1 is turned into the head's position by
                // setProgress before the redraw.
                ShineOverlayAnimator.this.renderer.setProgress(valueAnimator.getAnimatedFraction());
                drawView.invalidate();
            }
        });
        animator.addListener(new OverlayAnimatorListener());
    }

    public void start() {
        // forward=false makes the first pass run backward, moving the head toward the left edge.
        renderer.setReversed(false);
        animator.start();
    }

    public void draw(Canvas canvas) {
        renderer.draw(canvas);
    }

    class OverlayAnimatorListener extends AnimatorListenerAdapter {
        private OverlayAnimatorListener() {}

        @Override
        public void onAnimationStart(Animator animator) {
            cancelRequested = false;
            // Undoes the setClear(true) made just before each restart.
            drawView.setClear(false);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Taken only when cancelRequested is set and at least one pass has ended; it notifies
            // finishCallback instead of restarting.
            if (cancelRequested && loopCount >= 1) {
                animator.cancel();
                if (finishCallback != null) {
                    finishCallback.onFinished(ShineOverlayAnimator.this);
                }

                return;
            }

            loopCount++;
            if (loopCount < 2) {
                // The shine effect traverses the entire view 2 times
                // reversing on each finish.
                drawView.setClear(true);
                drawView.invalidate();
                renderer.setReversed(loopCount % 2 == 1);

                // The delay stays set on the animator, so the second pass waits 200 ms after the
                // first ends.
                animator.setStartDelay(200L);
                animator.start();
            } else {
                // When the shining completes,
                // uninstall from the layer stack of the parent view
                RelativeLayout parent = (RelativeLayout) drawView.getParent();
                // The cast needs the parent to be a RelativeLayout; with a null parent the view is
                // not attached and nothing is removed.
                if (parent != null) {
                    parent.removeView(drawView);
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // Cancelling also detaches the view, so a cancelled shine leaves no overlay behind.
            RelativeLayout parent = (RelativeLayout) drawView.getParent();
            if (parent != null) {
                parent.removeView(drawView);
            }
        }
    }

    static class ShineRenderer {

        /**
         * Half-height of the band and radius of its caps and head circle, in pixels.
         */
        private static final int bandRadius = DisplayUtils.dpToPx(12.0f);

        /**
         * Tail of the band, fixed in the constructor; only rightX moves.
         */
        private float leftX;
        private float rightX;
        private float centerY;
        private boolean forward;
        private Paint solidPaint;
        private Paint gradientPaint;
        private Path path;
        private View view;

        public ShineRenderer(View view, int width, int height) {
            this.view = view;

            solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            solidPaint.setColor(0xFFFFFFFF);
            solidPaint.setStyle(Paint.Style.FILL);

            gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            gradientPaint.setColor(0x77FFFFFF);
            gradientPaint.setStyle(Paint.Style.FILL);

            path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);

            // Integer division halves the given values, so 301 gives 150; the band starts with
            // zero length at that point.
            rightX = width / 2;
            centerY = height / 2;
            leftX = rightX;
        }

        public void setProgress(float progress) {
            int sign = forward ? 1 : -1;
            progress = progress * sign;
            // With view width 400 and bandRadius 24: backward at progress 0.5 gives
            // 400*0.5/2+12=112, backward at 1 gives 24, forward at 1 gives 376, keeping the head
            // circle inside the view.
            rightX = view.getWidth() * (1 + progress) / 2 - progress * bandRadius;

            // Rebuilds, for each frame, the rectangle between leftX and rightX, 2*bandRadius tall.
            path.reset();
            path.moveTo(leftX, centerY - bandRadius);
            path.lineTo(rightX, centerY - bandRadius);
            path.lineTo(rightX, centerY + bandRadius);
            path.lineTo(leftX, centerY + bandRadius);
            path.close();
            gradientPaint.setAlpha(200);
        }

        public void draw(Canvas canvas) {
            // The translucent body fades from transparent at leftX to 0x77 white at rightX; both
            // shaders are rebuilt each frame because rightX moves.
            gradientPaint.setShader(new LinearGradient(
                    leftX, centerY,
                    rightX, centerY,
                    0, 0x77FFFFFF,
                    Shader.TileMode.CLAMP));
            // Both stops are opaque white, so the head circle is solid.
            solidPaint.setShader(new LinearGradient(
                    rightX - bandRadius, centerY,
                    rightX + bandRadius, centerY,
                    0xFFFFFFFF, 0xFFFFFFFF,
                    Shader.TileMode.CLAMP));

            canvas.drawPath(path, gradientPaint);
            // Tail cap: forward starts at 90 degrees (bottom) and sweeps clockwise through the
            // left side, backward starts at 270 (top) through the right side, putting the
            // half-circle away from the head.
            canvas.drawArc(new RectF(
                    leftX - bandRadius,
                    centerY - bandRadius,
                    leftX + bandRadius,
                    centerY + bandRadius),
                    forward ? 90.0f : 270.0f, 180.0f,
                    false, gradientPaint);
            canvas.drawCircle(rightX, centerY, bandRadius, solidPaint);
        }

        public void setReversed(boolean reverse) {
            // reverse=true sets forward, so setReversed(true) makes the head move rightward.
            forward = reverse;
        }
    }

    public interface OnFinishListener {
        void onFinished(ShineOverlayAnimator animator);
    }
}
