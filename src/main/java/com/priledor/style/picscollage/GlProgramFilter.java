/*
 * A single shader pass over a frame: render builds the program on first use, takes an output
 * target from FramebufferCache whenever the output size changes, draws a full-screen quad that
 * samples the frame on unit 0 and an optional second input on unit 1, and returns a Frame wrapping
 * the output texture with the input's source. Uniform setters and setBitmap queue GL work under a
 * lock, and render replays it in order right after glUseProgram. Subclasses look up extra uniforms
 * in onInit and bind them in applyUniforms; release frees the program and returns the target to
 * the pool.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * One GL program pass: draws the input frame (and an optional second input, a texture or a
 * bitmap) through a fragment shader into a framebuffer of its own and returns that as the next
 * frame. Uniform changes are queued and applied on the GL thread before the next draw. The program
 * is built on the first render.
 */
public class GlProgramFilter extends Effect implements FramePipeline {
    /**
     * Clip-space positions pass straight through with no matrix; both texture coordinate sets are
     * forwarded unchanged.
     */
    public static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";
    /**
     * Default pass: copies the input texel for texel.
     */
    public static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /** Full-screen quad as a triangle strip: bottom left, bottom right, top left, top right. */
    protected static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /** Texture row 0 (the bitmap's top row) is drawn at y = -1 and read back first. */
    protected static final float[] TEXTURE_NO_ROTATION = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final String vertexShader;
    private final String fragmentShader;
    /**
     * Work queued by setters, drained first-in first-out on the next render once the program is in
     * use; guarded by its own monitor.
     */
    private final LinkedList<Runnable> pendingDraws = new LinkedList<>();
    private int program;
    private boolean initialized;

    protected int positionAttrib;
    protected int texCoordAttrib;
    /**
     * -1 until onInit, and it stays -1 when the shader has no such attribute; render and
     * applyUniforms test for that before using it.
     */
    private int texCoord2Attrib = -1;
    private int inputImageUniform;
    /**
     * -1 when the shader has no second sampler, in which case applyUniforms binds nothing on unit
     * 1.
     */
    private int inputImage2Uniform = -1;

    protected int inputWidth;
    protected int inputHeight;
    protected int outputWidth;
    protected int outputHeight;
    /**
     * A copy, so a subclass writing into these elements leaves the shared constant intact.
     */
    protected float[] textureCoords = TEXTURE_NO_ROTATION.clone();
    private float[] texture2Coords = TEXTURE_NO_ROTATION.clone();
    /**
     * Null until setOrientation is called without a second input; only then can updateSize swap
     * width and height.
     */
    private Orientation orientation;

    /**
     * -1 means there is no second input texture yet.
     */
    private int inputTexture2 = -1;
    /**
     * True only for a texture uploaded here from bitmap2, the only kind this class deletes.
     */
    private boolean ownsTexture2;
    /**
     * Kept so the upload can be queued again after onDestroy deletes the texture.
     */
    private Bitmap bitmap2;

    /**
     * Current render target; replaced whenever the output size changes.
     */
    private Texture output;
    /**
     * Reused every render to feed glVertexAttribPointer: 4 vertices of 2 floats each.
     */
    private final FloatBuffer cubeBuffer = floatBuffer(8);
    private final FloatBuffer textureBuffer = floatBuffer(8);
    private final FloatBuffer texture2Buffer = floatBuffer(8);

    public GlProgramFilter() {
        this(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public GlProgramFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public GlProgramFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * 4 bytes per float, direct and in native order as GLES20 attribute pointers require.
     */
    static FloatBuffer floatBuffer(int floats) {
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * Builds the program; subclasses look up their uniforms after calling this.
     */
    protected void onInit() {
        program = GlUtils.createProgram(vertexShader, fragmentShader);
        positionAttrib = GLES20.glGetAttribLocation(program, "position");
        texCoordAttrib = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        texCoord2Attrib = GLES20.glGetAttribLocation(program, "inputTextureCoordinate2");
        inputImageUniform = GLES20.glGetUniformLocation(program, "inputImageTexture");
        inputImage2Uniform = GLES20.glGetUniformLocation(program, "inputImageTexture2");
        initialized = true;
    }

    public final int getProgram() {
        return program;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * May be called from any thread; the task runs during the next render, after glUseProgram.
     */
    protected void runOnDraw(Runnable runnable) {
        synchronized (pendingDraws) {
            pendingDraws.addLast(runnable);
        }
    }

    /**
     * Takes one task per lock and runs it outside the lock, so other threads can keep queueing,
     * and anything queued meanwhile runs in this same drain.
     */
    private void runPendingOnDrawTasks() {
        while (true) {
            Runnable r;
            synchronized (pendingDraws) {
                if (pendingDraws.isEmpty()) {
                    return;
                }
                r = pendingDraws.removeFirst();
            }
            r.run();
        }
    }

    protected void setFloat(final int location, final float value) {
        runOnDraw(() -> GLES20.glUniform1f(location, value));
    }

    protected void setVec2(final int location, final float[] value) {
        // Copied now, so later changes to the caller's array do not alter the queued value.
        final float[] copy = value.clone();
        runOnDraw(() -> GLES20.glUniform2fv(location, 1, copy, 0));
    }

    /**
     * Two, three and four values go to a vec2, vec3 or vec4; other lengths to a float array.
     */
    protected void setFloatArray(final int location, final float[] value) {
        final float[] copy = value.clone();
        runOnDraw(() -> {
            // E.g. 3 floats set one vec3, while 5 floats set a float[5] uniform.
            switch (copy.length) {
                case 2:
                    GLES20.glUniform2fv(location, 1, copy, 0);
                    break;
                case 3:
                    GLES20.glUniform3fv(location, 1, copy, 0);
                    break;
                case 4:
                    GLES20.glUniform4fv(location, 1, copy, 0);
                    break;
                default:
                    GLES20.glUniform1fv(location, copy.length, copy, 0);
            }
        });
    }

    /**
     * The second input: a texture drawn by another pass (for example the unfiltered frame).
     */
    public void setTextureId(int textureId) {
        // A texture uploaded here earlier is deleted on the GL thread; an outside texture is left
        // to its owner.
        if (ownsTexture2 && inputTexture2 != -1 && inputTexture2 != textureId) {
            final int old = inputTexture2;
            runOnDraw(() -> GLES20.glDeleteTextures(1, new int[]{old}, 0));
        }
        ownsTexture2 = false;
        // Clearing bitmap2 makes any queued bitmap upload skip itself, since it checks that
        // bitmap2 is still its own bitmap.
        bitmap2 = null;
        inputTexture2 = textureId;
    }

    public void setInputTexture(int textureId) {
        setTextureId(textureId);
    }

    /**
     * The second input from a bitmap, uploaded on the GL thread before the next draw.
     */
    public void setBitmap(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Set at once so hasSecondInput is already true before the upload has run.
        bitmap2 = bitmap;
        runOnDraw(() -> {
            // Skips a bitmap recycled meanwhile or replaced by a later setBitmap or setTextureId.
            if (bitmap.isRecycled() || bitmap2 != bitmap) {
                return;
            }
            if (ownsTexture2 && inputTexture2 != -1) {
                GLES20.glDeleteTextures(1, new int[]{inputTexture2}, 0);
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            inputTexture2 = GlUtils.loadTexture(bitmap, -1, false);
            ownsTexture2 = true;
        });
    }

    public Bitmap getBitmap() {
        return bitmap2;
    }

    private boolean hasSecondInput() {
        return inputTexture2 != -1 || bitmap2 != null;
    }

    /**
     * Texture coordinates of the second input when there is one, otherwise of the frame itself
     * (which then may swap the output's width and height).
     */
    public void setOrientation(Orientation orientation) {
        if (hasSecondInput()) {
            setTexture2Coords(orientation.getCoordinates());
        } else {
            // Only this branch records the orientation, so a filter with a second input never
            // swaps its output size.
            this.orientation = orientation;
            textureCoords = orientation.getCoordinates().clone();
        }
    }

    protected void setTexture2Coords(float[] coords) {
        texture2Coords = coords.clone();
    }

    /**
     * Output size from the input size; a 90 or 270 degree orientation swaps it.
     */
    protected void updateSize() {
        // E.g. a 1280x720 input with a swapping orientation renders into 720x1280.
        if (orientation != null && orientation.swapsDimensions()) {
            outputWidth = inputHeight;
            outputHeight = inputWidth;
        } else {
            outputWidth = inputWidth;
            outputHeight = inputHeight;
        }
    }

    @Override
    public Frame render(Frame frame) {
        // Built here so the program is made on the thread that renders.
        if (!initialized) {
            onInit();
        }
        inputWidth = frame.getWidth();
        inputHeight = frame.getHeight();
        updateSize();
        // The target is kept while the size holds; on a change the old one goes back to the pool
        // before one of the new size is taken.
        if (output == null || output.width != outputWidth || output.height != outputHeight) {
            if (output != null) {
                FramebufferCache.recycle(output);
            }
            output = FramebufferCache.obtain(outputWidth, outputHeight);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, output.framebuffer);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        // Must follow glUseProgram, since queued glUniform calls apply to the program in use.
        runPendingOnDrawTasks();

        cubeBuffer.clear();
        cubeBuffer.put(CUBE).position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        textureBuffer.clear();
        textureBuffer.put(textureCoords).position(0);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frame.getTextureId());
        // The frame always sits on unit 0, the unit inputImageTexture reads.
        GLES20.glUniform1i(inputImageUniform, 0);

        // Runs after the frame is bound on unit 0; a queued bitmap has been uploaded by now
        // because pending tasks ran earlier in render.
        applyUniforms(frame);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);
        // Disabled under the same test under which applyUniforms enabled it.
        if (texCoord2Attrib >= 0) {
            GLES20.glDisableVertexAttribArray(texCoord2Attrib);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Carries the input's source forward so later passes can still test it.
        return new Frame(frame.getSource(), output.texture, outputWidth, outputHeight);
    }

    /**
     * Binds the second input on unit 1; subclasses add their own uniforms and textures.
     */
    protected void applyUniforms(Frame frame) {
        // Needs both a texture and a sampler in the shader; without either, unit 1 is left
        // untouched.
        if (inputTexture2 != -1 && inputImage2Uniform >= 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture2);
            GLES20.glUniform1i(inputImage2Uniform, 1);
        }
        if (texCoord2Attrib >= 0) {
            texture2Buffer.clear();
            texture2Buffer.put(texture2Coords).position(0);
            GLES20.glVertexAttribPointer(texCoord2Attrib, 2, GLES20.GL_FLOAT, false, 0, texture2Buffer);
            GLES20.glEnableVertexAttribArray(texCoord2Attrib);
        }
    }

    /**
     * Frees the program and the uploaded second input.
     */
    public void onDestroy() {
        // A program exists only after onInit has run.
        if (initialized) {
            GLES20.glDeleteProgram(program);
        }
        // Only a texture uploaded here is deleted; one set through setTextureId keeps its id.
        if (ownsTexture2 && inputTexture2 != -1) {
            GLES20.glDeleteTextures(1, new int[]{inputTexture2}, 0);
            inputTexture2 = -1;
            ownsTexture2 = false;
            if (bitmap2 != null) {
                // Uploaded again on the next draw.
                setBitmap(bitmap2);
            }
        }
        // Cleared so the next render rebuilds the program and looks up its locations again.
        initialized = false;
    }

    @Override
    public void release() {
        onDestroy();
        if (output != null) {
            // Recycled, not deleted, so its texture and framebuffer serve the next obtain of that
            // size.
            FramebufferCache.recycle(output);
            // Null makes the next render take a fresh target from the pool.
            output = null;
        }
    }
}
