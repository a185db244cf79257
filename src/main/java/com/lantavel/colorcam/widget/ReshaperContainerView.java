/*
 * Overlays a list of editable four-cornered stickers on a zoomable image and routes gestures
 * between them and the image. On touch-down the topmost hit sticker becomes the selection and gets
 * a mode from its hit test. Scrolls then drag it, pinches scale it, and a confirmed tap near a
 * sticker's first vertex removes it, while touches on no sticker fall through to the base view's
 * pan. Panning the image or applying a matrix moves every sticker with it, and two listener
 * interfaces report selection, press, move and shape changes. One value animator at a time plays a
 * scale pulse on a single sticker and restores its captured shape when cancelled.
 */
package com.lantavel.colorcam.widget;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.ReshapeOverlay;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReshaperContainerView extends ImageViewTouch {
    /**
     * Only gates the selection pulse played in onDown; the pulse started by animateScale ignores
     * it.
     */
    private boolean animationEnabled = false;

    /**
     * Kept in drawing order: onDraw paints from first to last, so the last entry is on top, and
     * findStickerAt searches from the end to hit that one first.
     */
    private List<ReshapeOverlay> stickers = new ArrayList();
    private ReshaperEventListener eventListener;
    private OnReshaperChangedListener changeListener;
    private ReshapeOverlay selectedSticker;
    /**
     * Written by every onDown and read by onSingleTapConfirmed, so a tap that just selected a
     * different sticker does not also delete one.
     */
    private boolean selectionChanged;
    /**
     * At most one pulse runs at a time; starting a new one, or a new touch-down, cancels the old
     * one.
     */
    private ValueAnimator scaleAnimator;
    /**
     * Stickers highlighted by queueDeselect and waiting for their timed un-highlight; setSelected
     * clears their highlight at once and empties the list.
     */
    private List<ReshapeOverlay> deselectingStickers = new ArrayList();
    /**
     * Delayed un-highlight callbacks are posted with the sticker as token, so they can be dropped
     * for one sticker or all together.
     */
    private Handler handler;

    public interface OnReshaperChangedListener {
        void onStickerChanged(ReshapeOverlay reshapeOverlay);

        void onStickerRemoved(ReshapeOverlay reshapeOverlay);

        void onTransformChanged();
    }

    public interface ReshaperEventListener {
        void onStickerSelectionChanged(ReshapeOverlay reshapeOverlay, ReshapeOverlay reshapeOverlay2);

        void onStickerMoved(ReshapeOverlay reshapeOverlay);

        void onEmptyTouch();

        void onStickerReleased(ReshapeOverlay reshapeOverlay);

        void onClick(ReshapeOverlay reshapeOverlay);

        void onStickerPressed(ReshapeOverlay reshapeOverlay);
    }

    /**
     * Maps time onto a smooth S-curve from 0 to 1: half a sine rise up to 0.5, then the mirrored
     * half up to 1. For example 0.25 gives about 0.354 and 0.75 gives about 0.646, and both
     * branches meet at 0.5.
     */
    class PulseInterpolator implements TimeInterpolator {
        private PulseInterpolator() {
        }

        @Override
        public float getInterpolation(float input) {
            if (((double) input) <= 0.5d) {
                return ((float) Math.sin(((double) input) * 3.141592653589793d)) / 2.0f;
            }
            return ((float) (2.0d - Math.sin(((double) input) * 3.141592653589793d))) / 2.0f;
        }
    }

    /**
     * Goes from the start value to the end value over the first half of the fraction and back to
     * the start over the second half, so the animator finishes where it began.
     */
    class FloatEvaluator implements TypeEvaluator {
        private FloatEvaluator() {
        }

        public Float interpolate(float fraction, Float startValue, Float endValue) {
            // With start 1.0 and end 1.2: fraction 0.25 gives 1.1, 0.5 gives 1.2, 0.75 gives 1.1
            // and 1.0 gives 1.0.
            if (((double) fraction) < 0.5d) {
                return Float.valueOf((((endValue.floatValue() - startValue.floatValue()) * 2.0f) * fraction) + startValue.floatValue());
            }
            return Float.valueOf((((endValue.floatValue() - startValue.floatValue()) * 2.0f) * (1.0f - fraction)) + startValue.floatValue());
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (Float) startValue, (Float) endValue);
        }
    }

    public ReshaperContainerView(Context context) {
        this(context, null);
    }

    public ReshaperContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReshaperContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        // Uses the platform's double-tap slop distance as this view's touch slop, and turns off
        // long-press detection in the gesture detector.
        this.mTouchSlop = ViewConfiguration.get(context).getScaledDoubleTapSlop();
        this.mGestureDetector.setIsLongpressEnabled(false);
        this.mDoubleTapEnabled = true;
        setMinScale(0.5f);
        setMaxScale(2.0f);
        this.handler = new Handler();
    }

    public void setReshaperEventListener(ReshaperEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setOnReshaperChangedListener(OnReshaperChangedListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    @Override
    public void postTranslate(float distanceX, float distanceY) {
        // Pans the image and shifts every sticker by the same distance, so the stickers stay
        // aligned with the image content.
        super.postTranslate(distanceX, distanceY);
        for (ReshapeOverlay sticker : this.stickers) {
            sticker.translate(distanceX, distanceY);
        }
        if (this.changeListener != null) {
            this.changeListener.onTransformChanged();
        }
    }

    @Override
    public void postScale(float scale, float centerX, float centerY) {
        Logger.log("ReshaperContainerView", "postScale:" + scale);
        // Pinch scaling goes to the selected sticker instead of the image, since the base
        // implementation is not called; with no selection a pinch changes nothing here.
        if (this.selectedSticker != null) {
            this.selectedSticker.scale(scale);
            if (this.changeListener != null) {
                this.changeListener.onStickerChanged(this.selectedSticker);
            }
        }
    }

    public void resetSelection() {
        if (this.selectedSticker != null) {
            this.selectedSticker.setHighlighted(false);
            postInvalidate();
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Logger.log("ReshaperContainerView", "onSingleTapConfirmed");
        // If this gesture's touch-down changed the selection, the tap only selects and does not
        // remove anything.
        if (this.selectionChanged) {
            return super.onSingleTapConfirmed(e);
        }
        for (ReshapeOverlay sticker : this.stickers) {
            // Removes only an interactive sticker whose first vertex lies near the tap, and only
            // the first such one in list order.
            if (sticker.isInteractive() && sticker.isNearFirstVertex(e.getX(), e.getY()) && this.stickers.remove(sticker)) {
                postInvalidate();
                if (sticker == this.selectedSticker) {
                    this.selectedSticker = null;
                }
                if (this.changeListener != null) {
                    this.changeListener.onStickerRemoved(sticker);
                }
                if (this.eventListener != null) {
                    this.eventListener.onStickerSelectionChanged(null, null);
                }
                // Leaving the loop right after the removal keeps the for-each iterator from
                // continuing over a list it just modified.
                break;
            }
        }
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        boolean changed;
        // Cancelling restores the pulsing sticker's starting shape through the animator's cancel
        // listener before this touch hit-tests it.
        if (this.scaleAnimator != null && this.scaleAnimator.isStarted()) {
            this.scaleAnimator.cancel();
        }
        Log.i("ReshaperContainerView", "onDown");
        // Lets onScroll discard the first scroll delta of this gesture.
        this.firstScroll = false;
        ReshapeOverlay sticker = findStickerAt(e);
        // Selection counts as changed only when a sticker other than the current one is hit: none
        // selected and A hit gives true, A selected and A hit gives false, A selected and nothing
        // hit gives false, A selected and B hit gives true.
        if (this.selectedSticker == null && sticker != null) {
            changed = true;
        } else if (sticker == null || sticker.equals(this.selectedSticker)) {
            changed = false;
        } else {
            changed = true;
        }
        this.selectionChanged = changed;
        // Called even when nothing was hit, so touching empty space deselects the current sticker
        // and reports that to the listener.
        setSelected(sticker);
        if (this.selectedSticker != null) {
            int action = this.selectedSticker.hitTest(e.getX(), e.getY());
            // 256 means the point is outside every touch area of the sticker
            if (action != 256) {
                this.selectedSticker.setMode(action);
                this.selectedSticker.setHighlighted(true);
                postInvalidate();
                if (this.eventListener != null) {
                    this.eventListener.onStickerPressed(this.selectedSticker);
                }
            }
        } else if (this.eventListener != null) {
            this.eventListener.onEmptyTouch();
        }
        // Pulses the newly selected sticker from 1.0 up to 1.2 and back to 1.0 over 300 ms.
        if (this.selectionChanged && this.animationEnabled) {
            animateStickerScale(sticker, 1.0f, 1.2f, 300);
        }
        return super.onDown(e);
    }

    @Override
    public boolean onUp(MotionEvent e) {
        Log.i("ReshaperContainerView", "onUp");
        if (this.selectedSticker != null) {
            // Resetting the mode to 256 sends later scrolls and flings to the image until the next
            // touch-down sets a mode again.
            this.selectedSticker.setMode(256);
            postInvalidate();
            if (this.eventListener != null) {
                this.eventListener.onStickerReleased(this.selectedSticker);
            }
        }
        return super.onUp(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.i("ReshaperContainerView", "onSingleTapUp");
        if (this.selectedSticker == null) {
            return super.onSingleTapUp(e);
        }
        // A release whose hit-test result has bit 2048 set reports a click and consumes the tap;
        // any other release puts the sticker back in mode 256.
        if ((this.selectedSticker.hitTest(e.getX(), e.getY()) & 2048) == 2048) {
            if (this.eventListener != null) {
                this.eventListener.onClick(this.selectedSticker);
            }
            return true;
        }
        this.selectedSticker.setMode(256);
        postInvalidate();
        return super.onSingleTapUp(e);
    }

    // Set once the first scroll event after a touch-down has been received; that event moves nothing.
    boolean firstScroll;

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        Log.d("ReshaperContainerView", "dx:" + dx + "dy:" + dy);
        float moveX = 0.0f;
        float moveY = 0.0f;
        // The first scroll event after onDown moves nothing; from the second on, the sticker
        // follows the negated deltas, because the gesture detector reports distance as previous
        // minus current position.
        if (!this.firstScroll) {
            this.firstScroll = true;
        } else {
            moveX = -dx;
            moveY = -dy;
        }
        // Without a selected sticker in an active mode the scroll pans the image, which through
        // postTranslate also moves every sticker.
        if (this.selectedSticker == null || this.selectedSticker.getMode() == 256) {
            return super.onScroll(e1, e2, dx, dy);
        }
        if (this.scaleAnimator != null && this.scaleAnimator.isStarted()) {
            this.scaleAnimator.cancel();
        }
        this.selectedSticker.onDrag(moveX, moveY);
        postInvalidate();
        if (this.eventListener != null) {
            this.eventListener.onStickerMoved(this.selectedSticker);
        }
        if (this.changeListener != null) {
            this.changeListener.onStickerChanged(this.selectedSticker);
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.i("ReshaperContainerView", "onFling");
        // A fling during sticker manipulation is swallowed, so the image does not fling under the
        // finger.
        if (this.selectedSticker == null || this.selectedSticker.getMode() == 256) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stickers draw after the image, each inside its own save and restore, so canvas changes
        // made by one do not carry over to the next.
        for (ReshapeOverlay sticker : this.stickers) {
            canvas.save();
            sticker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // The base view sees every event, but the return value depends on the selection
        // afterwards; when a touch-down selects no sticker this returns false, and Android then
        // stops sending this view the rest of that gesture.
        super.onTouchEvent(event);
        return getSelected() != null;
    }

    /**
     * Builds the four corners clockwise from top-left; a rect of (0, 0, 100, 50) gives (0,0),
     * (100,0), (100,50), (0,50).
     */
    public ReshapeOverlay addStickerFromRect(String string, RectF image, boolean imagePreview) {
        List<PointF> shape = new ArrayList();
        shape.add(new PointF(image.left, image.top));
        shape.add(new PointF(image.right, image.top));
        shape.add(new PointF(image.right, image.bottom));
        shape.add(new PointF(image.left, image.bottom));
        return addSticker(string, shape, imagePreview);
    }

    public ReshapeOverlay addSticker(String resourcePath, List<PointF> shape, boolean imagePreview) {
        Logger.log("ReshaperContainerView", "addSticker: ");
        this.mUserScaled = false;
        // The new overlay is only returned, not added to stickers; the caller must pass it to
        // addStickerView or attachStickerView before it is drawn or hit-tested.
        ReshapeOverlay sticker = new ReshapeOverlay(getContext());
        sticker.setVertices(shape);
        sticker.setLocked(imagePreview);
        sticker.label = resourcePath;
        postInvalidate();
        return sticker;
    }

    public void addStickerView(ReshapeOverlay sticker) {
        attachStickerView(sticker, true);
    }

    public void attachStickerView(ReshapeOverlay stickerView, boolean selectAttached) {
        this.stickers.add(stickerView);
        if (selectAttached) {
            setSelected(stickerView);
        }
        postInvalidate();
    }

    /**
     * Highlights the sticker now and clears the highlight about one second later, unless
     * setSelected clears it first.
     */
    public void queueDeselect(ReshapeOverlay sticker) {
        this.deselectingStickers.add(sticker);
        sticker.setHighlighted(true);
        scheduleHighlightHide(sticker);
    }

    public void removeAllStickers() {
        Log.i("ReshaperContainerView", "removeAllStickers");
        this.stickers.clear();
        this.deselectingStickers.clear();
        // A null token matches every pending un-highlight callback, so all of them are dropped.
        this.handler.removeCallbacksAndMessages(null);
        setSelected(null);
        invalidate();
    }

    public void removeSticker(ReshapeOverlay sticker) {
        if (this.stickers.remove(sticker)) {
            // Only this sticker's pending un-highlight callback is dropped; those for other
            // stickers stay scheduled.
            this.handler.removeCallbacksAndMessages(sticker);
            postInvalidate();
        }
    }

    public ReshapeOverlay getSelected() {
        return this.selectedSticker;
    }

    private ReshapeOverlay findStickerAt(MotionEvent e) {
        ReshapeOverlay result = null;
        // Searches from the top-drawn sticker down and returns the first interactive hit; if only
        // non-interactive stickers are hit, the last one checked, which is the lowest in drawing
        // order, is returned.
        int i = this.stickers.size() - 1;
        while (i >= 0) {
            ReshapeOverlay sticker = (ReshapeOverlay) this.stickers.get(i);
            if (sticker.hitTest(e.getX(), e.getY()) != 256) {
                if (sticker.isInteractive()) {
                    return sticker;
                }
                result = sticker;
            }
            i--;
        }
        return result;
    }

    public void setStretchMode(boolean stretch) {
        for (ReshapeOverlay sticker : this.stickers) {
            sticker.setShowControls(!stretch);
        }
        postInvalidate();
    }

    public void setSelected(ReshapeOverlay sticker) {
        // Stickers still waiting on queueDeselect lose their highlight at once.
        if (!this.deselectingStickers.isEmpty()) {
            for (ReshapeOverlay s : this.deselectingStickers) {
                s.setHighlighted(false);
            }
            this.deselectingStickers.clear();
        }
        ReshapeOverlay prev = this.selectedSticker;
        // The previous selection is un-highlighted only when it differs from the new one, so
        // reselecting the same sticker keeps it lit.
        if (!(this.selectedSticker == null || this.selectedSticker.equals(sticker))) {
            this.selectedSticker.setHighlighted(false);
        }
        if (sticker != null) {
            sticker.setHighlighted(true);
            // Selecting a sticker cancels every pending timed un-highlight, including those of
            // stickers not in deselectingStickers.
            this.handler.removeCallbacksAndMessages(null);
        }
        postInvalidate();
        this.selectedSticker = sticker;
        // The listener is told on every call, even when the selection did not change.
        if (this.eventListener != null) {
            this.eventListener.onStickerSelectionChanged(sticker, prev);
        }
    }

    public void applyMatrix(Matrix m) {
        for (ReshapeOverlay sticker : this.stickers) {
            sticker.transform(m);
        }
        postInvalidate();
        if (this.changeListener != null) {
            this.changeListener.onTransformChanged();
        }
    }

    private void scheduleHighlightHide(ReshapeOverlay sticker) {
        this.handler.removeCallbacksAndMessages(sticker);
        // The sticker is the callback token, and any earlier callback for it is removed first, so
        // only the latest timer runs.
        this.handler.postAtTime(() -> {
            sticker.setHighlighted(false);
            postInvalidate();
        }, sticker, SystemClock.uptimeMillis() + 1000);
    }

    public boolean isAnimating() {
        return this.scaleAnimator != null && this.scaleAnimator.isStarted();
    }

    public float findFitScale(ReshapeOverlay sticker, RectF bounds) {
        float toScale = 1.5f;
        int scale = 15;
        // Tries scales 1.5, 1.4 and so on down to 1.0 on a new overlay built from the sticker, and
        // returns the first scale at which every vertex lies inside bounds. If 1.5 and 1.4 push a
        // vertex out but 1.3 fits, 1.3 is returned, and if none fits, 1.0 is returned. Counting in
        // integer tenths keeps float error from building up.
        while (scale >= 10) {
            boolean inside = true;
            toScale = ((float) scale) / 10.0f;
            ReshapeOverlay copy = new ReshapeOverlay(sticker);
            copy.scale(toScale);
            Iterator<PointF> iterator = copy.getVertices().iterator();
            while (iterator.hasNext()) {
                PointF point = (PointF) iterator.next();
                if (!bounds.contains(point.x, point.y)) {
                    inside = false;
                    break;
                }
            }
            if (!inside) {
                scale--;
            } else {
                return toScale;
            }
        }
        return toScale;
    }

    /**
     * Pulses the sticker from scale to toScale and back; returns the matrix of its end state
     * (scaled by scale about its centre), which the caller applies to a copy of the sticker.
     */
    public Matrix animateScale(ReshapeOverlay sticker, float scale, float toScale) {
        float[] v = sticker.getVertexArray();
        Matrix end = new Matrix();
        // The pivot is the mean of the first four vertices; corners (0,0), (100,0), (100,50),
        // (0,50) give a centre of (50, 25).
        end.setScale(scale, scale, (v[0] + v[2] + v[4] + v[6]) / 4, (v[1] + v[3] + v[5] + v[7]) / 4);
        animateStickerScale(sticker, scale, toScale, 500);
        return end;
    }

    private ValueAnimator createScaleAnimator(float from, float to, int duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration((long) duration);
        valueAnimator.setInterpolator(new PulseInterpolator());
        valueAnimator.setEvaluator(new FloatEvaluator());
        return valueAnimator;
    }

    private void animateStickerScale(ReshapeOverlay sticker, float scale, float toScale, int duration) {
        if (this.scaleAnimator != null) {
            // Cancelling lets the cancel listener put the old sticker back to its starting shape.
            this.scaleAnimator.cancel();
        }
        this.scaleAnimator = createScaleAnimator(scale, toScale, duration);
        // Captured before the animator starts, this shape is the base that every frame scales from
        // and what cancellation puts back.
        List originalScaledShape = sticker.getVertices();
        this.scaleAnimator.addUpdateListener(animation -> {
            float animatedScale = (Float) animation.getAnimatedValue();
            // Each frame starts again from the captured shape and applies the current animated
            // scale to it.
            sticker.setVerticesCopy(originalScaledShape);
            sticker.scale(animatedScale);
            if (this.changeListener != null) {
                this.changeListener.onStickerChanged(sticker);
            }
            postInvalidate();
        });
        this.scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Nothing is restored on a normal end: the last frame, where the evaluator returns the
            // start value, leaves the sticker at that scale of its captured shape.
            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancellation puts the captured shape back unscaled, whatever scale the last
                // frame applied.
                sticker.setVerticesCopy(originalScaledShape);
                if (ReshaperContainerView.this.changeListener != null) {
                    ReshaperContainerView.this.changeListener.onStickerChanged(sticker);
                }
                ReshaperContainerView.this.postInvalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        this.scaleAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are removed before end(), so jumping to the final value no longer reshapes the
        // sticker or calls the change listener after the view is detached.
        if (this.scaleAnimator != null) {
            this.scaleAnimator.removeAllUpdateListeners();
            this.scaleAnimator.removeAllListeners();
            this.scaleAnimator.end();
        }
    }
}
