/*
 * Reshapes the mouth region of each detected face by drawing a full-frame quad through a shader
 * read from a raw resource. Twelve landmark positions are sent per face: two from the 106-point
 * set and ten from the extra face points. initProgram resolves the handles that process and
 * renderFaces rely on. Faces are drawn one after another into per-face framebuffers held in the
 * inherited textures list, each sampling the previous one, and the final framebuffer's texture
 * becomes the output frame. setLevel stores the negated, scaled strength sent with every draw.
 */
package com.priledor.style.picscollage;

import android.opengl.GLES20;

import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STMobile106;
import com.sensetime.stmobile.model.STPoint;

import java.nio.Buffer;

public class MouthWidthFilter extends BaseFilter {

    /**
     * Handle of the level uniform, written from strength on each draw.
     */
    private int levelLocation;
    /**
     * Value sent as level: the negation of setLevel's argument over 100, and 0 before any setLevel
     * call.
     */
    private float strength;

    /**
     * Handles of location0 to location11; uniform locationk receives pointCoords pair k. A name
     * absent from the shader gives -1, and GL ignores uniform writes to -1.
     */
    private int location0;
    private int location1;
    private int location2;
    private int location3;
    private int location4;
    private int location5;
    private int location6;
    private int location7;
    private int location8;
    private int location9;
    private int location10;
    private int location11;
    /**
     * Per-face scratch storage for 12 (x, y) pairs, reused to avoid allocating on every frame.
     */
    private float[] pointCoords = new float[24];


    @Override
    protected void initProgram() {
        // Vertex stage passes position straight to gl_Position and hands inputTextureCoordinate.xy
        // to the fragment stage.
        String vs = "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}";
        String fs = RawResourceReader.readRawResource(
                AppResources2.ShaderNameTable.self_mouth_width_fragment);
        // Every handle lookup below needs the program id created here, so they must follow it.
        program = GlUtils.createProgram(vs, fs);

        // 传递坐标数据
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        texCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        levelLocation = GLES20.glGetUniformLocation(program, "level");

        location0 = GLES20.glGetUniformLocation(program, "location0");
        location1 = GLES20.glGetUniformLocation(program, "location1");
        location2 = GLES20.glGetUniformLocation(program, "location2");
        location3 = GLES20.glGetUniformLocation(program, "location3");
        location4 = GLES20.glGetUniformLocation(program, "location4");
        location5 = GLES20.glGetUniformLocation(program, "location5");
        location6 = GLES20.glGetUniformLocation(program, "location6");
        location7 = GLES20.glGetUniformLocation(program, "location7");
        location8 = GLES20.glGetUniformLocation(program, "location8");
        location9 = GLES20.glGetUniformLocation(program, "location9");
        location10 = GLES20.glGetUniformLocation(program, "location10");
        location11 = GLES20.glGetUniformLocation(program, "location11");
    }

    @Override
    public Frame process(Frame frame) {
        super.process(frame);
        // do render
        if (frame.getSource() instanceof DetectionSource) {
            ((DetectionSource) frame.getSource()).reset();
            // Only a DetectionSource yields face data; reset() runs before getResult(), whose
            // value must be an STHumanAction or the cast throws.
            STHumanAction humanAction = (STHumanAction) ((DetectionSource) frame.getSource()).getResult();
            // A missing result or zero faces returns the input frame before any GL call.
            if (humanAction == null ||
                    humanAction.faceCount == 0) {
                return frame;
            }
            int width = frame.getWidth();
            int height = frame.getHeight();
            // renderFaces assumes this program is in use and both attribute arrays are enabled.
            GLES20.glUseProgram(program);
            int textureId = frame.getTextureId();
            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glEnableVertexAttribArray(texCoordLocation);
            FramebufferTexture current = renderFaces(humanAction, width, height, textureId);
            // Null means a face had an empty point array; the frame is returned as it came in and
            // the partial passes are discarded.
            if (current == null) {
                return frame;
            }

            // Restores the default framebuffer and disables the arrays so later drawing does not
            // land in this filter's last framebuffer.
            GLES20.glDisableVertexAttribArray(positionLocation);
            GLES20.glDisableVertexAttribArray(texCoordLocation);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // do render end
            return createFrame(frame.getSource(), current.texture, width, height);
        } else {
            // Non-detection sources are passed through untouched.
            return frame;
        }
    }

    /**
     * Runs one pass per face and returns the framebuffer of the final pass, or null on the first
     * face whose point arrays are empty. Face 0 samples the frame's texture and face i samples
     * framebuffer i-1, so two faces give input to 0, 0 to 1, and framebuffer 1 is returned.
     */
    private FramebufferTexture renderFaces(STHumanAction humanAction, int width, int height, int textureId) {
        for (int index = 0; index < humanAction.faceCount; index++) {
            STMobile106 face106 = humanAction.faces[index].face106;
            // Extra points are read up to index 131 below, besides two points of the 106-point
            // set.
            STPoint[] extraPoints = humanAction.faces[index].extraFacePoints;
            if (extraPoints.length < 1 || face106.getPoints_array().length < 1) {
                return null;
            }
            // The list grows lazily, one framebuffer per face index, sized to the frame at first
            // use and kept for later frames of that size.
            if ((textures.size() - 1) < index) {
                // size - 1 < index means this index has no slot yet; since indices rise by one
                // from 0, the insert is always at the end of the list.
                textures.add(index, FramebufferCache.obtain(width, height));
            } else if (textures.get(index).width != width || textures.get(index).height != height) {
                // A slot holding another size is recycled through FramebufferCache and refilled at
                // the current size.
                FramebufferCache.recycle(textures.get(index));
                textures.set(index, FramebufferCache.obtain(width, height));
            }
            int framebuffer = textures.get(index).framebuffer;
            bindAndClear(framebuffer, width, height);
            // Unit 3 is used for the source texture, matching the value 3 written to the sampler
            // uniform below.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            if (index == 0) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            } else {
                // Reading the previous face's output chains the passes, so every face's change
                // survives into the result.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures.get(index - 1).texture);
            }
            // 传入变量名
            GLES20.glUniform1i(textureLocation, 3);

            // Dividing by width and height turns pixel positions into 0..1 fractions, e.g. y 640
            // in a 1280-high frame becomes 0.5.
            pointCoords[0] = face106.getPoints_array()[74].getX() / width;
            pointCoords[1] = face106.getPoints_array()[74].getY() / height;
            pointCoords[2] = face106.getPoints_array()[77].getX() / width;
            pointCoords[3] = face106.getPoints_array()[77].getY() / height;
            pointCoords[4] = extraPoints[70].getX() / width;
            pointCoords[5] = extraPoints[70].getY() / height;
            pointCoords[6] = extraPoints[86].getX() / width;
            pointCoords[7] = extraPoints[86].getY() / height;
            pointCoords[8] = extraPoints[73].getX() / width;
            pointCoords[9] = extraPoints[73].getY() / height;
            pointCoords[10] = extraPoints[121].getX() / width;
            pointCoords[11] = extraPoints[121].getY() / height;
            pointCoords[12] = extraPoints[83].getX() / width;
            pointCoords[13] = extraPoints[83].getY() / height;
            pointCoords[14] = extraPoints[131].getX() / width;
            pointCoords[15] = extraPoints[131].getY() / height;
            pointCoords[16] = extraPoints[76].getX() / width;
            pointCoords[17] = extraPoints[76].getY() / height;
            pointCoords[18] = extraPoints[124].getX() / width;
            pointCoords[19] = extraPoints[124].getY() / height;
            pointCoords[20] = extraPoints[80].getX() / width;
            pointCoords[21] = extraPoints[80].getY() / height;
            pointCoords[22] = extraPoints[128].getX() / width;
            pointCoords[23] = extraPoints[128].getY() / height;
            // 传递顶点坐标
            ((Buffer) vertexBuffer).clear();
            ((Buffer) vertexBuffer.put(VERTEX_COORDS)).position(0);
            // Buffers are refilled and rewound to 0 because GL reads client arrays from their
            // current position; the Buffer casts keep the calls on java.nio.Buffer's methods.
            GLES20.glVertexAttribPointer(positionLocation, 2,
                    GLES20.GL_FLOAT, false,
                    0, vertexBuffer);
            // 传递纹理坐标
            ((Buffer) texCoordBuffer).clear();
            ((Buffer) texCoordBuffer.put(TEXTURE_COORDS)).position(0);
            GLES20.glVertexAttribPointer(texCoordLocation, 2,
                    GLES20.GL_FLOAT, false,
                    0, texCoordBuffer);

            // Pair k goes to locationk, so the uniforms follow the same order as the points stored
            // above.
            GLES20.glUniform2f(location0, pointCoords[0], pointCoords[1]);
            GLES20.glUniform2f(location1, pointCoords[2], pointCoords[3]);
            GLES20.glUniform2f(location2, pointCoords[4], pointCoords[5]);
            GLES20.glUniform2f(location3, pointCoords[6], pointCoords[7]);
            GLES20.glUniform2f(location4, pointCoords[8], pointCoords[9]);
            GLES20.glUniform2f(location5, pointCoords[10], pointCoords[11]);
            GLES20.glUniform2f(location6, pointCoords[12], pointCoords[13]);
            GLES20.glUniform2f(location7, pointCoords[14], pointCoords[15]);
            GLES20.glUniform2f(location8, pointCoords[16], pointCoords[17]);
            GLES20.glUniform2f(location9, pointCoords[18], pointCoords[19]);
            GLES20.glUniform2f(location10, pointCoords[20], pointCoords[21]);
            GLES20.glUniform2f(location11, pointCoords[22], pointCoords[23]);
            GLES20.glUniform1f(levelLocation, strength);

            // 绘制两个三角形，共4个顶点
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        // Returns the final pass; faceCount is at least 1 since process returns early on 0 faces.
        return textures.get(humanAction.faceCount - 1);
    }

    @Override
    public void release() {
        // Delegates all cleanup to the base class.
        super.release();
    }

    public void setLevel(float level) {
        // Scales and negates: level 30 becomes strength -0.3, level -20 becomes 0.2.
        this.strength = -level / 100F;
    }
}
