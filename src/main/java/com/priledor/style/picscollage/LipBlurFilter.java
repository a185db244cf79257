/*
 * Renders a lip mask into a 480x480 offscreen texture from a detected face and returns it as a new
 * frame; in preview mode it also blurs part of that mask and returns the blurred copy. A caller
 * first supplies the mask bitmap and its rectangle through setMaskAndRect, then calls process once
 * per detection frame; readResultPixels reads back whichever texture the last process call filled.
 * process draws the upper lip, lower lip, outer contour and inner contour strips with the mask
 * program, mapping detected landmarks into clip space relative to the face rectangle and standard
 * landmark positions into texture space relative to the mask rectangle. drawBlurPasses then runs a
 * horizontal and a vertical pass through intermediate textures 1 and 2 of the shared textures
 * list. The float buffers, the uploaded mask texture and the programs are reused across frames.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;

import com.priledor.style.picscollage.FramePipeline.Frame;
import com.sensetime.stmobile.model.STMobile106;
import com.sensetime.stmobile.model.STMobileFaceInfo;
import com.sensetime.stmobile.model.STPoint;
import com.sensetime.stmobile.model.STStandardPoints;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a lip mask from the face landmarks into a 480x480 framebuffer and can
 * blur it with a horizontal and a vertical pass.
 */
public class LipBlurFilter extends BaseFilter {

    /**
     * Program handles stay -1 until initProgram builds them; release deletes a handle only when it
     * is not -1 and then sets it back to -1, so repeated release calls do nothing.
     */
    private int maskProgram = -1;
    private int copyProgram = -1;
    private int blurProgram = -1;

    /**
     * Attribute and uniform locations for maskProgram, looked up once in initProgram and reused on
     * every draw of the mask strips and fan.
     */
    private int positionAttrib;
    private int texCoordAttrib;
    private int maskInputLoc;
    private int useZeroAlphaLoc;

    /**
     * Locations for blurProgram and copyProgram; copyTexCoordLoc is an attribute location even
     * though it is stored beside the uniform locations.
     */
    private int copyPositionAttrib, blurInputLoc;
    private int blurPositionAttrib, blurTexCoordAttrib, texelWidthLoc, texelHeightLoc;
    private int copyTexCoordLoc, copyInputLoc;
    /**
     * Sized in bytes: 1*17*4*4 = 272 bytes, which is 68 floats, or 34 two-float vertices, exactly
     * the vertex count of the contour strips and the 34-vertex fans.
     */
    private FloatBuffer blurPositionBuffer
            = ByteBuffer.allocateDirect(1 * 17 * 4 * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer();
    private FloatBuffer blurTexCoordBuffer
            = ByteBuffer.allocateDirect(1 * 17 * 4 * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer();
    /**
     * 1*19*4*4 = 304 bytes, which is 76 floats, or 38 two-float vertices, matching the 19 position
     * pairs drawn by drawUpperLip and drawLowerLip.
     */
    private FloatBuffer maskPositionBuffer
            = ByteBuffer.allocateDirect(1 * 19 * 4 * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer();
    private FloatBuffer maskTexCoordBuffer
            = ByteBuffer.allocateDirect(1 * 19 * 4 * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer();

    /**
     * Mask rectangle in the same coordinate space as STStandardPoints.STPointsExtra, because every
     * texture coordinate is computed as (standard point - left) / width and (standard point - top)
     * / height.
     */
    private Bitmap maskBitmap;
    private float rectLeft;
    private float rectTop;
    private float rectWidth;
    private float rectHeight;

    /**
     * GL texture holding maskBitmap, or -1 when nothing has been uploaded yet; maskChanged makes
     * process replace it on its next call.
     */
    private int lipTexture = -1;
    private boolean maskChanged = false;

    /**
     * Keeps a reference to the bitmap and reads rect as [left, top, width, height]; rect needs at
     * least four entries, and a zero width or height makes every texture coordinate divide by
     * zero. The upload itself waits for the next process call on the GL thread.
     */
    public void setMaskAndRect(Bitmap bitmap, float[] rect) {
        maskBitmap = bitmap;
        rectLeft = rect[0];
        rectTop = rect[1];
        rectWidth = rect[2];
        rectHeight = rect[3];
        maskChanged = true;
    }

    /**
     * Builds three programs: maskProgram from an inline pass-through vertex shader and the
     * lip_mask_f resource, blurProgram from the lip_blur_v and lip_blur_f resources, and
     * copyProgram entirely inline; each program's locations are fetched right after its creation.
     */
    @Override
    protected void initProgram() {

        String vertexShader
                = "attribute vec4 position;\n"
                + "attribute vec4 inputTextureCoordinate;\n"
                + " \n"
                + "varying vec2 textureCoordinate;\n"
                + " \n"
                + "void main()\n"
                + "{\n"
                + "    gl_Position = position;\n"
                + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                + "}";

        String fragmentShader = RawResourceReader.readRawResource(R.raw.lip_mask_f);
        maskProgram = GlUtils.createProgram(vertexShader, fragmentShader);
        useZeroAlphaLoc = GLES20.glGetUniformLocation(maskProgram, "useZeroAlpha");
        positionAttrib = GLES20.glGetAttribLocation(maskProgram, "position");
        texCoordAttrib = GLES20.glGetAttribLocation(maskProgram, "inputTextureCoordinate");
        maskInputLoc = GLES20.glGetUniformLocation(maskProgram, "inputImageTexture");

        String blurVtx = RawResourceReader.readRawResource(R.raw.lip_blur_v);
        String blurFrag = RawResourceReader.readRawResource(R.raw.lip_blur_f);
        blurProgram = GlUtils.createProgram(blurVtx, blurFrag);

        blurPositionAttrib = GLES20.glGetAttribLocation(blurProgram, "position");
        blurTexCoordAttrib = GLES20.glGetAttribLocation(blurProgram, "inputTextureCoordinate");
        blurInputLoc = GLES20.glGetUniformLocation(blurProgram, "inputImageTexture");
        texelHeightLoc = GLES20.glGetUniformLocation(blurProgram, "texelHeightOffset");
        texelWidthLoc = GLES20.glGetUniformLocation(blurProgram, "texelWidthOffset");

        // Same pass-through vertex shader as the mask program: the position is used unchanged as
        // clip space and only the xy of the texture coordinate is forwarded.
        String copyVtx
                = "attribute vec4 position;\n"
                + "attribute vec4 inputTextureCoordinate;\n"
                + " \n"
                + "varying vec2 textureCoordinate;\n"
                + " \n"
                + "void main()\n"
                + "{\n"
                + "    gl_Position = position;\n"
                + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                + "}";

        // Plain sampling fragment shader, so copyProgram writes the input texture into the bound
        // framebuffer unchanged.
        String copyFrag
                = "varying highp vec2 textureCoordinate;\n"
                + " \n"
                + "uniform sampler2D inputImageTexture;\n"
                + " \n"
                + "void main()\n"
                + "{\n"
                + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
                + "}";
        copyProgram = GlUtils.createProgram(copyVtx, copyFrag);

        copyPositionAttrib = GLES20.glGetAttribLocation(copyProgram, "position");
        copyTexCoordLoc = GLES20.glGetAttribLocation(copyProgram, "inputTextureCoordinate");
        copyInputLoc = GLES20.glGetUniformLocation(copyProgram, "inputImageTexture");
    }

    /**
     * super.process runs before the early return, so the base class sees every input even when no
     * lip mask is drawn.
     */
    public Frame process(STMobileFaceInfo faceInfo, Frame input, boolean isPreview) {

        super.process(input);

        // Without a detection source, a mask bitmap or face info the input frame is returned
        // unchanged and no GL work is done.
        if (!(input.getSource() instanceof DetectionSource) || maskBitmap == null || faceInfo == null) {
            return input;
        }

        // The 480x480 target in slot 0 is taken from FramebufferCache on first use and kept in
        // textures for later frames.
        if (textures.size() == 0 || textures.get(0) == null) {
            textures.add(0, FramebufferCache.obtain(480, 480));
        }
        int framebuffer = textures.get(0).framebuffer;
        bindAndClear(framebuffer, 480, 480);

        // maskProgram stays current for all four strip draws below and for drawZeroAlphaMask.
        GLES20.glUseProgram(maskProgram);
        // The bitmap is uploaded once and then reused. setMaskAndRect sets maskChanged to force a
        // new upload, and the previous texture is deleted first.
        if (lipTexture == -1 || maskChanged) {
            if (lipTexture != -1) {
                GLES20.glDeleteTextures(1, new int[]{lipTexture}, 0);
            }
            lipTexture = GlUtils.loadTexture(maskBitmap, -1, false);
            maskChanged = false;
        }

        // useZeroAlpha is reset to 0 every frame because drawZeroAlphaMask leaves it at 1, and
        // uniform values persist in the program between frames.
        GLES20.glUniform1f(useZeroAlphaLoc, 0);

        // The mask texture is bound to unit 2 and the sampler uniform gets the same unit number;
        // later draws in this class use units 3 to 6, so this binding stays in place.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lipTexture);
        GLES20.glUniform1i(maskInputLoc, 2);

        // 19 vertex pairs of (u, v), 76 floats: entry i supplies the coordinate of fp1[i] and then
        // fp2[i], in the same interleaved order in which drawUpperLip emits fp3[i] and fp4[i] as
        // positions.
        float[] stMaskTexCoords = new float[19 * 4];
        PointF[] fp1 = new PointF[19];
        PointF[] fp2 = new PointF[19];
        PointF[] fp3 = new PointF[19];
        PointF[] fp4 = new PointF[19];
        float[] rect = new float[4];

        // Converts [left, top, width, height] into [left, top, right, bottom] as the point
        // computations expect.
        rect[0] = rectLeft;
        rect[1] = rectTop;
        rect[2] = rectLeft + rectWidth;
        rect[3] = rectTop + rectHeight;

        // Only fp1 and fp2 are used here; drawUpperLip repeats the same computation to get fp3 and
        // fp4 for the positions.
        computeUpperLipPoints(faceInfo, rect, fp1, fp2, fp3, fp4);
        for (int i = 0; i < 19; i++) {
            // Maps a standard point into the mask rectangle's 0..1 range; for example with
            // rectLeft 10 and rectWidth 100, x = 60 gives 0.5.
            stMaskTexCoords[i * 4] = (fp1[i].x - rect[0]) / rectWidth;
            stMaskTexCoords[i * 4 + 1] = (fp1[i].y - rect[1]) / rectHeight;
            stMaskTexCoords[i * 4 + 2] = (fp2[i].x - rect[0]) / rectWidth;
            stMaskTexCoords[i * 4 + 3] = (fp2[i].y - rect[1]) / rectHeight;
        }

        // The texture coordinate pointer must be set before drawUpperLip, which only sets
        // positions and then draws, so the two arrays pair up vertex by vertex.
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        maskTexCoordBuffer.clear();
        maskTexCoordBuffer.put(stMaskTexCoords).position(0);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT,
                false, 0, maskTexCoordBuffer);

        drawUpperLip(faceInfo);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);

        // Same steps for the lower lip, whose texture coordinates end at the bottom edge of the
        // mask rectangle instead of the top.
        computeLowerLipPoints(faceInfo, rect, fp1, fp2, fp3, fp4);
        for (int i = 0; i < 19; i++) {
            stMaskTexCoords[i * 4] = (fp1[i].x - rect[0]) / rectWidth;
            stMaskTexCoords[i * 4 + 1] = (fp1[i].y - rect[1]) / rectHeight;
            stMaskTexCoords[i * 4 + 2] = (fp2[i].x - rect[0]) / rectWidth;
            stMaskTexCoords[i * 4 + 3] = (fp2[i].y - rect[1]) / rectHeight;
        }

        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        maskTexCoordBuffer.clear();
        maskTexCoordBuffer.put(stMaskTexCoords).position(0);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT,
                false, 0, maskTexCoordBuffer);

        drawLowerLip(faceInfo);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);

        // Outer contour texture coordinates interleave standard points 70+i and 87+i for i =
        // 0..16, which is the same order drawLipOuterContour uses for positions.
        float[] stTexCoords = new float[17 * 4];
        for (int i = 0; i < 17; i++) {
            stTexCoords[i * 4] = (STStandardPoints.STPointsExtra[(70 + i) * 2] - rect[0]) / rectWidth;
            stTexCoords[i * 4 + 1] = (STStandardPoints.STPointsExtra[(70 + i) * 2 + 1] - rect[1]) / rectHeight;
            stTexCoords[i * 4 + 2] = (STStandardPoints.STPointsExtra[(87 + i) * 2] - rect[0]) / rectWidth;
            stTexCoords[i * 4 + 3] = (STStandardPoints.STPointsExtra[(87 + i) * 2 + 1] - rect[1]) / rectHeight;
        }

        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        blurTexCoordBuffer.clear();
        blurTexCoordBuffer.put(stTexCoords).position(0);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT,
                false, 0, blurTexCoordBuffer);

        drawLipOuterContour(faceInfo);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);

        // Inner contour texture coordinates follow the vertex order of drawLipInnerContour: 87,
        // 70, then the pairs (104+i, 119+i) for i = 0..14, and finally 103 and 86, giving 2 + 30 +
        // 2 = 34 vertices.
        stTexCoords = new float[4 * 17];
        stTexCoords[0] = (STStandardPoints.STPointsExtra[87 * 2] - rect[0]) / rectWidth;
        stTexCoords[1] = (STStandardPoints.STPointsExtra[87 * 2 + 1] - rect[1]) / rectHeight;
        stTexCoords[2] = (STStandardPoints.STPointsExtra[70 * 2] - rect[0]) / rectWidth;
        stTexCoords[3] = (STStandardPoints.STPointsExtra[70 * 2 + 1] - rect[1]) / rectHeight;
        for (int i = 0; i < 15; i++) {
            stTexCoords[(i + 1) * 4] = (STStandardPoints.STPointsExtra[(104 + i) * 2] - rect[0]) / rectWidth;
            stTexCoords[(i + 1) * 4 + 1] = (STStandardPoints.STPointsExtra[(104 + i) * 2 + 1] - rect[1]) / rectHeight;
            stTexCoords[(i + 1) * 4 + 2] = (STStandardPoints.STPointsExtra[(119 + i) * 2] - rect[0]) / rectWidth;
            stTexCoords[(i + 1) * 4 + 3] = (STStandardPoints.STPointsExtra[(119 + i) * 2 + 1] - rect[1]) / rectHeight;
        }
        stTexCoords[17 * 4 - 4] = (STStandardPoints.STPointsExtra[103 * 2] - rect[0]) / rectWidth;
        stTexCoords[17 * 4 - 3] = (STStandardPoints.STPointsExtra[103 * 2 + 1] - rect[1]) / rectHeight;
        stTexCoords[17 * 4 - 2] = (STStandardPoints.STPointsExtra[86 * 2] - rect[0]) / rectWidth;
        stTexCoords[17 * 4 - 1] = (STStandardPoints.STPointsExtra[86 * 2 + 1] - rect[1]) / rectHeight;

        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        blurTexCoordBuffer.clear();
        blurTexCoordBuffer.put(stTexCoords).position(0);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT,
                false, 0, blurTexCoordBuffer);

        drawLipInnerContour(faceInfo);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);

        // The preview path draws the fan with useZeroAlpha set, runs both blur passes and returns
        // slot 2; the other path returns the unblurred mask from slot 0. In both paths the default
        // framebuffer is bound again before the frame is created.
        if (isPreview) {
            drawZeroAlphaMask(faceInfo);
            drawBlurPasses(faceInfo, textures.get(0));
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            input = createFrame(input.getSource(), textures.get(2).texture, 480, 480);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            input = createFrame(input.getSource(), textures.get(0).texture, 480, 480);
        }
        return input;
    }

    /**
     * With whiteLip set the method reads the vertical-blur output in slot 2, which exists only
     * after a preview call to process; otherwise it reads the mask in slot 0. The 480*480*4 =
     * 921600 byte RGBA buffer is filled by glReadPixels starting from the bottom row, as GL
     * defines it.
     */
    public ByteBuffer readResultPixels(boolean whiteLip) {
        int targetTexture
                = whiteLip
                ? textures.get(2).framebuffer
                : textures.get(0).framebuffer;

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetTexture);
        ByteBuffer buf = ByteBuffer.allocateDirect(480 * 480 * 4);
        buf.order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, 480, 480, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return buf;
    }

    /**
     * Both passes use a 34-vertex fan built from the detected landmarks 70 to 86 and 133 down to
     * 119. Each pass first copies its whole source into the target with copyProgram and then
     * redraws the fan area with blurProgram: mask to slot 1 horizontally, then slot 1 to slot 2
     * vertically. Outside the fan the targets therefore hold an unblurred copy.
     */
    private void drawBlurPasses(STMobileFaceInfo faceInfo, FramebufferTexture maskTexture) {

        STMobile106 face = faceInfo.face106;
        STPoint[] extraPoints = faceInfo.extraFacePoints;

        int upperLipStart = 70;
        float[] stPointsUp = new float[2 * 17 + 2 * 15 + 2 * 2];
        // fan center: midpoint of landmarks 95 and 111
        PointF centralPoint = midPoint(new PointF(extraPoints[95].getX(), extraPoints[95].getY()),
                new PointF(extraPoints[111].getX(), extraPoints[111].getY()));
        // Maps into clip space relative to the face rectangle: (x - left) * 2 / (right - left) -
        // 1; for example with left 100, right 300 and x 250 this gives 150 * 2 / 200 - 1 = 0.5.
        stPointsUp[0] = (float) ((centralPoint.x - face.getRect().getRect().left) * 2.0 / (face.getRect().getRect().right -
                face.getRect().getRect().left) - 1.0);
        stPointsUp[1] = (float) ((centralPoint.y - face.getRect().getRect().top) * 2.0 / (face.getRect().getRect().bottom -
                face.getRect().getRect().top) - 1.0);

        // Fan vertices 1 to 17 take landmarks 70 to 86 in increasing order.
        for (int i = 1; i < 18; i++, upperLipStart++) {
            stPointsUp[i * 2] = (float) ((extraPoints[upperLipStart].getX() - face.getRect().getRect().left) * 2.0 / (face.getRect().getRect().right -
                    face.getRect().getRect().left) - 1.0);
            stPointsUp[i * 2 + 1] = (float) ((extraPoints[upperLipStart].getY() - face.getRect().getRect().top) * 2.0 / (face.getRect().getRect().bottom -
                    face.getRect().getRect().top) - 1.0);
        }
        upperLipStart = 133;
        // Vertices 18 to 32 walk backwards from 133 down to 119, so the fan runs round the outline
        // without crossing itself.
        for (int i = 18; i < 33; i++, upperLipStart--) {
            stPointsUp[i * 2] = (float) ((extraPoints[upperLipStart].getX() - face.getRect().getRect().left) * 2.0 / (face.getRect().getRect().right -
                    face.getRect().getRect().left) - 1.0);
            stPointsUp[i * 2 + 1] = (float) ((extraPoints[upperLipStart].getY() - face.getRect().getRect().top) * 2.0 / (face.getRect().getRect().bottom -
                    face.getRect().getRect().top) - 1.0);
        }
        // Vertex 33 repeats vertex 1, closing the fan; the total is 1 centre + 17 + 15 + 1 = 34
        // vertices, 68 floats.
        stPointsUp[66] = stPointsUp[2];
        stPointsUp[67] = stPointsUp[3];

        float[] stTexCoords = new float[2 * 17 + 2 * 15 + 2 * 2];
        // Texture coordinates are the clip positions mapped to 0..1, so each fragment samples the
        // texel at its own place; for example -0.5 becomes 0.25.
        for (int i = 0; i < (2 * 17 + 2 * 15 + 2 * 2); i++) {
            stTexCoords[i] = (stPointsUp[i] + 1) / 2;
        }

        int texWidth = maskTexture.width;
        int texHeight = maskTexture.height;

        // Slot 1 is created at the size of the input mask texture and reused on later calls.
        if (textures.size() < 2) {
            textures.add(1, FramebufferCache.obtain(texWidth, texHeight));
        }
        bindAndClear(textures.get(1).framebuffer, texWidth, texHeight);

        // The copy pass draws the whole source into slot 1, so pixels outside the fan keep the
        // unblurred mask.
        GLES20.glUseProgram(copyProgram);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture.texture);
        GLES20.glUniform1i(copyInputLoc, 3);

        GLES20.glEnableVertexAttribArray(copyTexCoordLoc);
        GLES20.glEnableVertexAttribArray(copyPositionAttrib);

        // texCoordBuffer, vertexBuffer, TEXTURE_COORDS and VERTEX_COORDS come from BaseFilter;
        // four vertices are drawn as one strip.
        texCoordBuffer.clear();
        texCoordBuffer.put(TEXTURE_COORDS).position(0);
        GLES20.glVertexAttribPointer(copyTexCoordLoc, 2, GLES20.GL_FLOAT,
                false, 0, texCoordBuffer);

        vertexBuffer.clear();
        vertexBuffer.put(VERTEX_COORDS).position(0);
        GLES20.glVertexAttribPointer(copyPositionAttrib, 2, GLES20.GL_FLOAT,
                false, 0, vertexBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(copyTexCoordLoc);
        GLES20.glDisableVertexAttribArray(copyPositionAttrib);

        GLES20.glUseProgram(blurProgram);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture.texture);
        GLES20.glUniform1i(blurInputLoc, 4);

        // A texel step of 1/width across and 0 down makes this the horizontal pass; with a
        // 480-wide mask the step is 1/480.
        GLES20.glUniform1f(texelWidthLoc, 1f / texWidth);
        GLES20.glUniform1f(texelHeightLoc, 0f);

        GLES20.glEnableVertexAttribArray(blurPositionAttrib);
        GLES20.glEnableVertexAttribArray(blurTexCoordAttrib);

        // The fan positions and texture coordinates are loaded again on every pass, because the
        // mask draws share these buffers and overwrite them.
        blurPositionBuffer.clear();
        blurPositionBuffer.put(stPointsUp).position(0);
        GLES20.glVertexAttribPointer(blurPositionAttrib, 2, GLES20.GL_FLOAT,
                false, 0, blurPositionBuffer);

        blurTexCoordBuffer.clear();
        blurTexCoordBuffer.put(stTexCoords).position(0);
        GLES20.glVertexAttribPointer(blurTexCoordAttrib, 2, GLES20.GL_FLOAT,
                false, 0, blurTexCoordBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 34);

        GLES20.glDisableVertexAttribArray(blurPositionAttrib);
        GLES20.glDisableVertexAttribArray(blurTexCoordAttrib);

        //blur vertical
        if (textures.size() < 3) {
            textures.add(2, FramebufferCache.obtain(texWidth, texHeight));
        }
        // Slot 2 is made the same way and receives the vertical pass; its source is slot 1, the
        // output of the horizontal pass.
        bindAndClear(textures.get(2).framebuffer, texWidth, texHeight);

        GLES20.glUseProgram(copyProgram);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures.get(1).texture);
        GLES20.glUniform1i(copyInputLoc, 5);

        GLES20.glEnableVertexAttribArray(copyTexCoordLoc);
        GLES20.glEnableVertexAttribArray(copyPositionAttrib);

        texCoordBuffer.clear();
        texCoordBuffer.put(TEXTURE_COORDS).position(0);
        GLES20.glVertexAttribPointer(copyTexCoordLoc, 2, GLES20.GL_FLOAT,
                false, 0, texCoordBuffer);

        vertexBuffer.clear();
        vertexBuffer.put(VERTEX_COORDS).position(0);
        GLES20.glVertexAttribPointer(copyPositionAttrib, 2, GLES20.GL_FLOAT,
                false, 0, vertexBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(copyTexCoordLoc);
        GLES20.glDisableVertexAttribArray(copyPositionAttrib);

        GLES20.glUseProgram(blurProgram);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures.get(1).texture);
        GLES20.glUniform1i(blurInputLoc, 6);

        // The step now goes only downwards, 1/height, so the two passes together blur in both
        // directions inside the fan.
        GLES20.glUniform1f(texelWidthLoc, 0f);
        GLES20.glUniform1f(texelHeightLoc, 1f / texHeight);

        GLES20.glEnableVertexAttribArray(blurPositionAttrib);
        GLES20.glEnableVertexAttribArray(blurTexCoordAttrib);

        blurPositionBuffer.clear();
        blurPositionBuffer.put(stPointsUp).position(0);
        GLES20.glVertexAttribPointer(blurPositionAttrib, 2, GLES20.GL_FLOAT,
                false, 0, blurPositionBuffer);

        blurTexCoordBuffer.clear();
        blurTexCoordBuffer.put(stTexCoords).position(0);
        GLES20.glVertexAttribPointer(blurTexCoordAttrib, 2, GLES20.GL_FLOAT,
                false, 0, blurTexCoordBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 34);

        GLES20.glDisableVertexAttribArray(blurPositionAttrib);
        GLES20.glDisableVertexAttribArray(blurTexCoordAttrib);
    }

    /**
     * Draws 38 vertices as one strip, alternating fp3[i] (detected lip points) and fp4[i] (those
     * points pushed outward), both mapped into face-rectangle clip space. The texture coordinates
     * must already be bound by process.
     */
    private void drawUpperLip(STMobileFaceInfo info) {
        STMobile106 face = info.face106;
        float[] rect = new float[4];
        rect[0] = rectLeft;
        rect[1] = rectTop;
        rect[2] = rectLeft + rectWidth;
        rect[3] = rectTop + rectHeight;

        float[] points = new float[19 * 2 * 2];

        PointF[] fp1 = new PointF[19];
        PointF[] fp2 = new PointF[19];
        PointF[] fp3 = new PointF[19];
        PointF[] fp4 = new PointF[19];
        computeUpperLipPoints(info, rect, fp1, fp2, fp3, fp4);

        for (int i = 0; i < 19; i++) {
                // Same clip mapping as elsewhere: the left edge of the face rectangle becomes -1
                // and the right edge +1.
                points[i * 4] = (float) ((fp3[i].x - face.getRect().getRect().left) * 2.0 / (face.getRect().getRect().right -
                        face.getRect().getRect().left) - 1.0);
                points[i * 4 + 1] = (float) ((fp3[i].y - face.getRect().getRect().top) * 2.0 / (face.getRect().getRect().bottom -
                        face.getRect().getRect().top) - 1.0);

            points[i * 4 + 2] = (float) ((fp4[i].x - face.getRect().getRect().left) * 2.0 / (face.getRect().getRect().right -
                    face.getRect().getRect().left) - 1.0);
            points[i * 4 + 3] = (float) ((fp4[i].y - face.getRect().getRect().top) * 2.0 / (face.getRect().getRect().bottom -
                    face.getRect().getRect().top) - 1.0);
        }

        GLES20.glEnableVertexAttribArray(positionAttrib);

        maskPositionBuffer.clear();
        maskPositionBuffer.put(points).position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT,
                false, 0, maskPositionBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 38);

        GLES20.glDisableVertexAttribArray(positionAttrib);
    }

    /**
     * Lower-lip twin of drawUpperLip; the strip runs from the lower lip points to points pushed
     * towards the bottom of the mask rectangle.
     */
    private void drawLowerLip(STMobileFaceInfo info) {
        STMobile106 face = info.face106;
        float[] rect = new float[4];
        rect[0] = rectLeft;
        rect[1] = rectTop;
        rect[2] = rectLeft + rectWidth;
        rect[3] = rectTop + rectHeight;

        float[] points = new float[19 * 2 * 2];

        PointF[] fp1 = new PointF[19];
        PointF[] fp2 = new PointF[19];
        PointF[] fp3 = new PointF[19];
        PointF[] fp4 = new PointF[19];
        computeLowerLipPoints(info, rect, fp1, fp2, fp3, fp4);

        for (int i = 0; i < 19; i++) {
                points[i * 4] = (float) ((fp3[i].x - face.getRect().getRect().left) * 2.0 / (face.getRect().getRect().right -
                        face.getRect().getRect().left) - 1.0);
                points[i * 4 + 1] = (float) ((fp3[i].y - face.getRect().getRect().top) * 2.0 / (face.getRect().getRect().bottom -
                        face.getRect().getRect().top) - 1.0);

            points[i * 4 + 2] = (float) ((fp4[i].x - face.getRect().getRect().left) * 2.0 / (face.getRect().getRect().right -
                    face.getRect().getRect().left) - 1.0);
            points[i * 4 + 3] = (float) ((fp4[i].y - face.getRect().getRect().top) * 2.0 / (face.getRect().getRect().bottom -
                    face.getRect().getRect().top) - 1.0);
        }

        GLES20.glEnableVertexAttribArray(positionAttrib);

        maskPositionBuffer.clear();
        maskPositionBuffer.put(points).position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT,
                false, 0, maskPositionBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 38);

        GLES20.glDisableVertexAttribArray(positionAttrib);
    }

    /**
     * Draws a 34-vertex strip alternating landmarks 70+i and 87+i, i = 0..16, so the area between
     * the two rows is filled; process sets matching texture coordinates from the standard points
     * first.
     */
    private void drawLipOuterContour(STMobileFaceInfo info) {
        float[] stPoints = new float[17 * 4];
        STPoint[] points = info.extraFacePoints;
        STMobile106 face = info.face106;
        for (int i = 0; i < 17; i++) {
            stPoints[i * 4] = (float) ((points[70 + i].getX() - face.getRect().getRect().left) * 2.0 / (face.getRect().getRect().right -
                    face.getRect().getRect().left)) - 1;
            stPoints[i * 4 + 1] = (float) ((points[70 + i].getY() - face.getRect().getRect().top) * 2.0 / (face.getRect().getRect().bottom -
                    face.getRect().getRect().top)) - 1;
            stPoints[i * 4 + 2] = (float) ((points[87 + i].getX() - face.getRect().getRect().left) * 2.0 / (face.getRect().getRect().right -
                    face.getRect().getRect().left)) - 1;
            stPoints[i * 4 + 3] = (float) ((points[87 + i].getY() - face.getRect().getRect().top) * 2.0 / (face.getRect().getRect().bottom -
                    face.getRect().getRect().top)) - 1;
        }

        GLES20.glEnableVertexAttribArray(positionAttrib);

        blurPositionBuffer.clear();
        blurPositionBuffer.put(stPoints).position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT,
                false, 0, blurPositionBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 34);

        GLES20.glDisableVertexAttribArray(positionAttrib);
    }

    /**
     * Builds a 34-vertex strip: 87 and 70, then 15 pairs of landmarks 104+i and 119+i, then 103
     * and 86; process fills the texture coordinates in exactly this order.
     */
    private void drawLipInnerContour(STMobileFaceInfo info) {
        STPoint[] points = info.extraFacePoints;
        STMobile106 face = info.face106;

        float[] stPointsLip = new float[2 * 17 + 2 * 15 + 2 * 2];
        stPointsLip[0] = (float) ((points[87].getX() - face.getRect().getRect().left) * 2.0 / (face.getRect().getRect().right -
                face.getRect().getRect().left)) - 1;
        stPointsLip[1] = (float) ((points[87].getY() - face.getRect().getRect().top) * 2.0 / (face.getRect().getRect().bottom -
                face.getRect().getRect().top)) - 1;
        stPointsLip[2] = (float) ((points[70].getX() - face.getRect().getRect().left) * 2.0 / (face.getRect().getRect().right -
                face.getRect().getRect().left)) - 1;
        stPointsLip[3] = (float) ((points[70].getY() - face.getRect().getRect().top) * 2.0 / (face.getRect().getRect().bottom -
                face.getRect().getRect().top)) - 1;
        for (int i = 0; i < 15; i++) {
            stPointsLip[(i + 1) * 4] = (float) ((points[104 + i].getX() - face.getRect().getRect().left) * 2.0 / (face.getRect().getRect().right -
                    face.getRect().getRect().left)) - 1;
            stPointsLip[(i + 1) * 4 + 1] = (float) ((points[104 + i].getY() - face.getRect().getRect().top) * 2.0 / (face.getRect().getRect().bottom -
                    face.getRect().getRect().top)) - 1;
            stPointsLip[(i + 1) * 4 + 2] = (float) ((points[119 + i].getX() - face.getRect().getRect().left) * 2.0 / (face.getRect().getRect().right -
                    face.getRect().getRect().left)) - 1;
            stPointsLip[(i + 1) * 4 + 3] = (float) ((points[119 + i].getY() - face.getRect().getRect().top) * 2.0 / (face.getRect().getRect().bottom -
                    face.getRect().getRect().top)) - 1;

        }
        // length is 68, so the last four floats receive landmarks 103 and 86 as the closing pair
        // of the strip.
        int length = stPointsLip.length;
        stPointsLip[length - 4] = (float) ((points[103].getX() - face.getRect().getRect().left) * 2.0 / (face.getRect().getRect().right -
                face.getRect().getRect().left)) - 1;
        stPointsLip[length - 3] = (float) ((points[103].getY() - face.getRect().getRect().top) * 2.0 / (face.getRect().getRect().bottom -
                face.getRect().getRect().top)) - 1;
        stPointsLip[length - 2] = (float) ((points[86].getX() - face.getRect().getRect().left) * 2.0 / (face.getRect().getRect().right -
                face.getRect().getRect().left)) - 1;
        stPointsLip[length - 1] = (float) ((points[86].getY() - face.getRect().getRect().top) * 2.0 / (face.getRect().getRect().bottom -
                face.getRect().getRect().top)) - 1;

        GLES20.glEnableVertexAttribArray(positionAttrib);

        blurPositionBuffer.clear();
        blurPositionBuffer.put(stPointsLip).position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT,
                false, 0, blurPositionBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 34);
        GLES20.glDisableVertexAttribArray(positionAttrib);
    }

    /**
     * Draws a 34-vertex fan round landmarks 87 to 103 and then 118 down to 104 with useZeroAlpha
     * set to 1, centred on the same midpoint as the blur fan. It relies on maskProgram still being
     * current and on the mask texture still bound to unit 2 by process.
     */
    private void drawZeroAlphaMask(STMobileFaceInfo faceInfo) {

        STPoint[] extraPoints = faceInfo.extraFacePoints;
        STMobile106 face = faceInfo.face106;

        int lowerLipStart = 87;
        float[] stPointsUp = new float[2 * 17 + 2 * 15 + 2 * 2];
        // fan center: midpoint of landmarks 95 and 111
        PointF centralPoint = midPoint(new PointF(extraPoints[95].getX(), extraPoints[95].getY()),
                new PointF(extraPoints[111].getX(), extraPoints[111].getY()));
        stPointsUp[0] = (float) ((centralPoint.x - face.getRect().getRect().left) * 2.0 / (face.getRect().getRect().right -
                face.getRect().getRect().left)) - 1;
        stPointsUp[1] = (float) ((centralPoint.y - face.getRect().getRect().top) * 2.0 / (face.getRect().getRect().bottom -
                face.getRect().getRect().top)) - 1;

        for (int i = 1; i < 18; i++, lowerLipStart++) {
            stPointsUp[i * 2] = (float) ((extraPoints[lowerLipStart].getX() - face.getRect().getRect().left) * 2.0 / (face.getRect().getRect().right -
                    face.getRect().getRect().left)) - 1;
            stPointsUp[i * 2 + 1] = (float) ((extraPoints[lowerLipStart].getY() - face.getRect().getRect().top) * 2.0 / (face.getRect().getRect().bottom -
                    face.getRect().getRect().top)) - 1;
        }
        lowerLipStart = 118;
        for (int i = 18; i < 33; i++, lowerLipStart--) {
            stPointsUp[i * 2] = (float) ((extraPoints[lowerLipStart].getX() - face.getRect().getRect().left) * 2.0 / (face.getRect().getRect().right -
                    face.getRect().getRect().left)) - 1;
            stPointsUp[i * 2 + 1] = (float) ((extraPoints[lowerLipStart].getY() - face.getRect().getRect().top) * 2.0 / (face.getRect().getRect().bottom -
                    face.getRect().getRect().top)) - 1;
        }
        // Vertex 33 repeats vertex 1 (landmark 87), closing the fan.
        stPointsUp[66] = stPointsUp[2];
        stPointsUp[67] = stPointsUp[3];

        // Unlike the strip draws, these texture coordinates come from the clip positions and not
        // from standard points: (p + 1) / 2 maps -1..1 onto 0..1.
        float[] stTexCoords = new float[2 * 17 + 2 * 15 + 2 * 2];
        for (int i = 0; i < (2 * 17 + 2 * 15 + 2 * 2); i++) {
            stTexCoords[i] = (float) (stPointsUp[i] + 1.0) / 2;
        }

        GLES20.glEnableVertexAttribArray(positionAttrib);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);

        GLES20.glUniform1f(useZeroAlphaLoc, 1.0f);

        blurPositionBuffer.clear();
        blurPositionBuffer.put(stPointsUp).position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT,
                false, 0, blurPositionBuffer);

        blurTexCoordBuffer.clear();
        blurTexCoordBuffer.put(stTexCoords).position(0);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT,
                false, 0, blurTexCoordBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 34);

        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);
    }

    /**
     * Fills four parallel 19-entry arrays. filteredPoints1 holds standard points between the two
     * mid-side points of the mask rectangle; filteredPoints2 moves those up to the top edge;
     * filteredPoints3 holds the detected points; backupPoints shifts each detected point by the
     * scaled and rotated gap between the first two arrays.
     */
    private void computeUpperLipPoints(STMobileFaceInfo info, float rect[], PointF[] filteredPoints1,
                                       PointF[] filteredPoints2, PointF[] filteredPoints3,
                                       PointF[] backupPoints) {

        STPoint[] points = info.extraFacePoints;
        STMobile106 face = info.face106;

        PointF point70ST = getStandardPoint(70, true);
        PointF point86ST = getStandardPoint(86, true);
        PointF point78ST = getStandardPoint(78, true);
        PointF point95ST = getStandardPoint(95, true);
        PointF point70 = new PointF(points[70].getX(), points[70].getY());
        PointF point86 = new PointF(points[86].getX(), points[86].getY());
        PointF point78 = new PointF(points[78].getX(), points[78].getY());
        PointF point95 = new PointF(points[95].getX(), points[95].getY());
        // Horizontal and vertical scales compare the detected distances with the standard ones;
        // for example a detected 70-86 distance of 120 against a standard 60 gives scale.x = 2.
        float ui70_86ST = distance(point70ST, point86ST);
        float ui78_95ST = distance(point78ST, point95ST);
        float ui70_86 = distance(point70, point86);
        float ui78_95 = distance(point78, point95);
        PointF scale = new PointF(1.0f, 1.0f);
        scale.x = ui70_86 / ui70_86ST;
        scale.y = ui78_95 / ui78_95ST;

        // filteredPoints1 holds standard lip points, used as texture coordinates.
        filteredPoints1[0] = new PointF(rect[0], (rect[1] + rect[3]) / 2);
        // Entries 1 to 17 are standard landmarks 70 to 86; entries 0 and 18 are the midpoints of
        // the left and right edges of the rectangle.
        int start = 70;
        for (int i = 1; i < 18; i++, start++) {
            filteredPoints1[i] = getStandardPoint(start, true);
        }
        filteredPoints1[18] = new PointF(rect[2], (rect[1] + rect[3]) / 2);

        // filteredPoints2 takes the x of filteredPoints1 on the top edge of rect.
        for (int i = 0; i < 19; i++) {
            // The top edge has y = rect[1], so each entry keeps its x and moves straight up to
            // that edge.
            filteredPoints2[i] = new PointF(filteredPoints1[i].x, rect[1]);
        }

        // filteredPoints3 holds the detected lip points; backupPoints offsets them towards filteredPoints2.
        start = 70;
        for (int i = 1; i < 18; i++, start++) {
            filteredPoints3[i] = new PointF(points[start].getX(), points[start].getY());
        }
        // The end entries have no detected landmark, so each is built from its neighbour: the
        // standard offset from entry 1 to entry 0 (or 17 to 18) is scaled and rotated by minus the
        // face roll, converted from degrees to radians, and added to the detected neighbour.
        filteredPoints3[0] = rotatePoint(filteredPoints3[1], filteredPoints1[1], filteredPoints1[0], (float) (-face.getRoll() * Math.PI / 180), scale);
        filteredPoints3[18] = rotatePoint(filteredPoints3[17], filteredPoints1[17], filteredPoints1[18], (float) (-face.getRoll() * Math.PI / 180), scale);

        // Each pushed point is the detected point plus the scaled standard offset towards the top
        // edge, rotated by minus the roll about that detected point.
        for (int i = 0; i < 19; i++) {
            backupPoints[i] = rotatePoint(filteredPoints3[i], filteredPoints1[i], filteredPoints2[i], (float) (-face.getRoll() * Math.PI / 180), scale);
        }
    }

    /**
     * Same construction as computeUpperLipPoints, but along landmarks 70, 119 to 133 and 86,
     * pushed towards the bottom edge, with the vertical scale taken from the 78-126 distance.
     */
    private void computeLowerLipPoints(STMobileFaceInfo info, float[] rect, PointF[] filteredPoints1,
                                       PointF[] filteredPoints2, PointF[] filteredPoints3,
                                       PointF[] backupPoints) {

        STPoint[] points = info.extraFacePoints;
        STMobile106 face = info.face106;

        PointF point70ST = getStandardPoint(70, true);
        PointF point86ST = getStandardPoint(86, true);
        PointF point78ST = getStandardPoint(78, true);
        PointF point126ST = getStandardPoint(126, true);
        PointF point70 = new PointF(points[70].getX(), points[70].getY());
        PointF point86 = new PointF(points[86].getX(), points[86].getY());
        PointF point78 = new PointF(points[78].getX(), points[78].getY());
        PointF point126 = new PointF(points[126].getX(), points[126].getY());
        float ui70_86ST = distance(point70ST, point86ST);
        float ui78_126ST = distance(point78ST, point126ST);
        float ui70_86 = distance(point70, point86);
        float ui78_126 = distance(point78, point126);
        PointF scale = new PointF(1.0f, 1.0f);
        scale.x = ui70_86 / ui70_86ST;
        scale.y = ui78_126 / ui78_126ST;

        // filteredPoints1 holds standard lip points, used as texture coordinates.
        filteredPoints1[0] = new PointF(rect[0], (rect[1] + rect[3]) / 2);
        // Entry 1 is standard landmark 70, entries 2 to 16 are 119 to 133 and entry 17 is 86, so
        // both corners are shared with the upper lip row.
        filteredPoints1[1] = getStandardPoint(70, true);
        int start = 119;
        for (int i = 2; i < 17; i++, start++) {
            filteredPoints1[i] = getStandardPoint(start, true);
        }
        filteredPoints1[17] = getStandardPoint(86, true);
        filteredPoints1[18] = new PointF(rect[2], (rect[1] + rect[3]) / 2);

        // filteredPoints2 takes the x of filteredPoints1 on the bottom edge of rect.
        for (int i = 0; i < 19; i++) {
            // rect[3] is the bottom, so each entry drops straight down to the bottom edge of the
            // mask rectangle.
            filteredPoints2[i] = new PointF(filteredPoints1[i].x, rect[3]);
        }

        // filteredPoints3 holds the detected lip points; backupPoints offsets them towards filteredPoints2.
        start = 119;
        for (int i = 2; i < 17; i++, start++) {
            filteredPoints3[i] = new PointF(points[start].getX(), points[start].getY());
        }
        // The detected corners 70 and 86 fill entries 1 and 17, matching the standard corners in
        // filteredPoints1.
        filteredPoints3[1] = new PointF(points[70].getX(), points[70].getY());
        filteredPoints3[17] = new PointF(points[86].getX(), points[86].getY());
        filteredPoints3[0] = rotatePoint(filteredPoints3[1], filteredPoints1[1], filteredPoints1[0], (float) (-face.getRoll() * Math.PI / 180), scale);
        filteredPoints3[18] = rotatePoint(filteredPoints3[17], filteredPoints1[17], filteredPoints1[18], (float) (-face.getRoll() * Math.PI / 180), scale);

        for (int i = 0; i < 19; i++) {
            backupPoints[i] = rotatePoint(filteredPoints3[i], filteredPoints1[i], filteredPoints2[i], (float) (-face.getRoll() * Math.PI / 180), scale);
        }
    }

    /**
     * Deletes the three programs and the uploaded mask texture after the base class releases its
     * own resources; lipTexture returning to -1 makes a later process upload the bitmap again.
     */
    @Override
    public void release() {
        super.release();
        if (maskProgram != -1) {
            GLES20.glDeleteProgram(maskProgram);
            maskProgram = -1;
        }
        if (copyProgram != -1) {
            GLES20.glDeleteProgram(copyProgram);
            copyProgram = -1;
        }
        if (blurProgram != -1) {
            GLES20.glDeleteProgram(blurProgram);
            blurProgram = -1;
        }
        if (lipTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{lipTexture}, 0);
            lipTexture = -1;
        }
    }

    /**
     * Reads x at 2*index and y at 2*index+1 of a flat coordinate table; every call in this class
     * passes extra = true and so reads STPointsExtra.
     */
    private PointF getStandardPoint(int index, boolean extra) {
        return extra ?
                new PointF(STStandardPoints.STPointsExtra[index * 2], STStandardPoints.STPointsExtra[index * 2 + 1]) :
                new PointF(STStandardPoints.STPoints106[index * 2], STStandardPoints.STPoints106[index * 2 + 1]);
    }

    private PointF midPoint(PointF p1, PointF p2) {
        return new PointF((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
    }

    /**
     * Euclidean distance, for example (0,0) to (3,4) gives 5.
     */
    private float distance(PointF a, PointF b) {
        return (float) Math.sqrt(Math.pow(a.x - b.x, 2) + Math.pow(a.y - b.y, 2));
    }

    /**
     * Standard 2D rotation of point about origin by radians, counter-clockwise in a y-up frame;
     * for example (1,0) about (0,0) by pi/2 gives (0,1).
     */
    private PointF rotatePoint(PointF point, float radians, PointF origin) {
        return new PointF(
                (float) ((point.x - origin.x) * Math.cos(radians) - (point.y - origin.y) * Math.sin(radians) + origin.x),
                (float) ((point.x - origin.x) * Math.sin(radians) + (point.y - origin.y) * Math.cos(radians) + origin.y)
        );
    }

    /**
     * Adds the offset from origin to stPoint, multiplied per axis by scale, to initial, then
     * rotates the result about initial. For example initial (100,50), origin (10,20), stPoint
     * (10,0), scale (2,2) gives (100,10), and a rotation of pi/2 moves it to (140,50).
     */
    private PointF rotatePoint(PointF initial, PointF origin, PointF stPoint, float radians, PointF scale) {
        PointF backup = new PointF(0.0f, 0.0f);
        backup.x = initial.x + (stPoint.x - origin.x) * scale.x;
        backup.y = initial.y + (stPoint.y - origin.y) * scale.y;
        return rotatePoint(backup, radians, initial);
    }
}
