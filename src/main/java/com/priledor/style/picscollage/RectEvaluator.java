package com.priledor.style.picscollage;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

/**
 * Animates a Rect by interpolating each edge on its own.
 */
public class RectEvaluator implements TypeEvaluator {
    /**
     * When null, a new Rect is returned on every evaluate call. When non-null,
     * reusableRect will be modified and returned on every evaluate.
     */
    private Rect reusableRect;

    /**
     * Construct a RectEvaluator that returns a new Rect on every evaluate call.
     * To avoid creating an object for each evaluate call,
     * {@link RectEvaluator#RectEvaluator(Rect)} should be used
     * whenever possible.
     */
    public RectEvaluator() {
    }

    /**
     * Constructs a RectEvaluator that modifies and returns <code>rectToReuse</code>
     * in {@link #evaluate(float, Object, Object)} calls.
     * The value returned from
     * {@link #evaluate(float, Object, Object)} should not be cached because it will change
     * over time as the object is reused on each call.
     * 
     * @param rectToReuse A Rect to be modified and returned by evaluate.
     */
    public RectEvaluator(Rect rectToReuse) {
        reusableRect = rectToReuse;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return this.interpolate(fraction, (Rect) startValue, (Rect) endValue);
    }

    /**
     * This function returns the result of linearly interpolating the start and
     * end Rect.
     *
     * @param fraction The fraction from the starting to the ending values
     * @param startValue The start Rect
     * @param endValue The end Rect
     * @return A linear interpolation between the start and end values, given the
     *         <code>fraction</code> parameter.
     */
    public Rect interpolate(float fraction, Rect startValue, Rect endValue) {
        // Each delta is truncated toward zero. Left 0 to 10 at fraction 0.25 gives 2, and 10 to 0
        // gives 8.
        int left = startValue.left + (int)((endValue.left - startValue.left) * fraction);
        int top = startValue.top + (int)((endValue.top - startValue.top) * fraction);
        int right = startValue.right + (int)((endValue.right - startValue.right) * fraction);
        int bottom = startValue.bottom + (int)((endValue.bottom - startValue.bottom) * fraction);
        if (reusableRect == null) {
            return new Rect(left, top, right, bottom);
        } else {
            // Every call returns the same instance, so earlier results change with later calls.
            reusableRect.set(left, top, right, bottom);
            return reusableRect;
        }
    }
}
