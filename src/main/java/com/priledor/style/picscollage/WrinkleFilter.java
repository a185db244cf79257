/*
 * When a frame has faces and the intensity is above 0, renders one blurred copy of the frame and
 * then draws each face with a shader. The shader blends toward the blur inside an ellipse fitted
 * to that face's landmark bounding box. The blend weight is intensity × inside mask × skin mask,
 * so edges and strong detail, where the original and the blur differ a lot, stay sharp.
 */
package com.priledor.style.picscollage;

import android.opengl.GLES20;

import java.util.List;

/**
 * Wrinkle removal: inside each face (an ellipse over its contour) the skin is mixed with its
 * blurred copy where the two differ little, by the intensity (0..100).
 */
public class WrinkleFilter extends BaseFilter {
    /**
     * The inside mask fades from 1 to 0 between 0.8 and 1.0 of the ellipse radius. The skin mask
     * is 1 below a colour difference of 0.04 and 0 above 0.2. Clamping the radius to at least
     * 0.0001 avoids a division by zero for a flat bounding box.
     */
    private static final String SHADER = "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D blurredTexture;\n" +
            "uniform highp vec2 center;\n" +
            "uniform highp vec2 radius;\n" +
            "uniform lowp float intensity;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 blurred = texture2D(blurredTexture, textureCoordinate);\n" +
            "    vec2 d = (textureCoordinate - center) / max(radius, vec2(0.0001));\n" +
            "    float inside = 1.0 - smoothstep(0.8, 1.0, length(d));\n" +
            "    float skin = 1.0 - smoothstep(0.04, 0.2, length(color.rgb - blurred.rgb));\n" +
            "    gl_FragColor = vec4(mix(color.rgb, blurred.rgb, intensity * inside * skin), color.a);\n" +
            "}";

    private final GaussianBlurFilter blur = new GaussianBlurFilter(6);
    /**
     * volatile, so that process reads a value set from another thread.
     */
    private volatile float intensity;

    @Override
    protected void initProgram() {
        buildProgram(SHADER);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    public Frame process(Frame frame) {
        super.process(frame);
        List<float[]> faces = facePoints(frame);
        if (intensity <= 0f || faces.isEmpty()) {
            return frame;
        }
        final int blurred = blur.render(frame).getTextureId();
        // An intensity of 50 gives a blend of 0.5; anything over 100 is clamped to 1.
        final float level = Math.min(1f, intensity / 100f);
        return drawPerFace(frame, faces, (points, width, height) -> {
            // The bounds start inverted (min 1, max 0) so that the first point sets them. This
            // assumes interleaved x,y landmarks in the 0..1 texture space the shader compares them
            // with.
            float minX = 1f;
            float minY = 1f;
            float maxX = 0f;
            float maxY = 0f;
            for (int i = 0; i + 1 < points.length; i += 2) {
                minX = Math.min(minX, points[i]);
                maxX = Math.max(maxX, points[i]);
                minY = Math.min(minY, points[i + 1]);
                maxY = Math.max(maxY, points[i + 1]);
            }
            // Binds the blurred copy to unit 4 and points the sampler at it; the uniform locations
            // are looked up by name for every face.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blurred);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "blurredTexture"), 4);
            GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "center"), (minX + maxX) / 2f, (minY + maxY) / 2f);
            GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "radius"), (maxX - minX) / 2f, (maxY - minY) / 2f);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "intensity"), level);
        });
    }

    @Override
    public void release() {
        super.release();
        // The blur filter belongs to this filter, so it is released here too.
        blur.release();
    }
}
