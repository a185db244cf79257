/*
 * Runs an intensity pass at 0.3 and then a mask-driven colour blend, giving the blend the
 * untouched incoming texture as its base on every render. Mask, gradient and region calls are
 * forwarded to the blend pass.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;

public class HairColorFilter extends EffectChain {
    private MaskColorBlendFilter maskFilter;

    public HairColorFilter() {
        IntensityFilter i = new IntensityFilter(0.3f);

        addFilter(i);

        maskFilter = new MaskColorBlendFilter();

        addFilter(maskFilter);
    }

    @Override
    public FilterNode.Frame render(FilterNode.Frame frame) {
        // Set before super.render so the blend sees this frame's original texture alongside the
        // chain's output.
        maskFilter.setBaseTexture(frame.getTextureId());

        return super.render(frame);
    }

    public void setMask(Bitmap bitmap) {
        maskFilter.setMask(bitmap);
    }

    public void setGradient(Bitmap bitmap) {
        maskFilter.setGradient(bitmap);
    }

    public void setRegion(float leftX, float leftY, float rightX, float rightY) {
        maskFilter.setRegion(leftX, leftY, rightX, rightY);
    }
}
