/*
 * A float view that cannot be dragged, which passes null to the base constructor.
 */
package com.priledor.style.picscollage;

public class PlainFloatView extends BaseFloatView {

    @Override
    protected boolean isDraggable() {
        return false;
    }

    protected PlainFloatView() {
        super(null);
    }
}
