/*
 * Base detector with no-op defaults: init returns null, detect returns an empty result with zero
 * faces, and setParam only records values in params. create always returns a FacePPDetector;
 * subclasses override these methods.
 */
package com.priledor.style.picscollage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FaceDetector {
    protected Map<String, Object> params = new HashMap<>();

    public static FaceDetector create() {
        return new FacePPDetector();
    }

    public String init(Context context, int sourceType) {
        return null;
    }

    public void setParam(String key, Object value) {
        params.put(key, value);
    }

    public DetectResult detect(Object data, int width, int height) {
        return new DetectResult();
    }

    public void release() {

    }

    public static class DetectResult {
        public int getFaceCount() {
            return 0;
        }

        /**
         * The base result has nothing to transform and returns null.
         */
        public DetectResult transformResult(Orientation inputOri, int outFrameWidth, int outFrameHeight, int inputTexRotation, int outputRotation, boolean flipVertical) {
            return null;
        }
    }
}
