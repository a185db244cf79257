/*
 * Feeds the shader a circle around the first detected face. When the frame comes from a
 * DetectionSource, its detection result is read, and the first face's rectangle becomes a
 * normalised centre and squared radius before drawing. Frames from any other source draw with the
 * uniforms already set. The shader text is read from a raw resource.
 */
package com.priledor.style.picscollage;

import android.graphics.Rect;
import android.opengl.GLES20;

import com.sensetime.stmobile.model.STHumanAction;

public class FaceExcludeFilter extends GlProgramFilter {
    private float[] center = new float[2];
    private float radiusSquare;
    private boolean hasFace = false;
    private int radiusSquareLocation;
    private int centerLocation;
    private int hasFaceLocation;

    FaceExcludeFilter() {
        super(RawResourceReader.readRawResource(AppResources2.ShaderNameTable.face_exclude));
    }

    @Override
    public void onInit() {
        super.onInit();
        centerLocation = GLES20.glGetUniformLocation(getProgram(), "center");
        radiusSquareLocation = GLES20.glGetUniformLocation(getProgram(), "radiusSquare");
        hasFaceLocation = GLES20.glGetUniformLocation(getProgram(), "hasFace");
        // Pushes the current fields so state set before the program existed reaches the shader.
        updateUniforms();
    }

    private void updateUniforms() {
        setVec2(centerLocation, center);
        setFloat(radiusSquareLocation, radiusSquare);
        setFloat(hasFaceLocation, hasFace ? 1 : 0);
    }

    @Override
    public FilterNode.Frame render(FilterNode.Frame frame) {
        FilterNode.Frame result;
        if (!(frame.getSource() instanceof DetectionSource)) {
            result = super.render(frame);
        } else {
            final int width = frame.getWidth();
            final int height = frame.getHeight();
            DetectionSource detectionSource = (DetectionSource) frame.getSource();
            detectionSource.reset();
            FaceDetector.DetectResult detectResult = detectionSource.getResult();
            // No result or zero faces turns the face flag off, so the shader does not keep an old
            // circle.
            if (detectResult == null || detectResult.getFaceCount() == 0) {
                clearFace();
            } else {
                Rect rect;
                // Only the first face is used. Results that are not
                // FacePPDetector.FaceDetectResult are cast to STHumanAction, so any other
                // DetectResult type would throw ClassCastException.
                if (detectResult instanceof FacePPDetector.FaceDetectResult) {
                    rect = ((FacePPDetector.FaceDetectResult) detectResult).faces[0].getBounds();
                } else {
                    rect = ((STHumanAction) detectResult).getMobileFaces()[0].getRect().getRect();
                }
                // A null rectangle leaves the previous face state untouched.
                if (rect != null) {
                    updateFace(detectResult, width, height);
                }
            }
            result = super.render(frame);
        }
        return result;
    }

    private void updateFace(FaceDetector.DetectResult detectResult, int width, int height) {
        hasFace = true;

        Rect rect;
        if (detectResult instanceof FacePPDetector.FaceDetectResult) {
            rect = ((FacePPDetector.FaceDetectResult) detectResult).faces[0].getBounds();
        } else {
            rect = ((STHumanAction) detectResult).getMobileFaces()[0].getRect().getRect();
        }
        // Example: a 1000x2000 frame with rect (200, 400, 600, 1000) gives edges 0.2/0.6 across
        // and 0.2/0.5 down, centre (0.4, 0.35), and half-sides 0.2 and 0.15, so radiusSquare
        // becomes 0.0225.
        float left = rect.left / (float) width;
        float right = rect.right / (float) width;
        float top = rect.top / (float) height;
        float bottom = rect.bottom / (float) height;

        float offsetX = Math.abs(right - left);
        float offsetY = Math.abs(bottom - top);
        center[0] = (left + right) / 2;
        center[1] = (top + bottom) / 2;
        // Half the shorter side is used, so the circle fits inside the face box.
        radiusSquare = Math.min(offsetX / 2, offsetY / 2);
        radiusSquare *= radiusSquare;

        updateUniforms();
    }

    private void clearFace() {
        hasFace = false;
        updateUniforms();
    }
}
