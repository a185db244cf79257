package com.priledor.style.picscollage;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * Copies a camera preview frame (an external OES texture fed by the preview SurfaceTexture) into an
 * ordinary texture, turned by the orientation set on it, so the rest of the filter chain can read it.
 */
public class CameraRenderer extends GlProgramFilter {

    private static final String FRAGMENT_SHADER_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    public CameraRenderer() {
        super(FRAGMENT_SHADER_OES);
    }

    @Override
    protected void applyUniforms(Frame frame) {
        // The frame is an external texture: bound on unit 0 as such.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, frame.getTextureId());
        super.applyUniforms(frame);
    }
}
