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

import com.priledor.style.picscollage.FilterController;
import com.priledor.style.picscollage.Orientation;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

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

    private final List<SurfaceCallback> pending = new ArrayList<>();
    private SurfaceTexture surfaceTexture;
    private boolean filterDisabled;
    private FilterController cameraModule;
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
        setRenderMode(RENDERMODE_WHEN_DIRTY);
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

    /** With the filter disabled the camera frame is drawn unchanged. */
    public void setFilterDisabled(boolean disabled) {
        this.filterDisabled = disabled;
        requestRender();
    }

    /** Calls back (on the GL thread) with the preview SurfaceTexture, at once if it already exists. */
    public void whenSurfaceReady(SurfaceCallback callback) {
        SurfaceTexture ready;
        synchronized (pending) {
            ready = surfaceTexture;
            if (ready == null) {
                pending.add(callback);
            }
        }
        if (ready != null) {
            callback.onSurfaceReady(ready);
        }
    }

    /** Draws the camera's OES texture, latching the newest frame first. */
    private class CameraFrameFilter extends GPUImageFilter {
        private final float[] transform = new float[16];
        private final FloatBuffer cube = floats(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
        private final FloatBuffer coordinates = floats(new float[8]);
        private int oesTexture = -1;
        private int transformUniform = -1;

        CameraFrameFilter() {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nuniform mat4 textureTransform;\n"
                            + "varying vec2 textureCoordinate;\n"
                            + "void main() {\n gl_Position = position;\n"
                            + " textureCoordinate = (textureTransform * vec4(inputTextureCoordinate.xy, 0.0, 1.0)).xy;\n}",
                    "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\n"
                            + "varying vec2 textureCoordinate;\nuniform samplerExternalOES inputImageTexture;\n"
                            + "void main() {\n gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        }

        @Override
        public void onInit() {
            super.onInit();
            transformUniform = GLES20.glGetUniformLocation(getProgram(), "textureTransform");
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            oesTexture = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            SurfaceTexture texture = new SurfaceTexture(oesTexture);
            List<SurfaceCallback> callbacks;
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
            if (surfaceTexture == null) {
                return;
            }
            try {
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(transform);
            } catch (RuntimeException e) {
                return;
            }
            // Its own full-screen quad: GPUImage sizes the given buffers for an image, and there is none.
            GLES20.glUseProgram(getProgram());
            cube.position(0);
            GLES20.glVertexAttribPointer(getAttribPosition(), 2, GLES20.GL_FLOAT, false, 0, cube);
            GLES20.glEnableVertexAttribArray(getAttribPosition());
            coordinates.clear();
            coordinates.put(frameCoordinates).position(0);
            GLES20.glVertexAttribPointer(getAttribTextureCoordinate(), 2, GLES20.GL_FLOAT, false, 0, coordinates);
            GLES20.glUniformMatrix4fv(transformUniform, 1, false, transform, 0);
            GLES20.glEnableVertexAttribArray(getAttribTextureCoordinate());
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
            GLES20.glUniform1i(getUniformTexture(), 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(getAttribPosition());
            GLES20.glDisableVertexAttribArray(getAttribTextureCoordinate());
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        }
    }

    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
