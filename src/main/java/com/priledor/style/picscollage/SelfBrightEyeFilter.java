/*
 * Lifts tones and raises contrast around both eyes in one GPU pass. process leaves the frame alone
 * when sharpness is zero or below. Otherwise it turns sharpness into a level from 0 to 1, and the
 * drawPerFace callback sets the shader uniforms from the face points before drawing. The shader
 * gives full strength within 0.6 of the radius of the nearer eye and fades to none at the radius.
 */
package com.priledor.style.picscollage;

import android.opengl.GLES20;

/**
 * Bright eyes: around each eye (a circle as wide as the eye) the tones are lifted and the
 * contrast raised by the sharpness (0..100).
 */
public class SelfBrightEyeFilter extends BaseFilter {
    /**
     * At level 1 the contrast factor is 1.4 and the lift is 0.12, so grey 0.5 becomes 0.62 and 0.7
     * becomes 0.2*1.4+0.62 = 0.90.
     */
    private static final String SHADER = "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp vec2 aspect;\n" +
            "uniform highp vec2 leftEye;\n" +
            "uniform highp vec2 rightEye;\n" +
            "uniform highp float radius;\n" +
            "uniform lowp float level;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float dl = length((textureCoordinate - leftEye) * aspect);\n" +
            "    float dr = length((textureCoordinate - rightEye) * aspect);\n" +
            "    float inside = 1.0 - smoothstep(radius * 0.6, radius, min(dl, dr));\n" +
            "    vec3 bright = clamp((color.rgb - 0.5) * (1.0 + 0.4 * level) + 0.5 + 0.12 * level, 0.0, 1.0);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, bright, inside), color.a);\n" +
            "}";

    private volatile float sharpness;

    @Override
    protected void initProgram() {
        buildProgram(SHADER);
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    public Frame process(Frame frame) {
        super.process(frame);
        if (sharpness <= 0f) {
            return frame;
        }
        // Sharpness 50 gives level 0.5, and anything above 100 is held at 1.
        final float level = Math.min(1f, sharpness / 100f);
        return drawPerFace(frame, facePoints(frame), (points, width, height) -> {
            // Scaling y offsets by height/width puts both axes in units of the width, so the
            // circle stays round in pixels. Math.max(1, width) keeps a zero width from dividing by
            // zero.
            float aspect = height / (float) Math.max(1, width);
            // Eye centers and corners of the 106-point layout.
            float[] left = point(points, 74);
            float[] right = point(points, 77);
            float[] leftOuter = point(points, 52);
            float[] leftInner = point(points, 55);
            // The radius is the distance between two left-eye corner points in those units, so the
            // right eye's circle is sized by the left eye too.
            float radius = (float) Math.hypot(leftInner[0] - leftOuter[0], (leftInner[1] - leftOuter[1]) * aspect);
            GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "aspect"), 1f, aspect);
            GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "leftEye"), left[0], left[1]);
            GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "rightEye"), right[0], right[1]);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "radius"), radius);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "level"), level);
        });
    }
}
