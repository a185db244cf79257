/*
 * Runs a Gaussian blur and then the exclude-circle pass. On every render that pass is given the
 * incoming, unblurred texture as its extra input, so the circle settings decide where each image
 * shows.
 */
package com.priledor.style.picscollage;

import android.graphics.PointF;

public class ExcludeCircleGroup extends EffectChain {
    private ExcludeCircleFilter excludeFilter = new ExcludeCircleFilter();

    public ExcludeCircleGroup() {
        addFilter(new GaussianBlurFilter(10));
        addFilter(excludeFilter);
    }

    @Override
    public FilterNode.Frame render(FilterNode.Frame frame) {
        // Set before super.render so the pass uses this frame's texture and not the one from the
        // previous call.
        excludeFilter.setInputTexture(frame.getTextureId());
        excludeFilter.setOrientation(Orientation.forRotation(2));

        return super.render(frame);
    }

    /**
     * A null centre keeps the previous centre, while radius and blur are always applied, so a
     * freshly created settings object sets both to 0.
     */
    public void applySettings(ExcludeSettings excludeSettings) {
        if (excludeSettings.center != null) {
            setExcludeCenter(excludeSettings.center.x, excludeSettings.center.y);
        }

        setExcludeRadius(excludeSettings.radius);
        setExcludeBlur(excludeSettings.blur);
    }

    private void setExcludeRadius(float radius) {
        excludeFilter.setRadius(radius);
    }

    private void setExcludeCenter(float x, float y) {
        excludeFilter.setCenter(x, y);
    }

    private void setExcludeBlur(float blurSize) {
        excludeFilter.setBlurSize(blurSize);
    }

    public static class ExcludeSettings {
        public float radius;
        public PointF center;
        public float blur;
    }
}
