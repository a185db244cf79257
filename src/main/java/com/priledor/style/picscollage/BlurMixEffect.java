package com.priledor.style.picscollage;

/**
 * An effect that mixes the frame with its blurred copy in a second GL pass: the pass's shader gets
 * the blurred copy as its second input and its own uniforms from applyMixUniforms.
 */
abstract class BlurMixEffect extends Effect {
    private final GaussianBlurFilter blur;
    private final GlProgramFilter mix;

    BlurMixEffect(int blurRadius, String mixShader) {
        blur = new GaussianBlurFilter(blurRadius);
        mix = new GlProgramFilter(mixShader) {
            @Override
            protected void applyUniforms(FilterNode.Frame frame) {
                super.applyUniforms(frame);
                applyMixUniforms(getProgram(), frame);
            }
        };
    }

    /** GL thread: sets the mix program's own uniforms for the frame. */
    protected abstract void applyMixUniforms(int program, FilterNode.Frame frame);

    @Override
    public FilterNode.Frame render(FilterNode.Frame frame) {
        FilterNode.Frame blurred = blur.render(frame);
        mix.setTextureId(blurred.getTextureId());
        return mix.render(frame);
    }

    @Override
    public void release() {
        blur.release();
        mix.release();
    }
}
