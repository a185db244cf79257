/*
 * Draws contact lens images over each detected eye. For every face it first queues eye-region
 * shapes built from the extra face points to a helper filter, which renders them into a mask
 * frame. It then copies the input frame into a cached framebuffer and draws one lens quad per eye
 * with a second program that combines the lens image, that mask and the original frame, weighted
 * by a level value. Lens bitmaps are decoded by loadMasks and turned into GL textures lazily
 * inside process, so uploads happen on the rendering thread. Frames without detection results,
 * frames where any face lacks eye points, and frames seen before both bitmaps exist are returned
 * unchanged.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.priledor.style.picscollage.FramePipeline.Frame;
import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STMobileFaceInfo;
import com.sensetime.stmobile.model.STPoint;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ContactLensFilter extends BaseGlFilter {
    
    /**
     * Attribute and uniform locations in the lens program; the copy pass uses the inherited
     * location fields instead.
     */
    private int imageTextureLoc;
    private int maskTextureLoc;
    private int originalTextureLoc;
    private int positionLoc;
    private int texCoordLoc;
    private int maskTexCoordLoc;
    private int originalTexCoordLoc;
    private int levelLoc;
    private int contactLensProgram;
    private int leftMaskTexture = -1;
    private int rightMaskTexture = -1;
    /**
     * Set by loadMasks and cleared when process uploads the textures again; volatile so the
     * rendering thread sees the change.
     */
    private volatile boolean masksChanged;
    private String maskPath;
    /**
     * Decoded lens images; while either is null, because it was never loaded or decoding failed,
     * process skips the effect.
     */
    private Bitmap leftMask;
    private Bitmap rightMask;
    /**
     * 32 bytes hold 8 floats, the four 2D vertices of one quad; the two buffers below have the
     * same shape.
     */
    private FloatBuffer positionBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private FloatBuffer texCoordBuffer2 = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private FloatBuffer maskTexCoordBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    /**
     * Sent to the lens shader as its level uniform on every frame; starts at 1.
     */
    private float level;
    /**
     * Collects eye-region draw calls during process and renders them into the mask frame.
     */
    private SelfBrightEyeMaskFilter drawer;
    private RenderResources resources;

    public ContactLensFilter() {
        this.level = 1.0F;
        this.drawer = new SelfBrightEyeMaskFilter();
        this.resources = new RenderResources();
    }

    @Override
    protected void initProgram() {
        // Lens program compiled from raw shader resources, with three samplers and a level
        // uniform.
        this.contactLensProgram = GlUtils.createProgram(RawResourceReader.readRawResource(R.raw.contact_lens_sticker_v), RawResourceReader.readRawResource(R.raw.contact_lens_sticker_f));
        this.positionLoc = GLES20.glGetAttribLocation(this.contactLensProgram, "position");
        this.texCoordLoc = GLES20.glGetAttribLocation(this.contactLensProgram, "inputTextureCoordinate");
        this.maskTexCoordLoc = GLES20.glGetAttribLocation(this.contactLensProgram, "inputMaskTextureCoordinate");
        this.originalTexCoordLoc = GLES20.glGetAttribLocation(this.contactLensProgram, "inputOriginalTextureCoordinate");
        this.imageTextureLoc = GLES20.glGetUniformLocation(this.contactLensProgram, "inputImageTexture");
        this.maskTextureLoc = GLES20.glGetUniformLocation(this.contactLensProgram, "maskImageTexture");
        this.originalTextureLoc = GLES20.glGetUniformLocation(this.contactLensProgram, "originalImageTexture");
        this.levelLoc = GLES20.glGetUniformLocation(this.contactLensProgram, "level");
        // Pass-through program that copies one texture onto a full-screen quad; its locations go
        // into the inherited fields used by the copy pass.
        this.program = GlUtils.createProgram("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        this.positionLocation = GLES20.glGetAttribLocation(this.program, "position");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate");
        this.textureLocation = GLES20.glGetUniformLocation(this.program, "inputImageTexture");
    }

    @Override
    public Frame process(Frame input) {
        super.process(input);
        if(input.getSource() instanceof DetectionSource) {
            ((DetectionSource)input.getSource()).reset();
            STHumanAction pOut = (STHumanAction)((DetectionSource)input.getSource()).getResult();
            if(pOut != null && pOut.faceCount != 0) {
                int width = input.getWidth();
                int height = input.getHeight();
                for(int i = 0; i < pOut.faceCount; ++i) {
                    // One face missing either point set skips the effect for the whole frame, not
                    // just for that face.
                    if(pOut.faces[i].eyeballContour.length == 0 || pOut.faces[i].extraFacePoints.length == 0) {
                        return input;
                    }
                }

                if(this.leftMask == null || this.rightMask == null) {
                    return input;
                }

                // Two calls per face, one per eye, each pairing two 11-point runs of the extra
                // face points.
                for(int i = 0; i < pOut.faceCount; ++i) {
                    this.drawFaceEyeRegion(pOut.faces[i], width, height, 11, 0);
                    this.drawFaceEyeRegion(pOut.faces[i], width, height, 33, 22);
                }

                // Renders the queued eye regions; the resulting texture is later bound as the lens
                // mask.
                Frame pInput = this.drawer.process(input);
                // Slot 0 holds the output framebuffer: it is taken from the cache on first use and
                // swapped for a new one when the frame size changes.
                if(this.textures.size() == 0 || this.textures.get(0) == null) {
                    this.textures.add(0, FramebufferCache.obtain(width, height));
                } else if(this.textures.get(0).width != width || this.textures.get(0).height != height) {
                    FramebufferCache.recycle(this.textures.get(0));
                    this.textures.set(0, FramebufferCache.obtain(width, height));
                }

                // Everything below draws into this framebuffer until the default framebuffer is
                // bound again after the lens draws.
                this.bindAndClear(this.textures.get(0).framebuffer, width, height);
                // A value of -1 marks a texture not yet uploaded. Both are uploaded together on
                // the GL thread after release resets them or loadMasks flags new masks.
                if(this.leftMaskTexture == -1 || this.rightMaskTexture == -1 || this.masksChanged) {
                    this.masksChanged = false;
                    if(this.leftMaskTexture != -1) {
                        GLES20.glDeleteTextures(1, new int[]{this.leftMaskTexture}, 0);
                    }
                    if(this.rightMaskTexture != -1) {
                        GLES20.glDeleteTextures(1, new int[]{this.rightMaskTexture}, 0);
                    }
                    this.leftMaskTexture = GlUtils.loadTexture(this.leftMask, -1, false);
                    this.rightMaskTexture = GlUtils.loadTexture(this.rightMask, -1, false);
                }

                // The copy pass puts the whole original frame into the output, so areas outside
                // the lens quads keep the input image.
                GLES20.glUseProgram(this.program);
                GLES20.glEnableVertexAttribArray(this.positionLocation);
                GLES20.glEnableVertexAttribArray(this.texCoordLocation);
                // Units 2, 5 and 6 stay clear of units 3 and 4, which drawEyeball uses for the
                // lens images.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, input.getTextureId());
                GLES20.glUniform1i(this.textureLocation, 2);
                ((Buffer) this.vertexBuffer).clear();
                ((Buffer) this.vertexBuffer.put(VERTEX_COORDS)).position(0);
                GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
                ((Buffer) this.texCoordBuffer).clear();
                ((Buffer) this.texCoordBuffer.put(TEXTURE_COORDS)).position(0);
                GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
                // Four vertices make one quad.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                GLES20.glDisableVertexAttribArray(this.positionLocation);
                GLES20.glDisableVertexAttribArray(this.texCoordLocation);
                // The mask and original samplers stay bound for every eye draw; only the lens
                // image unit changes per eye.
                GLES20.glUseProgram(this.contactLensProgram);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, pInput.getTextureId());
                GLES20.glUniform1i(this.maskTextureLoc, 5);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, input.getTextureId());
                GLES20.glUniform1i(this.originalTextureLoc, 6);
                GLES20.glUniform1f(this.levelLoc, this.level);

                // Each eye is a separate draw over the copied frame.
                for(int i = 0; i < pOut.faceCount; ++i) {
                    this.drawEyeball(pOut.faces[i], true, width, height, this.leftMaskTexture);
                    this.drawEyeball(pOut.faces[i], false, width, height, this.rightMaskTexture);
                }

                // Binding 0 restores the default framebuffer before the output texture is wrapped
                // in a new frame.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                input = this.createFrame(input.getSource(), this.textures.get(0).texture, width, height);
            }
        }

        return input;
    }

    // Pairs 11 points from each start offset, converted to GL coordinates
    private void drawFaceEyeRegion(STMobileFaceInfo face, int width, int height, int firstOffset, int secondOffset) {
        // 44 floats: 11 steps, each holding two points of two coordinates.
        float[] vec = new float[44];
        STPoint[] points = face.extraFacePoints;

        for(int i = 0; i < 11; ++i) {
            // Dividing by the size, doubling and subtracting 1 maps the pixel range 0..width to
            // -1..1, so with width 720, x = 540 becomes 0.5. The first call pairs points 11..21
            // with 0..10 and the second pairs 33..43 with 22..32.
            vec[i * 4] = points[firstOffset + i].getX() / (float)width * 2.0F - 1.0F;
            vec[i * 4 + 1] = points[firstOffset + i].getY() / (float)height * 2.0F - 1.0F;
            vec[i * 4 + 2] = points[secondOffset + i].getX() / (float)width * 2.0F - 1.0F;
            vec[i * 4 + 3] = points[secondOffset + i].getY() / (float)height * 2.0F - 1.0F;
        }

        this.drawer.addDrawCall(new SelfBrightEyeMaskFilter.DrawCall(vec, 44, false));
    }

    private void drawEyeball(STMobileFaceInfo face, boolean isLeft, int width, int height, int texture) {
        // Each eye reads four contour points: midA and midB become the centres of the quad's two
        // ends, and sideA to sideB sets the length and direction of those ends.
        STPoint[] points = face.eyeballContour;
        PointF midA;
        PointF sideA;
        PointF midB;
        PointF sideB;
        if(isLeft) {
            midA = new PointF(points[9].getX(), points[9].getY());
            sideA = new PointF(points[4].getX(), points[4].getY());
            midB = new PointF(points[18].getX(), points[18].getY());
            sideB = new PointF(points[13].getX(), points[13].getY());
        } else {
            midA = new PointF(points[37].getX(), points[37].getY());
            sideA = new PointF(points[23].getX(), points[23].getY());
            midB = new PointF(points[28].getX(), points[28].getY());
            sideB = new PointF(points[33].getX(), points[33].getY());
        }

        // Quad corners: both midpoints shifted by half the side-to-side span
        PointF span = PointMath.subtract(sideB, sideA);
        // With midA (100,200), midB (100,240), sideA (80,220) and sideB (120,220), span is (40,0),
        // giving corners A1 (80,200), A2 (120,200), B2 (120,240) and B1 (80,240).
        PointF cornerA1 = PointMath.add(midA, new PointF(-span.x / 2.0F, -span.y / 2.0F));
        PointF cornerA2 = PointMath.add(midA, new PointF(span.x / 2.0F, span.y / 2.0F));
        PointF cornerB2 = PointMath.add(midB, new PointF(span.x / 2.0F, span.y / 2.0F));
        PointF cornerB1 = PointMath.add(midB, new PointF(-span.x / 2.0F, -span.y / 2.0F));
        PointF glA2 = new PointF(cornerA2.x / (float)width * 2.0F - 1.0F, cornerA2.y / (float)height * 2.0F - 1.0F);
        PointF glA1 = new PointF(cornerA1.x / (float)width * 2.0F - 1.0F, cornerA1.y / (float)height * 2.0F - 1.0F);
        PointF glB2 = new PointF(cornerB2.x / (float)width * 2.0F - 1.0F, cornerB2.y / (float)height * 2.0F - 1.0F);
        PointF glB1 = new PointF(cornerB1.x / (float)width * 2.0F - 1.0F, cornerB1.y / (float)height * 2.0F - 1.0F);
        // Strip order A2, B2, A1, B1 makes two triangles that cover the quad without crossing.
        float[] vec = new float[]{glA2.x, glA2.y, glB2.x, glB2.y, glA1.x, glA1.y, glB1.x, glB1.y};
        // The same corners as 0..1 texture coordinates, so the mask and the original frame are
        // sampled at the pixels the quad covers.
        PointF texA2 = new PointF(cornerA2.x / (float)width, cornerA2.y / (float)height);
        PointF texA1 = new PointF(cornerA1.x / (float)width, cornerA1.y / (float)height);
        PointF texB2 = new PointF(cornerB2.x / (float)width, cornerB2.y / (float)height);
        PointF texB1 = new PointF(cornerB1.x / (float)width, cornerB1.y / (float)height);
        float[] vec2 = new float[]{texA2.x, texA2.y, texB2.x, texB2.y, texA1.x, texA1.y, texB1.x, texB1.y};
        GLES20.glEnableVertexAttribArray(this.positionLoc);
        GLES20.glEnableVertexAttribArray(this.texCoordLoc);
        GLES20.glEnableVertexAttribArray(this.maskTexCoordLoc);
        GLES20.glEnableVertexAttribArray(this.originalTexCoordLoc);
        ((Buffer) this.positionBuffer).clear();
        ((Buffer) this.positionBuffer.put(vec)).position(0);
        GLES20.glVertexAttribPointer(this.positionLoc, 2, GLES20.GL_FLOAT, false, 0, this.positionBuffer);
        ((Buffer) this.texCoordBuffer2).clear();
        ((Buffer) this.texCoordBuffer2.put(TEXTURE_COORDS)).position(0);
        GLES20.glVertexAttribPointer(this.texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer2);
        ((Buffer) this.maskTexCoordBuffer).clear();
        ((Buffer) this.maskTexCoordBuffer.put(vec2)).position(0);
        GLES20.glVertexAttribPointer(this.maskTexCoordLoc, 2, GLES20.GL_FLOAT, false, 0, this.maskTexCoordBuffer);
        ((Buffer) this.texCoordBuffer).clear();
        ((Buffer) this.texCoordBuffer.put(vec2)).position(0);
        GLES20.glVertexAttribPointer(this.originalTexCoordLoc, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
        // Left and right lens textures sit on separate units, and the sampler uniform is pointed
        // at the right one before each draw.
        if(isLeft) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glUniform1i(this.imageTextureLoc, 3);
        } else {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glUniform1i(this.imageTextureLoc, 4);
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionLoc);
        GLES20.glDisableVertexAttribArray(this.texCoordLoc);
        GLES20.glDisableVertexAttribArray(this.maskTexCoordLoc);
        GLES20.glDisableVertexAttribArray(this.originalTexCoordLoc);
    }

    @Override
    public void release() {
        super.release();
        GLES20.glDeleteProgram(this.contactLensProgram);
        GLES20.glDeleteProgram(this.program);
        GLES20.glDeleteTextures(1, new int[]{this.leftMaskTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{this.rightMaskTexture}, 0);
        // Resetting to -1 makes the next process call upload the still-held bitmaps again.
        this.leftMaskTexture = -1;
        this.rightMaskTexture = -1;
        this.drawer.release();
        this.resources.release();
    }

    public void loadMasks(String path) {
        // Repeating the current path keeps the current bitmaps and skips decoding.
        if(!TextUtils.equals(path, this.maskPath)) {
            // The mask files are named after the last path segment, with _0 for the left eye and
            // _1 for the right.
            String lastSegment = path.substring(path.lastIndexOf(File.separator));
            this.leftMask = BitmapFactory.decodeFile(path + File.separator + lastSegment + "_0" + ".png");
            this.rightMask = BitmapFactory.decodeFile(path + File.separator + lastSegment + "_1" + ".png");
            // Only the flag is set here; the GL upload waits for process on the rendering thread.
            this.masksChanged = true;
            this.maskPath = path;
        }

    }

    /**
     * Takes effect on the next frame, when it is sent as the level uniform.
     */
    public void setLevel(float level) {
        this.level = level;
    }
}
