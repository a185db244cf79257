/*
 * Warps detected faces in a GPU image pipeline by drawing a full-frame quad once per face with a
 * fragment shader loaded from a raw resource. The shader is fed fourteen landmark positions and a
 * strength value. initProgram must run first to build the program and look up its handles. process
 * then reads the detection result from the frame's source and hands the faces to renderFaces. Each
 * face is drawn into its own framebuffer from the inherited textures list and samples the previous
 * face's output, so the last framebuffer carries every face's edit and becomes the texture of the
 * returned frame.
 */
package com.priledor.style.picscollage;

import android.opengl.GLES20;

import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STMobile106;

import java.nio.Buffer;

public class BeautyFilter extends BaseFilter {

    /**
     * Handle of the shader's level uniform, loaded from strength before every draw.
     */
    private int levelLocation;
    /**
     * Warp amount, level / 100 from setLevel; it stays 0 until setLevel is called, since Java
     * zeroes fields.
     */
    private float strength;

    /**
     * Handles of uniforms location0 to location13, each receiving one normalised landmark pair.
     * glGetUniformLocation yields -1 for a name the shader does not use, and uniform calls on -1
     * are ignored by GL.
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
    private int location12;
    private int location13;
    /**
     * Scratch array reused for every face: 14 (x, y) pairs, with pair k at [2k] and [2k+1] going
     * to uniform locationk.
     */
    private float[] pointCoords = new float[28];


    @Override
    protected void initProgram() {
        // Pass-through vertex shader: positions are used as given and only the xy of the texture
        // coordinate reaches the fragment shader as textureCoordinate.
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
                AppResources2.ShaderNameTable.self_narrow_nose_fragment);
        // Attribute and uniform handles can only be queried on the program id returned here, so
        // the lookups below must stay after this call.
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
        location12 = GLES20.glGetUniformLocation(program, "location12");
        location13 = GLES20.glGetUniformLocation(program, "location13");
    }

    @Override
    public Frame process(Frame frame) {
        super.process(frame);
        // do render
        if (frame.getSource() instanceof DetectionSource) {
            ((DetectionSource) frame.getSource()).reset();
            // Only a DetectionSource carries face data. reset() is called before the result is
            // read, and the result is cast to STHumanAction, so a source holding another result
            // type would throw ClassCastException.
            STHumanAction humanAction = (STHumanAction) ((DetectionSource) frame.getSource()).getResult();
            // With no result or no faces there is nothing to warp, so the input frame passes on
            // and no GL state is touched.
            if (humanAction == null ||
                    humanAction.faceCount == 0) {
                return frame;
            }
            int width = frame.getWidth();
            int height = frame.getHeight();
            // The program and both attribute arrays must be active before renderFaces, which only
            // sets pointers and uniforms and draws.
            GLES20.glUseProgram(program);
            int textureId = frame.getTextureId();
            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glEnableVertexAttribArray(texCoordLocation);
            FramebufferTexture current = renderFaces(humanAction, width, height, textureId);
            // Null means some face lacked landmark data; any framebuffers already drawn are
            // dropped and the original frame is returned, with GL state restored as on the success
            // path.
            if (current == null) {
                GLES20.glDisableVertexAttribArray(positionLocation);
                GLES20.glDisableVertexAttribArray(texCoordLocation);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                return frame;
            }

            // Disabling the arrays and binding framebuffer 0 sends later draws to the default
            // framebuffer instead of the last face's framebuffer.
            GLES20.glDisableVertexAttribArray(positionLocation);
            GLES20.glDisableVertexAttribArray(texCoordLocation);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // do render end
            return createFrame(frame.getSource(), current.texture, width, height);
        } else {
            // Frames from other sources pass through unchanged.
            return frame;
        }
    }

    /**
     * Draws one pass per face in order and returns the last pass's framebuffer, or null as soon as
     * a face has an empty point array. Pass i reads pass i-1's texture: with three faces the input
     * feeds framebuffer 0, 0 feeds 1, 1 feeds 2, and framebuffer 2 is returned.
     */
    private FramebufferTexture renderFaces(STHumanAction humanAction, int width, int height, int textureId) {
        for (int index = 0; index < humanAction.faceCount; index++) {
            STMobile106 face106 = humanAction.faces[index].face106;
            if (humanAction.faces[index].extraFacePoints.length < 1 ||
                    face106.getPoints_array().length < 1) {
                return null;
            }
            // Framebuffers are created lazily, one per face index at the current frame size, and
            // reused while the size stays.
            if ((textures.size() - 1) < index) {
                // The test equals textures.size() <= index, and index grows from 0 by one, so the
                // add lands at the end; e.g. size 1 at index 1 appends a second framebuffer.
                textures.add(index, FramebufferCache.obtain(width, height));
            } else if (textures.get(index).width != width || textures.get(index).height != height) {
                // A cached framebuffer of another size goes back to FramebufferCache before a
                // frame-sized one takes its slot.
                FramebufferCache.recycle(textures.get(index));
                textures.set(index, FramebufferCache.obtain(width, height));
            }
            int framebuffer = textures.get(index).framebuffer;
            bindAndClear(framebuffer, width, height);
            // The source is bound on unit 3 and the sampler uniform is set to 3 below; the two
            // must match or the shader samples another unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            if (index == 0) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            } else {
                // Later faces read the previous pass, so earlier faces' edits carry into this one.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures.get(index - 1).texture);
            }
            // 传入变量名
            GLES20.glUniform1i(textureLocation, 3);

            // Pixel positions are divided by the frame size to give fractions, e.g. x 360 in a
            // 720-wide frame is sent as 0.5.
            pointCoords[0] = face106.getPoints_array()[74].getX() / width;
            pointCoords[1] = face106.getPoints_array()[74].getY() / height;
            pointCoords[2] = face106.getPoints_array()[77].getX() / width;
            pointCoords[3] = face106.getPoints_array()[77].getY() / height;
            pointCoords[4] = face106.getPoints_array()[46].getX() / width;
            pointCoords[5] = face106.getPoints_array()[46].getY() / height;
            pointCoords[6] = face106.getPoints_array()[80].getX() / width;
            pointCoords[7] = face106.getPoints_array()[80].getY() / height;
            pointCoords[8] = face106.getPoints_array()[81].getX() / width;
            pointCoords[9] = face106.getPoints_array()[81].getY() / height;
            pointCoords[10] = face106.getPoints_array()[82].getX() / width;
            pointCoords[11] = face106.getPoints_array()[82].getY() / height;
            pointCoords[12] = face106.getPoints_array()[83].getX() / width;
            pointCoords[13] = face106.getPoints_array()[83].getY() / height;
            pointCoords[14] = face106.getPoints_array()[90].getX() / width;
            pointCoords[15] = face106.getPoints_array()[90].getY() / height;
            pointCoords[16] = face106.getPoints_array()[10].getX() / width;
            pointCoords[17] = face106.getPoints_array()[10].getY() / height;
            pointCoords[18] = face106.getPoints_array()[22].getX() / width;
            pointCoords[19] = face106.getPoints_array()[22].getY() / height;
            pointCoords[20] = face106.getPoints_array()[13].getX() / width;
            pointCoords[21] = face106.getPoints_array()[13].getY() / height;
            pointCoords[22] = face106.getPoints_array()[19].getX() / width;
            pointCoords[23] = face106.getPoints_array()[19].getY() / height;
            pointCoords[24] = face106.getPoints_array()[7].getX() / width;
            pointCoords[25] = face106.getPoints_array()[7].getY() / height;
            pointCoords[26] = face106.getPoints_array()[25].getX() / width;
            pointCoords[27] = face106.getPoints_array()[25].getY() / height;
            // 传递顶点坐标
            ((Buffer) vertexBuffer).clear();
            ((Buffer) vertexBuffer.put(VERTEX_COORDS)).position(0);
            // GL reads the client array from its current position, so each buffer is refilled and
            // rewound to 0 first; the casts make clear and position resolve to the java.nio.Buffer
            // methods.
            GLES20.glVertexAttribPointer(positionLocation, 2,
                    GLES20.GL_FLOAT, false,
                    0, vertexBuffer);
            // 传递纹理坐标
            ((Buffer) texCoordBuffer).clear();
            ((Buffer) texCoordBuffer.put(TEXTURE_COORDS)).position(0);
            GLES20.glVertexAttribPointer(texCoordLocation, 2,
                    GLES20.GL_FLOAT, false,
                    0, texCoordBuffer);

            // Uniform locationk gets pair k of pointCoords, so the order here must follow the
            // order in which the points were stored above.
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
            GLES20.glUniform2f(location12, pointCoords[24], pointCoords[25]);
            GLES20.glUniform2f(location13, pointCoords[26], pointCoords[27]);
            // Strength is resent each pass, so a setLevel between frames takes effect on the next
            // draw.
            GLES20.glUniform1f(levelLocation, strength);

            // 绘制两个三角形，共4个顶点
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        // The last face's framebuffer holds the combined result; faceCount is at least 1 here
        // because process returns early on 0.
        return textures.get(humanAction.faceCount - 1);
    }

    @Override
    public void release() {
        // Only the base cleanup runs; this class adds no GL objects beyond the inherited program
        // and textures list.
        super.release();
    }


    /**
     * Divides as float, so level 50 gives 0.5 and level 7 gives 0.07 rather than 0.
     */
    public void setLevel(int level) {
        this.strength = level / 100F;
    }
}
