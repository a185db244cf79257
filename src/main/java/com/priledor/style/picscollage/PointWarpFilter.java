/*
 * Warps each detected face by redrawing the frame through a shader that reads fourteen landmark
 * positions and a strength value as uniforms. process only acts when the frame comes from a
 * DetectionSource whose result has at least one face; otherwise the input frame is returned
 * untouched. drawFacePoints renders the faces as a chain: the first face reads the input texture,
 * each later face reads the previous face's output, and the last output becomes the new frame. One
 * framebuffer texture per face index is kept in the inherited textures list and reused across
 * calls, and the value from setStrength is read on each draw.
 */
package com.priledor.style.picscollage;

import android.opengl.GLES20;

import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STMobile106;
import com.sensetime.stmobile.model.STPoint;

import java.nio.Buffer;

public class PointWarpFilter extends BaseGlFilter {
    /**
     * Location of the shader's level uniform, which is fed from strength.
     */
    private int strengthLocation;
    /**
     * Locations of the uniforms location0 to location13, set in that order from the landmarks
     * picked in drawFacePoints.
     */
    private int point0Location;
    private int point1Location;
    private int point2Location;
    private int point3Location;
    private int point4Location;
    private int point5Location;
    private int point6Location;
    private int point7Location;
    private int point8Location;
    private int point9Location;
    private int point10Location;
    private int point11Location;
    private int point12Location;
    private int point13Location;
    /**
     * Scale set by setStrength, a percentage divided by 100.
     */
    private float strength;

    /**
     * Scratch array reused for every face; drawFacePoints fills only its first 28 entries, one x,y
     * pair for each of the 14 uniforms.
     */
    private float[] pointCoords = new float[31 * 2];

    @Override
    protected void initProgram() {
        // The fragment shader is read from a raw resource, so the uniform names looked up below
        // must exist in it; a missing name gives location -1, and GL ignores uniform calls on -1.
        program = GlUtils.createProgram(
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                RawResourceReader.readRawResource(AppResources2.shaderNames.self_short_face_fragment)
        );
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        texCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        strengthLocation = GLES20.glGetUniformLocation(program, "level");
        point0Location=GLES20.glGetUniformLocation(program,"location0");
        point1Location=GLES20.glGetUniformLocation(program,"location1");
        point2Location=GLES20.glGetUniformLocation(program,"location2");
        point3Location=GLES20.glGetUniformLocation(program,"location3");
        point4Location=GLES20.glGetUniformLocation(program,"location4");
        point5Location=GLES20.glGetUniformLocation(program,"location5");
        point6Location=GLES20.glGetUniformLocation(program,"location6");
        point7Location=GLES20.glGetUniformLocation(program,"location7");
        point8Location=GLES20.glGetUniformLocation(program,"location8");
        point9Location=GLES20.glGetUniformLocation(program,"location9");
        point10Location=GLES20.glGetUniformLocation(program,"location10");
        point11Location=GLES20.glGetUniformLocation(program,"location11");
        point12Location=GLES20.glGetUniformLocation(program,"location12");
        point13Location=GLES20.glGetUniformLocation(program,"location13");
    }

    @Override
    public Frame process(Frame inputFrame) {
        super.process(inputFrame);
        Source source = inputFrame.getSource();
        // reset is called on the source before its result is read, and the result is cast to
        // STHumanAction, so any other result type would throw a ClassCastException here.
        if (source instanceof DetectionSource) {
            ((DetectionSource) source).reset();
            STHumanAction humanAction = (STHumanAction) ((DetectionSource) source).getResult();
            if (humanAction == null) {
                return inputFrame;
            }
            if (humanAction.faceCount == 0) {
                return inputFrame;
            }
            int imageWidth = inputFrame.getWidth();
            int imageHeight = inputFrame.getHeight();
            // The program has to be in use before drawFacePoints sets its uniforms, because
            // glUniform calls apply to the current program.
            GLES20.glUseProgram(program);
            int inputTexture = inputFrame.getTextureId();
            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glEnableVertexAttribArray(texCoordLocation);
            Texture result = drawFacePoints(humanAction, imageWidth, imageHeight, inputTexture);
            // A null result means some face had an empty landmark array, and the input frame is
            // then returned as is.
            if (result != null) {
                GLES20.glDisableVertexAttribArray(positionLocation);
                GLES20.glDisableVertexAttribArray(texCoordLocation);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                inputFrame = createFrame(source, result.texture, imageWidth, imageHeight);
            }
        }
        return inputFrame;
    }

    /**
     * Returns the texture drawn for the last face, or null if any face lacks landmarks. For two
     * faces, face 0 reads inputTexture and draws into textures[0], then face 1 reads textures[0]
     * and draws into textures[1], and textures[1] is returned. Each face needs its own framebuffer
     * because a texture cannot be sampled while it is the render target.
     */
    private Texture drawFacePoints(STHumanAction humanAction, int imageWidth, int imageHeight, int inputTexture) {
        Texture outputTexture = null;
        for (int i = 0; i < humanAction.faceCount; i++) {
            STMobile106 face = humanAction.faces[i].face106;
            STPoint[] pointsArray = face.getPoints_array();
            STPoint[] temp = humanAction.faces[i].extraFacePoints;
            if (temp.length < 1 || pointsArray.length < 1) {
                return null;
            }

            // One framebuffer per face index, added when first needed. Since i rises from 0 and
            // the list only grows, index i exists after this check. A texture of another size than
            // the frame is replaced.
            if (textures.size() - 1< i) {
                textures.add(i, FramebufferCache.obtain(imageWidth, imageHeight));
            } else if (textures.get(i).width != imageWidth || textures.get(i).height != imageHeight) {
                FramebufferCache.recycle(textures.get(i));
                textures.set(i, FramebufferCache.obtain(imageWidth, imageHeight));
            }
            outputTexture = textures.get(i);
            bindAndClear(outputTexture.framebuffer, imageWidth, imageHeight);
            //绑定纹理
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            // Chaining makes the warps add up, so each face is drawn over the result of the faces
            // before it.
            if (i == 0) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
            } else {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures.get(i - 1).texture);
            }
            GLES20.glUniform1i(textureLocation, 3);

            //计算点坐标参数
            pointCoords[0] = pointsArray[3].getX() / imageWidth;
            pointCoords[1] = pointsArray[3].getY() / imageHeight;
            pointCoords[2] = pointsArray[16].getX() / imageWidth;
            pointCoords[3] = pointsArray[16].getY() / imageHeight;
            pointCoords[4] = pointsArray[29].getX() / imageWidth;
            pointCoords[5] = pointsArray[29].getY() / imageHeight;
            pointCoords[6] = pointsArray[46].getX() / imageWidth;
            pointCoords[7] = pointsArray[46].getY() / imageHeight;
            pointCoords[8] = pointsArray[74].getX() / imageWidth;
            pointCoords[9] = pointsArray[74].getY() / imageHeight;
            pointCoords[10] = pointsArray[77].getX() / imageWidth;
            pointCoords[11] = pointsArray[77].getY() / imageHeight;
            pointCoords[12] = pointsArray[84].getX() / imageWidth;
            pointCoords[13] = pointsArray[84].getY() / imageHeight;
            pointCoords[14] = pointsArray[90].getX() / imageWidth;
            pointCoords[15] = pointsArray[90].getY() / imageHeight;
            pointCoords[16] = pointsArray[10].getX() / imageWidth;
            pointCoords[17] = pointsArray[10].getY() / imageHeight;
            pointCoords[18] = pointsArray[22].getX() / imageWidth;
            pointCoords[19] = pointsArray[22].getY() / imageHeight;
            pointCoords[20] = pointsArray[13].getX() / imageWidth;
            pointCoords[21] = pointsArray[13].getY() / imageHeight;
            pointCoords[22] = pointsArray[19].getX() / imageWidth;
            pointCoords[23] = pointsArray[19].getY() / imageHeight;
            pointCoords[24] = pointsArray[7].getX() / imageWidth;
            pointCoords[25] = pointsArray[7].getY() / imageHeight;
            pointCoords[26] = pointsArray[25].getX() / imageWidth;
            pointCoords[27] = pointsArray[25].getY() / imageHeight;

            //传入点坐标参数
            ((Buffer) vertexBuffer).clear();
            ((Buffer) vertexBuffer.put(VERTEX_COORDS)).position(0);
            GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            ((Buffer) texCoordBuffer).clear();
            ((Buffer) texCoordBuffer.put(TEXTURE_COORDS)).position(0);
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
            // Each pair in pointCoords goes to one uniform, from entries 0 and 1 for location0 to
            // entries 26 and 27 for location13.
            GLES20.glUniform2f(point0Location,pointCoords[0],pointCoords[1]);
            GLES20.glUniform2f(point1Location,pointCoords[2],pointCoords[3]);
            GLES20.glUniform2f(point2Location,pointCoords[4],pointCoords[5]);
            GLES20.glUniform2f(point3Location,pointCoords[6],pointCoords[7]);
            GLES20.glUniform2f(point4Location,pointCoords[8],pointCoords[9]);
            GLES20.glUniform2f(point5Location,pointCoords[10],pointCoords[11]);
            GLES20.glUniform2f(point6Location,pointCoords[12],pointCoords[13]);
            GLES20.glUniform2f(point7Location,pointCoords[14],pointCoords[15]);
            GLES20.glUniform2f(point8Location,pointCoords[16],pointCoords[17]);
            GLES20.glUniform2f(point9Location,pointCoords[18],pointCoords[19]);
            GLES20.glUniform2f(point10Location,pointCoords[20],pointCoords[21]);
            GLES20.glUniform2f(point11Location,pointCoords[22],pointCoords[23]);
            GLES20.glUniform2f(point12Location,pointCoords[24],pointCoords[25]);
            GLES20.glUniform2f(point13Location,pointCoords[26],pointCoords[27]);
            // The same strength applies to every face.
            GLES20.glUniform1f(strengthLocation, strength);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        // After the loop this is the texture at index faceCount - 1, the one the last face was
        // drawn into.
        return textures.get(humanAction.faceCount - 1);
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Takes a percentage, so 50 becomes 0.5 for the level uniform; values outside 0 to 100 are
     * passed on unclamped.
     */
    public void setStrength(int strength) {
        this.strength = strength / 100.0f;
    }
}
