/*
 * Draws a frame through a raw-resource shader that combines it with three extra textures: a base
 * on unit 3, a mask on unit 5 and a gradient on unit 7. The shader also receives a rectangular
 * region given by two corner points, and an intensity. Bitmaps, region and intensity are kept in
 * fields so onInit can reapply them when the program is built. Uploads and base-texture changes
 * are queued with runOnDraw so GL calls run on the draw thread, and applyUniforms binds all three
 * textures on every draw.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;

public class MaskColorBlendFilter extends BitmapRenderer {
    private int texture2Location;
    private int texture3Location;
    private int gradientLocation;
    private int leftTopLocation;
    private int rightBottomLocation;
    private int intensityLocation;

    /**
     * -1 marks a texture that has not been loaded.
     */
    private int baseTextureId = -1;
    private int maskTextureId = -1;
    private int gradientTextureId = -1;

    private Bitmap maskBitmap;
    private Bitmap gradientBitmap;
    private PointF leftTopPoint;
    private PointF rightBottomPoint;
    /**
     * Sent to the shader only in onInit.
     */
    private float intensity = 1.0f;

    public MaskColorBlendFilter() {
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                RawResourceReader.readRawResource(AppResources2.ShaderNameTable.mask_color_blend));
    }

    @Override
    public void onInit() {
        super.onInit();

        texture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        texture3Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
        gradientLocation = GLES20.glGetUniformLocation(getProgram(), "gradientInputImageTexture");
        leftTopLocation = GLES20.glGetUniformLocation(getProgram(), "leftTop");
        rightBottomLocation = GLES20.glGetUniformLocation(getProgram(), "rightBottom");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");

        // Recycled bitmaps are skipped, since they can no longer be uploaded.
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            setMask(maskBitmap);
        }

        if (gradientBitmap != null && !gradientBitmap.isRecycled()) {
            setGradient(gradientBitmap);
        }

        if (leftTopPoint != null && rightBottomPoint != null) {
            setRegion(leftTopPoint.x, leftTopPoint.y, rightBottomPoint.x, rightBottomPoint.y);
        }

        setFloat(intensityLocation, intensity);
    }

    /**
     * A recycled bitmap is ignored and the earlier mask kept, while null clears the stored bitmap
     * but not an existing texture. Once a mask texture exists, later calls store the bitmap
     * without uploading it.
     */
    public void setMask(final Bitmap bitmap) {
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }

        maskBitmap = bitmap;

        if (maskBitmap != null) {
            runOnDraw(() -> {
                // Recycling is checked again because the bitmap can be recycled before the queued
                // task runs.
                if (maskTextureId == -1 && !bitmap.isRecycled()) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE5);

                    maskTextureId = GlUtils.loadTexture(bitmap, -1, false);
                }
            });
        }
    }

    /**
     * Each call replaces the gradient texture, deleting the old one first.
     */
    void setGradient(final Bitmap bitmap) {
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }

        gradientBitmap = bitmap;

        if (gradientBitmap != null) {
            runOnDraw(() -> {
                if (gradientTextureId != -1) {
                    GLES20.glDeleteTextures(1, new int[] {
                            gradientTextureId
                    }, 0);
                }
                if (!bitmap.isRecycled()) {
                    gradientTextureId = GlUtils.loadTexture(bitmap, -1, false);
                }
            });
        }
    }

    void setBaseTexture(final int textureId) {
        // Queued so the id change happens on the draw thread, in order with other queued work,
        // before the next draw.
        runOnDraw(() -> baseTextureId = textureId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both fields go back to -1 afterwards, so a later onInit and setMask can load fresh
        // textures.
        int[] textures = new int[] {
                maskTextureId,
                gradientTextureId
        };

        GLES20.glDeleteTextures(2, textures, 0);
        maskTextureId = -1;
        gradientTextureId = -1;
    }

    @Override
    protected void applyUniforms(FilterNode.Frame frame) {
        super.applyUniforms(frame);

        // inputImageTexture2 gets the base texture from setBaseTexture, inputImageTexture3 gets
        // the mask, and gradientInputImageTexture gets the gradient. Units 3, 5 and 7 keep them
        // apart from the main input.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, baseTextureId);
        GLES20.glUniform1i(texture2Location, 3);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId);
        GLES20.glUniform1i(texture3Location, 5);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, gradientTextureId);
        GLES20.glUniform1i(gradientLocation, 7);
    }

    /**
     * The corner points are created once, reused, and kept so onInit can send them again.
     */
    void setRegion(float leftX, float leftY, float rightX, float rightY) {
        if (leftTopPoint == null) {
            leftTopPoint = new PointF();
        }

        if (rightBottomPoint == null) {
            rightBottomPoint = new PointF();
        }

        leftTopPoint.set(leftX, leftY);
        rightBottomPoint.set(rightX, rightY);

        setFloatArray(leftTopLocation, new float[] {
                leftX,
                leftY
        });
        setFloatArray(rightBottomLocation, new float[] {
                rightX,
                rightY
        });
    }
}
