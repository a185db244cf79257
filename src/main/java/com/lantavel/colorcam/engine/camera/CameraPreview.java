package com.lantavel.colorcam.engine.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import com.priledor.style.picscollage.FilterController;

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
        private int oesTexture = -1;

        CameraFrameFilter() {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\n"
                            + "void main() {\n gl_Position = position;\n textureCoordinate = inputTextureCoordinate.xy;\n}",
                    "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\n"
                            + "varying vec2 textureCoordinate;\nuniform samplerExternalOES inputImageTexture;\n"
                            + "void main() {\n gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        }

        @Override
        public void onInit() {
            super.onInit();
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
            } catch (RuntimeException e) {
                return;
            }
            GLES20.glUseProgram(getProgram());
            cubeBuffer.position(0);
            GLES20.glVertexAttribPointer(getAttribPosition(), 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
            GLES20.glEnableVertexAttribArray(getAttribPosition());
            textureBuffer.position(0);
            GLES20.glVertexAttribPointer(getAttribTextureCoordinate(), 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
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
}
