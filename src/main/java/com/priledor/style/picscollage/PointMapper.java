/*
 * Renders the incoming frame through the base filter, then draws one textured quad over the result
 * with a second GL program, scaling the quad's texels by the intensity and blending them onto the
 * frame. A bitmap given to setBitmap is queued for upload to a texture on the GL thread. render
 * draws that texture, while blend draws a texture the caller supplies. On each draw the eight
 * corner floats feed the quad's vertices. onInit must have built the quad program before either
 * draw path runs.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a bitmap (a sticker or watermark) onto the frame at four corner points, given clockwise
 * from the bitmap's top left in GL coordinates (-1..1, y = -1 at the top of the photo), faded by
 * the intensity. The static helpers convert between photo pixels and those coordinates.
 */
public class PointMapper extends GlProgramFilter {
    private static final String QUAD_VERTEX = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    /**
     * Multiplies all four channels, alpha included, by the intensity. With the premultiplied blend
     * set in drawQuad this fades the sticker evenly: intensity 0.5 turns an opaque white texel
     * into 0.5 on every channel, giving half sticker and half frame.
     */
    private static final String QUAD_FRAGMENT = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float intensity;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = color * intensity;\n" +
            "}";
    /** Sticker texture corners in strip order: top left, top right, bottom left, bottom right. */
    private static final float[] QUAD_TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /**
     * Corners as x,y pairs, clockwise from top left. The default covers the whole frame: (-1,-1),
     * (1,-1), (1,1), (-1,1).
     */
    private float[] points = {-1f, -1f, 1f, -1f, 1f, 1f, -1f, 1f};
    private float intensity = 1f;
    private Bitmap bitmap;
    /**
     * -1 means no texture has been uploaded, and render then skips the quad.
     */
    private int bitmapTexture = -1;
    private int quadProgram;
    private int quadPosition;
    private int quadTexCoord;
    private int quadImage;
    private int quadIntensity;
    /**
     * Refilled on each draw from points and QUAD_TEXTURE, so no new buffers are made per frame.
     */
    private final FloatBuffer quadVertices = floatBuffer(8);
    private final FloatBuffer quadTexture = floatBuffer(8);

    public PointMapper() {
        super();
    }

    public PointMapper(PointMapper other) {
        super();
        // Copies the corners and intensity. The bitmap goes through setBitmap, so the copy queues
        // an upload of its own texture.
        this.points = other.points.clone();
        this.intensity = other.intensity;
        if (other.bitmap != null && !other.bitmap.isRecycled()) {
            setBitmap(other.bitmap);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Built next to the base filter's program, with its attribute and uniform locations cached
        // for drawQuad.
        quadProgram = GlUtils.createProgram(QUAD_VERTEX, QUAD_FRAGMENT);
        quadPosition = GLES20.glGetAttribLocation(quadProgram, "position");
        quadTexCoord = GLES20.glGetAttribLocation(quadProgram, "inputTextureCoordinate");
        quadImage = GLES20.glGetUniformLocation(quadProgram, "inputImageTexture");
        quadIntensity = GLES20.glGetUniformLocation(quadProgram, "intensity");
    }

    /**
     * The bitmap to draw; uploaded on the GL thread before the next draw.
     */
    @Override
    public void setBitmap(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        this.bitmap = bitmap;
        // The upload is deferred to the GL thread. The recycled check is repeated there because
        // the bitmap can be recycled between the call and the upload. Any earlier texture is
        // deleted first, so repeated calls keep a single texture.
        runOnDraw(() -> {
            if (bitmap.isRecycled()) {
                return;
            }
            if (bitmapTexture != -1) {
                GLES20.glDeleteTextures(1, new int[]{bitmapTexture}, 0);
            }
            // Upload and draw both use texture unit 3, and drawQuad points the sampler at unit 3
            // to match.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            bitmapTexture = GlUtils.loadTexture(bitmap, -1, false);
        });
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /**
     * setAlpha and setMix pass the value straight to setIntensity, unclamped.
     */
    public void setAlpha(float alpha) {
        setIntensity(alpha);
    }

    public void setMix(float mix) {
        setIntensity(mix);
    }

    public float getIntensity() {
        return intensity;
    }

    public void setPoints(float[] points) {
        // Null arrays and arrays that are not eight floats long are ignored. The array is cloned,
        // so later changes by the caller do not move the quad.
        if (points != null && points.length == 8) {
            this.points = points.clone();
        }
    }

    public void setVertices(float[] points) {
        setPoints(points);
    }

    public void setCorners(float[] points) {
        setPoints(points);
    }

    /**
     * Returns a copy, so editing it has no effect until it is passed back to setPoints.
     */
    public float[] getPoints() {
        return points.clone();
    }

    public float[] getVertices() {
        return getPoints();
    }

    @Override
    public FilterNode.Frame render(FilterNode.Frame frame) {
        FilterNode.Frame copy = super.render(frame);
        if (bitmapTexture != -1) {
            drawQuad(bitmapTexture);
        }
        return copy;
    }

    /**
     * Draws the frame and then the given texture at the points on top of it.
     */
    public FilterNode.Frame blend(FilterNode.Frame frame, int textureId) {
        // Same as render, but draws a caller-owned texture, which this filter never deletes. A
        // texture id of -1 skips the quad.
        FilterNode.Frame copy = super.render(frame);
        if (textureId != -1) {
            drawQuad(textureId);
        }
        return copy;
    }

    private void drawQuad(int textureId) {
        // super.render leaves its framebuffer bound, so the quad lands on the copied frame.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUseProgram(quadProgram);
        quadVertices.clear();
        // Reorders the clockwise corners into triangle-strip order (top left, top right, bottom
        // left, bottom right) to match QUAD_TEXTURE. Indices 6,7 (bottom left) come before 4,5
        // (bottom right); otherwise the two triangles would cross.
        quadVertices.put(new float[]{points[0], points[1], points[2], points[3],
                points[6], points[7], points[4], points[5]}).position(0);
        GLES20.glVertexAttribPointer(quadPosition, 2, GLES20.GL_FLOAT, false, 0, quadVertices);
        GLES20.glEnableVertexAttribArray(quadPosition);
        quadTexture.clear();
        quadTexture.put(QUAD_TEXTURE).position(0);
        GLES20.glVertexAttribPointer(quadTexCoord, 2, GLES20.GL_FLOAT, false, 0, quadTexture);
        GLES20.glEnableVertexAttribArray(quadTexCoord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(quadImage, 3);
        GLES20.glUniform1f(quadIntensity, intensity);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(quadPosition);
        GLES20.glDisableVertexAttribArray(quadTexCoord);
        // Blending is turned off again so later passes draw without it.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once the texture is deleted, setBitmap queues a fresh upload, so the bitmap reappears if
        // the filter is drawn again.
        if (bitmapTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{bitmapTexture}, 0);
            bitmapTexture = -1;
            if (bitmap != null) {
                setBitmap(bitmap);
            }
        }
        GLES20.glDeleteProgram(quadProgram);
    }

    /**
     * Photo pixels to GL coordinates: x 0..width to -1..1 and y 0..height to -1..1.
     */
    public static void mapPoints(float[] src, float[] dst, int width, int height) {
        // Converts pairs only while both arrays still hold a full pair, so a trailing odd value is
        // left alone. Example with width 1000 and height 800: (250, 800) becomes (-0.5, 1).
        for (int i = 0; i + 1 < src.length && i + 1 < dst.length; i += 2) {
            dst[i] = src[i] / width * 2f - 1f;
            dst[i + 1] = src[i + 1] / height * 2f - 1f;
        }
    }

    public static void normalizeVertices(float[] src, float[] dst, int width, int height) {
        mapPoints(src, dst, width, height);
    }

    public static void displayToTexture(float[] src, float[] dst, int width, int height) {
        mapPoints(src, dst, width, height);
    }

    public static void denormalizeVertices(float[] src, float[] dst, int width, int height) {
        textureToDisplay(src, dst, width, height);
    }

    /**
     * GL coordinates back to photo pixels.
     */
    public static void textureToDisplay(float[] src, float[] dst, int width, int height) {
        for (int i = 0; i + 1 < src.length && i + 1 < dst.length; i += 2) {
            // Inverse of mapPoints: with width 1000, x = -0.5 gives (0.5) / 2 * 1000 = 250.
            dst[i] = (src[i] + 1f) / 2f * width;
            dst[i + 1] = (src[i + 1] + 1f) / 2f * height;
        }
    }
}
