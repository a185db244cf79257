package com.priledor.style.picscollage;

/**
 * Base for effects whose strength can be set after construction.
 */
public abstract class ProcessingFilter extends EffectChain {

    /**
     * Sets the strength of the effect.
     *
     * @param intensity the effect strength
     */
    public abstract void setIntensity(float intensity);

    /**
     * Returns whether the strength of this effect can be adjusted through
     * {@link #setIntensity(float)}.
     */
    public boolean isAdjustable() {
        // Subclasses return true when setIntensity actually changes their output.
        return false;
    }
}
