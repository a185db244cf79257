/*
 * Lets Android property animation tween Matrix values by blending each of the nine matrix entries
 * linearly between the start matrix and the end matrix.
 */
package com.priledor.style.picscollage;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public class MatrixEvaluator implements TypeEvaluator {

    private final float[] fromValues = new float[9];
    private final float[] toValues = new float[9];
    private final Matrix result = new Matrix();

    @Override
    public Object evaluate(float fraction, Object from, Object to) {
        return interpolateMatrix(fraction, (Matrix) from, (Matrix) to);
    }

    /**
     * Each entry becomes from + (to - from) × fraction, so 0 to 8 at fraction 0.25 gives 2. Every
     * call overwrites and returns the same result Matrix.
     */
    public Matrix interpolateMatrix(float fraction, Matrix from, Matrix to) {
        from.getValues(fromValues);
        to.getValues(toValues);

        for (int i = 0; i < 9; i++) {
            toValues[i] -= fromValues[i];
            toValues[i] = toValues[i] * fraction + fromValues[i];
        }

        result.setValues(toValues);
        return result;
    }
}
