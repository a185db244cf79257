/*
 * Wraps a shader-driven scale stage and a passthrough stage. Frames from a DetectionSource run
 * through both stages in chain order, and any other frame gets only the scale stage. The
 * passthrough stage is given the incoming texture before each render.
 */
package com.priledor.style.picscollage;

import android.opengl.GLES20;

public class ScaleGroupFilter extends EffectChain {

    private ScaleFilter scaleFilter = new ScaleFilter();
    private PassthroughFilter passthroughFilter = new PassthroughFilter();

    ScaleGroupFilter() {
        addFilter(scaleFilter);
        addFilter(passthroughFilter);
    }

    public void setScale(float scale) {
        scaleFilter.applyScale(scale);
    }

    @Override
    public FilterNode.Frame render(FilterNode.Frame frame) {
        passthroughFilter.setTextureId(frame.getTextureId());
        passthroughFilter.setOrientation(Orientation.fromRotation(2));
        return (frame.getSource() instanceof DetectionSource) ? super.render(frame) : scaleFilter.render(frame);
    }

    class ScaleFilter extends BitmapRenderer {
        private float scale = 1;
        private int scaleLocation;

        ScaleFilter() {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    RawResourceReader.readRawResource(R.raw.douyin_filter));
        }

        @Override
        protected void onInit() {
            super.onInit();
            scaleLocation = GLES20.glGetUniformLocation(getProgram(), "scale");
            // The scale is stored and reapplied here so that a value set before the program exists
            // still takes effect once the uniform location is known.
            setFloat(scaleLocation, scale);
        }

        private void applyScale(float scale) {
            this.scale = scale;
            setFloat(scaleLocation, scale);
        }
    }
}
