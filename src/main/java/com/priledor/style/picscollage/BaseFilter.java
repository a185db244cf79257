package com.priledor.style.picscollage;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STPoint;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the face reshaping filters (narrow nose, narrow face, mouth width, lip blur, thin, width,
 * thickness, wrinkle, bright eyes). The helpers read the faces of the frame's source and draw one
 * full-frame pass of the program per face, each pass reading the previous one's output.
 */
public abstract class BaseFilter extends BaseGlFilter {

    /** Sets a face's uniforms before its pass; points are the face's landmarks in 0..1 texture space. */
    protected interface FaceUniforms {
        void apply(float[] points, int width, int height);
    }

    /**
     * The landmarks of each face found in the frame's source, as x, y pairs in frame pixels: the
     * 106 points of a SenseTime result or the points of a Face++ result. Empty without faces.
     */
    protected static List<float[]> facePoints(Frame frame) {
        List<float[]> faces = new ArrayList<>();
        if (!(frame.getSource() instanceof DetectionSource)) {
            return faces;
        }
        DetectionSource source = (DetectionSource) frame.getSource();
        source.reset();
        FaceDetector.DetectResult result = source.getResult();
        if (result instanceof STHumanAction) {
            STHumanAction action = (STHumanAction) result;
            for (int i = 0; i < action.faceCount && action.faces != null && i < action.faces.length; i++) {
                STPoint[] points = action.faces[i].face106 == null ? null : action.faces[i].face106.getPoints_array();
                if (points != null && points.length > 0) {
                    float[] xy = new float[points.length * 2];
                    for (int p = 0; p < points.length; p++) {
                        xy[p * 2] = points[p].getX();
                        xy[p * 2 + 1] = points[p].getY();
                    }
                    faces.add(xy);
                }
            }
        } else if (result instanceof FacePPDetector.FaceDetectResult) {
            FacePPDetector.FaceInfo[] infos = ((FacePPDetector.FaceDetectResult) result).faces;
            for (int i = 0; infos != null && i < infos.length; i++) {
                PointF[] points = infos[i].points;
                if (points != null && points.length > 0) {
                    float[] xy = new float[points.length * 2];
                    for (int p = 0; p < points.length; p++) {
                        xy[p * 2] = points[p].x;
                        xy[p * 2 + 1] = points[p].y;
                    }
                    faces.add(xy);
                }
            }
        }
        return faces;
    }

    /**
     * One pass of the program per face (the program's attributes and sampler are the ones found by
     * initProgram); the input frame comes back unchanged without faces.
     */
    protected Frame drawPerFace(Frame frame, List<float[]> faces, FaceUniforms uniforms) {
        if (faces.isEmpty()) {
            return frame;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        GLES20.glUseProgram(program);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        int input = frame.getTextureId();
        for (int index = 0; index < faces.size(); index++) {
            if (textures.size() <= index) {
                textures.add(FramebufferCache.obtain(width, height));
            } else if (textures.get(index).width != width || textures.get(index).height != height) {
                FramebufferCache.recycle(textures.get(index));
                textures.set(index, FramebufferCache.obtain(width, height));
            }
            bindAndClear(textures.get(index).framebuffer, width, height);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, index == 0 ? input : textures.get(index - 1).texture);
            GLES20.glUniform1i(textureLocation, 3);
            float[] pixels = faces.get(index);
            float[] normalized = new float[pixels.length];
            for (int i = 0; i + 1 < pixels.length; i += 2) {
                normalized[i] = pixels[i] / width;
                normalized[i + 1] = pixels[i + 1] / height;
            }
            uniforms.apply(normalized, width, height);
            ((Buffer) vertexBuffer).clear();
            ((Buffer) vertexBuffer.put(VERTEX_COORDS)).position(0);
            GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            ((Buffer) texCoordBuffer).clear();
            ((Buffer) texCoordBuffer.put(TEXTURE_COORDS)).position(0);
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return createFrame(frame.getSource(), textures.get(faces.size() - 1).texture, width, height);
    }

    /** Builds the program from the warp vertex shader and the fragment shader and finds the common locations. */
    protected void buildProgram(String fragmentShader) {
        program = GlUtils.createProgram(GlProgramFilter.VERTEX_SHADER, fragmentShader);
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        texCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
    }

    /** Point i of the landmarks (x, y pairs), or the last point when the face has fewer. */
    protected static float[] point(float[] points, int i) {
        int n = points.length / 2;
        int k = Math.min(i, n - 1);
        return new float[]{points[k * 2], points[k * 2 + 1]};
    }

    /** Fragment shader source of a face warp: each of the count moves pulls a round area along. */
    protected static String warpShader(int count) {
        return "precision highp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform highp vec2 aspect;\n" +
                "uniform highp vec2 origins[" + count + "];\n" +
                "uniform highp vec2 targets[" + count + "];\n" +
                "uniform highp float radii[" + count + "];\n" +
                "void main() {\n" +
                "    vec2 coord = textureCoordinate;\n" +
                "    for (int i = 0; i < " + count + "; i++) {\n" +
                "        vec2 d = (coord - origins[i]) * aspect;\n" +
                "        float r = radii[i];\n" +
                "        float dist = length(d);\n" +
                "        if (r > 0.0 && dist < r) {\n" +
                "            float ratio = (r * r - dist * dist) / (r * r);\n" +
                "            coord = coord - (targets[i] - origins[i]) * ratio * ratio;\n" +
                "        }\n" +
                "    }\n" +
                "    gl_FragColor = texture2D(inputImageTexture, coord);\n" +
                "}";
    }

    /**
     * Sets the uniforms of warpShader: moves of origin toward target (0..1 texture space), each over
     * a round area of the radius (in texture widths).
     */
    protected void setWarps(float[] origins, float[] targets, float[] radii, int width, int height) {
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "aspect"), 1f, height / (float) Math.max(1, width));
        GLES20.glUniform2fv(GLES20.glGetUniformLocation(program, "origins"), radii.length, origins, 0);
        GLES20.glUniform2fv(GLES20.glGetUniformLocation(program, "targets"), radii.length, targets, 0);
        GLES20.glUniform1fv(GLES20.glGetUniformLocation(program, "radii"), radii.length, radii, 0);
    }
}
