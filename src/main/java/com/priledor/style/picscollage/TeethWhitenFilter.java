/*
 * Recolours a region of each detected face through a lookup image, in two passes into one output
 * texture. The first pass copies the input frame across the whole output with a passthrough
 * program, so everything outside the drawn region stays as it was. The second pass runs a lookup
 * program that draws, for each face, a 32-vertex triangle strip built from extraFacePoints,
 * sampling the original input and the lookup image together with an intensity uniform. Frames that
 * are not from a DetectionSource, or have no result or no faces, are returned unchanged, and the
 * output texture is kept in the inherited textures list and reused on later calls.
 */
package com.priledor.style.picscollage;

import android.opengl.GLES20;

import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STPoint;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TeethWhitenFilter extends BaseGlFilter {
    /**
     * GL texture made from the lookup image asset, deleted in release.
     */
    private int lookupTexture;
    private int lookupProgram;
    private int lookupPositionLocation;
    private int lookupTexCoordLocation;
    private int lookupImageLocation;
    private int lookupTextureLocation;
    private int intensityLocation;
    private float intensity;

    /**
     * Both buffers hold 4 bytes x 2 x 2 x 16 = 256 bytes, room for 64 floats, which is 32 x,y
     * vertices and matches pointCoords and the 32-vertex draw.
     */
    private FloatBuffer vertexBuffer2 = ByteBuffer.allocateDirect(4 * 2 * 2 * 16).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private FloatBuffer texCoordBuffer4 = ByteBuffer.allocateDirect(4 * 2 * 2 * 16).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private float[] pointCoords = new float[32 * 2];

    @Override
    protected void initProgram() {
        program = GlUtils.createProgram(
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = vec4(texture2D(inputImageTexture, textureCoordinate).rgb, 1.0);\n}");
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        texCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");

        // The lookup image is loaded once, at program setup, and is bound to unit 4 during the
        // second pass.
        lookupTexture = GlUtils.loadTexture(UriImageLoader.getInstance().loadBitmap(FileSources.Source.ASSETS.resolve("lookupFilter/whiteTeethLut.png")), -1, false);

        lookupProgram = GlUtils.createProgram(
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                RawResourceReader.readRawResource(AppResources2.shaderNames.self_teeth_lookup_fragment)
        );
        lookupPositionLocation = GLES20.glGetAttribLocation(lookupProgram, "position");
        lookupTexCoordLocation = GLES20.glGetAttribLocation(lookupProgram, "inputTextureCoordinate");
        lookupImageLocation = GLES20.glGetUniformLocation(lookupProgram, "inputImageTexture");
        lookupTextureLocation = GLES20.glGetUniformLocation(lookupProgram, "lookupTexture");
        intensityLocation = GLES20.glGetUniformLocation(lookupProgram, "intensity");
    }

    @Override
    public Frame process(Frame inputFrame) {
        super.process(inputFrame);

        Source source = inputFrame.getSource();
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

            GLES20.glUseProgram(program);

            // The output texture is allocated at the first frame's size, and again when it changes.
            if (textures.size() < 1) {
                textures.add(FramebufferCache.obtain(imageWidth, imageHeight));
            } else if (textures.get(0).width != imageWidth || textures.get(0).height != imageHeight) {
                FramebufferCache.recycle(textures.get(0));
                textures.set(0, FramebufferCache.obtain(imageWidth, imageHeight));
            }
            //绑定渲染framebuffer
            bindAndClear(textures.get(0).framebuffer, imageWidth, imageHeight);

            //绑定纹理
            int inputTexture = inputFrame.getTextureId();
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
            GLES20.glUniform1i(textureLocation, 3);

            //传入顶点坐标
            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glEnableVertexAttribArray(texCoordLocation);
            ((Buffer) vertexBuffer).clear();
            ((Buffer) vertexBuffer.put(VERTEX_COORDS)).position(0);
            GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            ((Buffer) texCoordBuffer).clear();
            ((Buffer) texCoordBuffer.put(TEXTURE_COORDS)).position(0);
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

            // This full-frame copy comes first so the strip drawn next only changes the pixels it
            // covers.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            //初始化状态
            GLES20.glDisableVertexAttribArray(positionLocation);
            GLES20.glDisableVertexAttribArray(texCoordLocation);

            GLES20.glUseProgram(lookupProgram);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
            GLES20.glUniform1i(lookupTextureLocation, 4);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
            // The lookup pass samples the original input on unit 5 instead of textures[0], because
            // textures[0] is the framebuffer being drawn into, and GL cannot read a texture while
            // rendering to it.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
            GLES20.glUniform1i(lookupImageLocation, 5);
            GLES20.glEnableVertexAttribArray(lookupPositionLocation);
            GLES20.glEnableVertexAttribArray(lookupTexCoordLocation);

            for (int i = 0; i < humanAction.faceCount; i++) {
                STPoint[] extraFacePoints = humanAction.faces[i].extraFacePoints;

                // An empty landmark array ends the call with the unmodified input frame, dropping
                // the result of the first pass as well.
                if (extraFacePoints.length < 1) {
                    return inputFrame;
                }

                // A face that fails the geometry check stops the loop; faces before it keep their
                // strip, and the output frame is still built.
                if (!hasValidGeometry(extraFacePoints)) {
                    break;
                }

                // The strip alternates between two rows of landmarks: 87, 104, 88, 105, and so on
                // up to 118, 102, with 103 last, giving 32 points in 64 floats. The highest index
                // read is 118, so the array needs at least 119 entries, and dividing by the frame
                // size turns pixels into 0 to 1 texture coordinates.
                pointCoords[0] = extraFacePoints[87].getX() / imageWidth;
                pointCoords[1] = extraFacePoints[87].getY() / imageHeight;
                pointCoords[62] = extraFacePoints[103].getX() / imageWidth;
                pointCoords[63] = extraFacePoints[103].getY() / imageHeight;
                for (int index = 0; index < 15; index++) {
                    pointCoords[index * 4 + 2] = extraFacePoints[index + 104].getX() / imageWidth;
                    pointCoords[index * 4 + 3] = extraFacePoints[index + 104].getY() / imageHeight;
                    pointCoords[index * 4 + 4] = extraFacePoints[index + 87 + 1].getX() / imageWidth;
                    pointCoords[index * 4 + 5] = extraFacePoints[index + 87 + 1].getY() / imageHeight;
                }
                ((Buffer) texCoordBuffer4).clear();
                ((Buffer) texCoordBuffer4.put(pointCoords)).position(0);
                // Texture coordinates are uploaded before the loop below rewrites pointCoords in
                // place, so these two uploads cannot swap order.
                GLES20.glVertexAttribPointer(lookupTexCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer4);

                // Maps 0 to 1 onto clip space -1 to 1, so each vertex lands where it samples: 0.25
                // becomes -0.5, and 0.5 becomes 0.
                for (int index = 0; index < 32 * 2; index++) {
                    pointCoords[index] = pointCoords[index] * 2.0f - 1.0f;
                }
                ((Buffer) vertexBuffer2).clear();
                ((Buffer) vertexBuffer2.put(pointCoords)).position(0);
                GLES20.glVertexAttribPointer(lookupPositionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer2);
                GLES20.glUniform1f(intensityLocation, intensity);
                // A strip of 32 vertices gives 30 triangles.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 32);
            }
            GLES20.glDisableVertexAttribArray(lookupPositionLocation);
            GLES20.glDisableVertexAttribArray(lookupTexCoordLocation);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // The returned frame wraps textures[0], which the next call draws into again.
            inputFrame = createFrame(source, textures.get(0).texture, imageWidth, imageHeight);
        }
        return inputFrame;
    }

    /**
     * True when the vertical span between points 95 and 111 is more than 0.015 of the horizontal
     * span between points 87 and 103. For a width of 100, a height of 2 gives 0.02 and passes,
     * while a height of 1 gives 0.01 and fails.
     */
    private boolean hasValidGeometry(STPoint[] facePoints) {
        int teethLeftIndex = 87;
        int teethRightIndex = 103;

        int teethTopIndex = 95;
        int teethDownIndex = 111;

        float width = Math.abs(facePoints[teethLeftIndex].getX() - facePoints[teethRightIndex].getX());
        float height = Math.abs(facePoints[teethTopIndex].getY() - facePoints[teethDownIndex].getY());
        if (height / width > 0.015) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isPassThrough() {
        return false;
    }

    /**
     * Takes a percentage, so 80 becomes 0.8 for the intensity uniform.
     */
    public void setIntensity(int intensity) {
        this.intensity = intensity / 100.0f;
    }

    @Override
    public void release() {
        super.release();
        // The lookup texture and program were created by this class in initProgram, so they are
        // deleted here after the base release.
        GLES20.glDeleteTextures(1, new int[]{lookupTexture}, 0);
        GLES20.glDeleteProgram(lookupProgram);
    }
}
