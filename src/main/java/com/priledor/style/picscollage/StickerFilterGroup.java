/*
 * Draws a sticker bitmap into an arbitrary four-corner quad, then blends the result with the
 * incoming frame at an adjustable opacity. The chain has two stages: TextureOverlayFilter renders
 * the quad, and AlphaBlendFilter, whose shader comes from a raw resource, receives the incoming
 * texture in render before the chain runs. setPoints and getPoints reorder the corners between the
 * caller's order and the triangle-strip order used for drawing. The bitmap is uploaded to GL
 * later, on the draw queue.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class StickerFilterGroup extends OverlayFilterBase {

    private TextureOverlayFilter textureFilter;
    private AlphaBlendFilter alphaFilter;

    public StickerFilterGroup() {
        textureFilter = new TextureOverlayFilter();
        alphaFilter = new AlphaBlendFilter();
        addFilter(textureFilter);
        addFilter(alphaFilter);
    }

    /**
     * Copies the other group's sticker by duplicating its bitmap and cloning its corners. The
     * source must already have a bitmap, because its texture is copied without a check. Opacity is
     * not copied and starts at 1.
     */
    public StickerFilterGroup(StickerFilterGroup group) {
        textureFilter = new TextureOverlayFilter(group.getTextureFilter());
        alphaFilter = new AlphaBlendFilter();
        addFilter(textureFilter);
        addFilter(alphaFilter);
    }

    @Override
    public FilterNode.Frame render(FilterNode.Frame input) {
        alphaFilter.setTextureId(input.getTextureId());
        alphaFilter.setOrientation(Orientation.fromRotation(2));
        return super.render(input);
    }

    private TextureOverlayFilter getTextureFilter() {
        return textureFilter;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        textureFilter.setTexture(bitmap);
    }

    @Override
    public void setPoints(float[] points) {
        textureFilter.setVertexCoords(points);
    }

    /**
     * Accepted to satisfy the interface but has no effect here.
     */
    @Override
    public void setAspect(float aspect01) {
    }

    @Override
    public void setAlpha(float alpha01) {
        alphaFilter.setAlpha(alpha01);
    }

    /**
     * @return the four corner points as float[8]
     */
    @Override
    public float[] getPoints() {
        return textureFilter.getVertexCoords();
    }

    class AlphaBlendFilter extends FragmentOnlyFilter {
        /**
         * Kept so that onInit can reapply it, because a value set before the program exists has no
         * uniform location yet.
         */
        private float alpha = 1;

        private int alphaLocation;

        AlphaBlendFilter() {
            super(RawResourceReader.readRawResource(R.raw.sticker_blend_linear_light_fragment_shader));
        }

        @Override
        public void onInit() {
            super.onInit();
            alphaLocation = GLES20.glGetUniformLocation(getProgram(), "alpha");
            setFloat(alphaLocation, alpha);
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
            setFloat(alphaLocation, alpha);
        }
    }

    /**
     * Overlay a Bitmap.
     */
    class TextureOverlayFilter extends BitmapRenderer {
        /**
         * Null means there is no sticker, and render then skips the quad draw.
         */
        private Bitmap texture = null;
        private float[] vertexCoords = {
                -1.0f, -1.0f, // 0 bottom left
                 1.0f, -1.0f, // 1 bottom right
                -1.0f,  1.0f, // 2 top left
                 1.0f,  1.0f  // 3 top right
        }; // Normalized device coordinates
        private int programHandle;
        /**
         * The value -1 marks that no GL texture is held; both the upload and onDestroy check it
         * before deleting anything.
         */
        private int textureId = -1;
        private int textureUniform;
        /**
         * 32 bytes hold 8 floats of 4 bytes each, which are the four x,y pairs of one quad.
         */
        private FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        private FloatBuffer textureBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();

        TextureOverlayFilter() {
            // The base program forces alpha to 1.0, while the program built in onInit keeps the
            // sticker's own alpha when drawing the quad.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = vec4(texture2D(inputImageTexture, textureCoordinate).rgb, 1.0);\n}");
        }

        TextureOverlayFilter(TextureOverlayFilter filter) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = vec4(texture2D(inputImageTexture, textureCoordinate).rgb, 1.0);\n}");
            // copy(..., true) yields a separate mutable bitmap, so recycling the source later does
            // not affect this one.
            setTexture(filter.texture.copy(filter.texture.getConfig(), true));
            this.vertexCoords = filter.vertexCoords.clone();
        }

        @Override
        public void onInit() {
            super.onInit();
            String vertexShader = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
            String fragmentShader = "varying highp vec2 textureCoordinate;\n\nuniform sampler2D inputImageTexture; \nuniform highp float alpha;\nvoid main()\n{\n    highp vec4 stickerColor = texture2D(inputImageTexture, textureCoordinate);\n    gl_FragColor = stickerColor;\n}\n";
            programHandle = GlUtils.createProgram(vertexShader, fragmentShader);

            textureUniform = GLES20.glGetUniformLocation(programHandle, "inputImageTexture");

            // Queues the upload again for a bitmap set earlier, so a sticker assigned before init
            // still gets a GL texture.
            if (texture != null && !texture.isRecycled()) {
                setTexture(texture);
            }
        }

        public void setTexture(final Bitmap bitmap) {
            // A recycled bitmap is ignored and the previous sticker is kept. Null clears the
            // sticker so render stops drawing it, but the GL texture is not deleted.
            if (bitmap != null && bitmap.isRecycled()) {
                return;
            }
            texture = bitmap;
            if (texture != null) {
                // GL calls are deferred to the draw queue, and the bitmap is checked again there
                // because it may have been recycled in the meantime. Any earlier texture is
                // deleted before the new one takes its id.
                runOnDraw(new Runnable() {
                    public void run() {
                        if (!bitmap.isRecycled()) {
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                            if (textureId != -1) {
                                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                            }
                            textureId = GlUtils.loadTexture(bitmap, -1, false);
                        }
                    }
                });
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (textureId != -1) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                textureId = -1;
            }
        }

        @Override
        public FilterNode.Frame render(FilterNode.Frame frame) {
            FilterNode.Frame output = super.render(frame);

            // After the base pass, the bound colour and depth buffers are cleared to transparent
            // black, and then the quad is drawn with the sticker program.
            if (texture != null) {
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                GLES20.glUseProgram(programHandle);
                GLES20.glViewport(0, 0, outputWidth, outputHeight);

                vertexBuffer.clear();
                vertexBuffer.put(vertexCoords).position(0);
                GLES20.glVertexAttribPointer(
                        positionAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
                GLES20.glEnableVertexAttribArray(positionAttrib);

                textureBuffer.clear();
                textureBuffer.put(textureCoords).position(0);
                GLES20.glVertexAttribPointer(
                        texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
                GLES20.glEnableVertexAttribArray(texCoordAttrib);

                // Unit 3 is the same unit used at upload, and the sampler uniform is pointed at
                // it.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glUniform1i(textureUniform, 3);

                // Four vertices drawn as a strip form two triangles, which is why the corners are
                // stored bottom-left, bottom-right, top-left, top-right.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

                GLES20.glDisableVertexAttribArray(positionAttrib);
                GLES20.glDisableVertexAttribArray(texCoordAttrib);
            }
            return output;
        }

        /**
         *
         * @param vertexCoords float[8] with the four corner points; other lengths are ignored
         */
        void setVertexCoords(float[] vertexCoords) {
            // Callers give the corners in perimeter order: bottom-left, bottom-right, top-right,
            // top-left. The last two pairs are swapped into strip order, so {-1,-1, 1,-1, 1,1,
            // -1,1} is stored as {-1,-1, 1,-1, -1,1, 1,1}. A null array is ignored.
            if (vertexCoords != null && vertexCoords.length == 8) {
                this.vertexCoords[0] = vertexCoords[0];
                this.vertexCoords[1] = vertexCoords[1];
                this.vertexCoords[2] = vertexCoords[2];
                this.vertexCoords[3] = vertexCoords[3];
                this.vertexCoords[4] = vertexCoords[6];
                this.vertexCoords[5] = vertexCoords[7];
                this.vertexCoords[6] = vertexCoords[4];
                this.vertexCoords[7] = vertexCoords[5];
            }
        }

        /**
         *
         * @return float[8] represents Bitmap's four corners
         */
        float[] getVertexCoords() {
            // Undoes the swap made in setVertexCoords and returns a new array in the caller's
            // order, so edits to the result leave the stored corners unchanged.
            float[] points = new float[8];
            points[0] = vertexCoords[0];
            points[1] = vertexCoords[1];
            points[2] = vertexCoords[2];
            points[3] = vertexCoords[3];
            points[6] = vertexCoords[4];
            points[7] = vertexCoords[5];
            points[4] = vertexCoords[6];
            points[5] = vertexCoords[7];
            return points;
        }
    }

}
