/*
 * Shows the camera preview through GPUImage's GL view. The inner filter's onInit runs on the GL
 * thread. It creates the OES texture and its SurfaceTexture, then hands that texture to every
 * callback queued by whenSurfaceReady. Each draw latches the newest camera frame and takes one of
 * two paths. With no effect or the filter disabled, it draws the frame straight to the screen;
 * otherwise it renders the frame into an offscreen texture, runs the effect over it and draws the
 * result in a last pass. Settings sit in volatile fields read by the GL thread, and replaced
 * effects wait in droppedEffects until a later draw releases them.
 */
package com.lantavel.colorcam.engine.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.AttributeSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import com.priledor.style.picscollage.CameraModule;
import com.priledor.style.picscollage.Effect;
import com.priledor.style.picscollage.FilterController;
import com.priledor.style.picscollage.FramePipeline;
import com.priledor.style.picscollage.FramebufferCache;
import com.priledor.style.picscollage.Texture;
import com.priledor.style.picscollage.Orientation;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * The live camera picture. On its GL thread it makes an external (OES) texture and a
 * SurfaceTexture over it; the camera previews into that SurfaceTexture (see whenSurfaceReady) and
 * each new frame is drawn when the camera controller asks for a render. With the filter disabled
 * the frame is shown as it comes.
 */
public class CameraPreview extends GPUImageView {

    /** Receives the SurfaceTexture the camera is to preview into, once it exists. */
    public interface SurfaceCallback {
        void onSurfaceReady(SurfaceTexture surfaceTexture);
    }

    /**
     * Callbacks registered before the SurfaceTexture exists. This list's monitor also guards the
     * publishing of surfaceTexture, and onInit empties the list when it hands them the texture.
     */
    private final List<SurfaceCallback> pending = new ArrayList<>();
    /**
     * Null until onInit runs on the GL thread; once it is set, whenSurfaceReady calls back at once
     * instead of queueing.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * These flags and the effect are set by the public setters and read by onDraw on the GL
     * thread, so they are volatile.
     */
    private volatile boolean filterDisabled;
    private volatile boolean vignetteEnabled;
    private volatile Effect effect;
    /**
     * Effects replaced by setEffect but not yet released, guarded by their own monitor and drained
     * by releaseDroppedEffects during a draw that latched a frame.
     */
    private final List<Effect> droppedEffects = new ArrayList<>();
    /**
     * Checked in onDraw: only when it is a CameraModule is detectFaces called, once per drawn
     * frame.
     */
    private FilterController cameraModule;
    /**
     * Texture coordinates for the quad's corners, replaced as a whole array by setFrameOrientation
     * and copied into the filter's own buffer on each draw.
     */
    private volatile float[] frameCoordinates = Orientation.NORMAL.getCoordinates();

    public CameraPreview(Context context) {
        super(context);
        init();
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // With RENDERMODE_WHEN_DIRTY nothing is drawn until requestRender is called, so every
        // setter ends with that call.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        // The filter whose onInit creates the camera texture, so surfaceTexture only comes to
        // exist through it.
        setFilter(new CameraFrameFilter());
    }

    /** The camera module now running into this preview (its settings are applied). */
    public void setCameraModule(FilterController module) {
        this.cameraModule = module;
        requestRender();
    }

    /** How the camera frame is turned and mirrored to show upright (the camera's display orientation). */
    public void setFrameOrientation(Orientation orientation) {
        frameCoordinates = orientation.getCoordinates();
        requestRender();
    }

    /** The effect the camera frame is drawn through (filter, blur); null draws the frame as it comes. */
    public void setEffect(Effect effect) {
        Effect old = this.effect;
        this.effect = effect;
        // The old effect is queued here, not released, so its release happens on the GL thread
        // during a later draw. Setting the same effect again queues nothing, since it is still in
        // use.
        if (old != null && old != effect) {
            synchronized (droppedEffects) {
                droppedEffects.add(old);
            }
        }
        requestRender();
    }

    /** Darkens the edges of the picture. */
    public void setVignetteEnabled(boolean enabled) {
        this.vignetteEnabled = enabled;
        requestRender();
    }

    /** With the filter disabled the camera frame is drawn unchanged. */
    public void setFilterDisabled(boolean disabled) {
        this.filterDisabled = disabled;
        requestRender();
    }

    /** Calls back (on the GL thread) with the preview SurfaceTexture, at once if it already exists. */
    public void whenSurfaceReady(SurfaceCallback callback) {
        SurfaceTexture ready;
        // Reading surfaceTexture and queueing under the same lock that onInit publishes under
        // means a callback is either queued before publication and run by onInit, or sees the
        // texture and runs here, so it is never lost.
        synchronized (pending) {
            ready = surfaceTexture;
            if (ready == null) {
                pending.add(callback);
            }
        }
        // When the texture already exists the callback runs here on the caller's thread; only
        // callbacks that were queued run on the GL thread.
        if (ready != null) {
            callback.onSurfaceReady(ready);
        }
    }

    /** Draws the camera's OES texture, latching the newest frame first. */
    private class CameraFrameFilter extends GPUImageFilter {
        /**
         * SurfaceTexture's texture-coordinate matrix for the latched frame, refilled on each draw
         * and applied in the vertex shader.
         */
        private final float[] transform = new float[16];
        /**
         * Triangle-strip corners (-1,-1), (1,-1), (-1,1), (1,1), which together cover all of clip
         * space.
         */
        private final FloatBuffer cube = floats(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
        /**
         * Eight floats that receive frameCoordinates on each draw.
         */
        private final FloatBuffer coordinates = floats(new float[8]);
        private int oesTexture = -1;
        private int transformUniform = -1;
        private int vignetteUniform = -1;

        CameraFrameFilter() {
            // The fragment shader divides the distance from the center by about √2, so a corner
            // gives 1. Smoothstep then gives 0 within 0.55 and 1 at a corner, and with vignette 1
            // a corner pixel keeps 1 − 0.6 = 40% of its color.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nuniform mat4 textureTransform;\n"
                            + "varying vec2 textureCoordinate;\nvarying vec2 screenPosition;\n"
                            + "void main() {\n gl_Position = position;\n screenPosition = position.xy;\n"
                            + " textureCoordinate = (textureTransform * vec4(inputTextureCoordinate.xy, 0.0, 1.0)).xy;\n}",
                    "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\n"
                            + "varying vec2 textureCoordinate;\nvarying vec2 screenPosition;\n"
                            + "uniform samplerExternalOES inputImageTexture;\nuniform float vignette;\n"
                            + "void main() {\n vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                            + " float edge = smoothstep(0.55, 1.0, length(screenPosition) / 1.4142);\n"
                            + " gl_FragColor = vec4(color.rgb * (1.0 - vignette * 0.6 * edge), color.a);\n}");
        }

        @Override
        public void onInit() {
            super.onInit();
            // Uniform locations are looked up once, after super.onInit has built the program.
            transformUniform = GLES20.glGetUniformLocation(getProgram(), "textureTransform");
            vignetteUniform = GLES20.glGetUniformLocation(getProgram(), "vignette");
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            oesTexture = textures[0];
            // The external-image extension allows only linear or nearest filtering and edge
            // clamping on OES textures, so these are the modes set.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // The SurfaceTexture wraps the OES texture name, so frames pushed into it land in that
            // texture when updateTexImage is called.
            SurfaceTexture texture = new SurfaceTexture(oesTexture);
            List<SurfaceCallback> callbacks;
            // Publishing the texture and draining the queue happen together, pairing with
            // whenSurfaceReady. The callbacks run from a copy, outside the lock.
            synchronized (pending) {
                surfaceTexture = texture;
                callbacks = new ArrayList<>(pending);
                pending.clear();
            }
            for (SurfaceCallback callback : callbacks) {
                callback.onSurfaceReady(texture);
            }
        }

        @Override
        public void onDraw(int textureId, java.nio.FloatBuffer cubeBuffer, java.nio.FloatBuffer textureBuffer) {
            // Before onInit has made the texture there is nothing to draw.
            if (surfaceTexture == null) {
                return;
            }
            try {
                // Latching the newest frame happens on the GL thread that owns the context; if
                // latching throws, this frame is skipped without drawing.
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(transform);
            } catch (RuntimeException e) {
                return;
            }
            if (cameraModule instanceof CameraModule) {
                ((CameraModule) cameraModule).detectFaces();
            }
            // Its own full-screen quad: GPUImage sizes the given buffers for an image, and there is none.
            GLES20.glUseProgram(getProgram());
            cube.position(0);
            GLES20.glVertexAttribPointer(getAttribPosition(), 2, GLES20.GL_FLOAT, false, 0, cube);
            GLES20.glEnableVertexAttribArray(getAttribPosition());
            // clear resets position and limit before the current orientation's coordinates are
            // written, and position(0) then points GL at the start.
            coordinates.clear();
            coordinates.put(frameCoordinates).position(0);
            GLES20.glVertexAttribPointer(getAttribTextureCoordinate(), 2, GLES20.GL_FLOAT, false, 0, coordinates);
            GLES20.glUniformMatrix4fv(transformUniform, 1, false, transform, 0);
            // The direct path applies the vignette in this single draw; the effect path below
            // resets it to 0 for the offscreen pass.
            GLES20.glUniform1f(vignetteUniform, vignetteEnabled ? 1f : 0f);
            GLES20.glEnableVertexAttribArray(getAttribTextureCoordinate());
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
            GLES20.glUniform1i(getUniformTexture(), 0);
            // Done here on the GL thread, before the current effect is read.
            releaseDroppedEffects();
            Effect current = effect;
            int width = getOutputWidth();
            int height = getOutputHeight();
            // A zero output size (before layout), no effect, or a disabled filter all take the
            // direct path.
            if (current == null || filterDisabled || width <= 0 || height <= 0) {
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            } else {
                // The frame goes into a texture of the view's size, through the effect, then onto
                // the screen; the vignette is drawn in the last pass.
                if (frameTexture == null || frameTexture.width != width || frameTexture.height != height) {
                    // The offscreen texture follows the view's size. On a resize, for example from
                    // 1080×1920 to 1920×1080, the old texture goes back to FramebufferCache and
                    // one of the new size is taken.
                    if (frameTexture != null) {
                        FramebufferCache.recycle(frameTexture);
                    }
                    frameTexture = FramebufferCache.obtain(width, height);
                }
                // Zero here so the vignette is not baked into the frame the effect works on;
                // drawToScreen adds it once at the end.
                GLES20.glUniform1f(vignetteUniform, 0f);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameTexture.framebuffer);
                GLES20.glViewport(0, 0, width, height);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                // Unbinding returns drawing to the default framebuffer before the effect renders.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                // A null result from the effect falls back to the unprocessed offscreen frame.
                FramePipeline.Frame result = current.render(new FramePipeline.Frame(null, frameTexture.texture, width, height));
                drawToScreen(result != null ? result.getTextureId() : frameTexture.texture, width, height);
            }
            // Both attribute arrays and the OES binding are reset after either path.
            GLES20.glDisableVertexAttribArray(getAttribPosition());
            GLES20.glDisableVertexAttribArray(getAttribTextureCoordinate());
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        }

        /**
         * Offscreen color target for the effect path, reused across draws while the size stays the
         * same.
         */
        private Texture frameTexture;
        /**
         * Zero until the first effect draw compiles the screen program.
         */
        private int screenProgram;

        /** Draws a 2D texture over the whole view, with the vignette when it is on. */
        private void drawToScreen(int textureId, int width, int height) {
            // Compiled lazily on the GL thread. Its fragment shader uses the same vignette as the
            // camera shader but samples a plain 2D texture.
            if (screenProgram == 0) {
                screenProgram = OpenGlUtils.loadProgram("attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\n"
                                + "varying vec2 textureCoordinate;\nvarying vec2 screenPosition;\n"
                                + "void main() {\n gl_Position = position;\n screenPosition = position.xy;\n"
                                + " textureCoordinate = inputTextureCoordinate;\n}",
                        "precision mediump float;\nvarying vec2 textureCoordinate;\nvarying vec2 screenPosition;\n"
                                + "uniform sampler2D inputImageTexture;\nuniform float vignette;\n"
                                + "void main() {\n vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                                + " float edge = smoothstep(0.55, 1.0, length(screenPosition) / 1.4142);\n"
                                + " gl_FragColor = vec4(color.rgb * (1.0 - vignette * 0.6 * edge), color.a);\n}");
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, width, height);
            GLES20.glUseProgram(screenProgram);
            int position = GLES20.glGetAttribLocation(screenProgram, "position");
            int coordinate = GLES20.glGetAttribLocation(screenProgram, "inputTextureCoordinate");
            cube.position(0);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, cube);
            GLES20.glEnableVertexAttribArray(position);
            // Plain 0–1 coordinates, because orientation and the SurfaceTexture transform were
            // already applied in the offscreen pass.
            plainCoordinates.position(0);
            GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, plainCoordinates);
            GLES20.glEnableVertexAttribArray(coordinate);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(screenProgram, "inputImageTexture"), 0);
            // The vignette is applied here, on the effect's output.
            GLES20.glUniform1f(GLES20.glGetUniformLocation(screenProgram, "vignette"), vignetteEnabled ? 1f : 0f);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(position);
            GLES20.glDisableVertexAttribArray(coordinate);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        private final FloatBuffer plainCoordinates = floats(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
    }

    /** Effects replaced since the last frame are freed on the GL thread. */
    private void releaseDroppedEffects() {
        // Copies and clears under the lock and releases outside it, so setEffect never waits on a
        // release.
        List<Effect> dropped;
        synchronized (droppedEffects) {
            dropped = new ArrayList<>(droppedEffects);
            droppedEffects.clear();
        }
        for (Effect old : dropped) {
            old.release();
        }
    }

    private static FloatBuffer floats(float[] values) {
        // A direct, native-order buffer of 4 bytes per float, the form GL client-side vertex
        // arrays read.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
