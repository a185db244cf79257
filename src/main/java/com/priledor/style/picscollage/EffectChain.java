package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;

/**
 * Effects run one after the other, each drawing from the frame the previous one produced.
 */
public class EffectChain extends Effect {
    protected final List<Effect> filters = new ArrayList<>();

    public EffectChain() {
    }

    public EffectChain(List<? extends Effect> effects) {
        for (Effect e : effects) {
            addFilter(e);
        }
    }

    /**
     * A chain of the given effects in list order; null entries are left out.
     */
    public static EffectChain create(List<? extends Effect> effects) {
        return new EffectChain(effects);
    }

    public static EffectChain of(List<? extends Effect> effects) {
        return create(effects);
    }

    public static EffectChain combine(List<? extends Effect> effects) {
        return create(effects);
    }

    public void addFilter(Effect effect) {
        if (effect != null) {
            filters.add(effect);
        }
    }

    public List<Effect> getFilters() {
        return filters;
    }

    @Override
    public FilterNode.Frame render(FilterNode.Frame frame) {
        FilterNode.Frame result = frame;
        for (Effect e : new ArrayList<>(filters)) {
            result = e.render(result);
        }
        return result;
    }

    @Override
    public void release() {
        for (Effect e : filters) {
            e.release();
        }
    }

    /**
     * Passes the strength to the members that take one.
     */
    public void setIntensity(float intensity) {
        for (Effect e : filters) {
            if (e instanceof EffectChain) {
                ((EffectChain) e).setIntensity(intensity);
            } else if (e instanceof ImageFilter) {
                ((ImageFilter) e).setIntensity(intensity);
            }
        }
    }

    /**
     * Whether the result comes out upside down and must be flipped when read back.
     */
    public boolean isFlipVertical() {
        return false;
    }

    /**
     * Whether the effect works on the downsampled copy of the photo, so the editor waits for it.
     */
    public boolean needsProcessing() {
        return false;
    }
}
