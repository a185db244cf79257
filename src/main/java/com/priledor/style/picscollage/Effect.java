package com.priledor.style.picscollage;

/**
 * One step of the GL effect engine: draws from the frame it is given and returns the frame it
 * produced (or the input when it had nothing to do). Filters, filter groups and chains all extend it,
 * and the zoom view renders whichever one is set.
 */
public abstract class Effect {

    public abstract FilterNode.Frame render(FilterNode.Frame frame);

    /** Frees the GL objects the effect holds; it builds them again when it next renders. */
    public abstract void release();

    /** Whether the result comes out upside down and must be flipped when read back. */
    public boolean isFlipVertical() {
        return false;
    }
}
