/*
 * View that reapplies the window setup on attach unless redrawOnAttach has been turned off before
 * attaching.
 */
package com.priledor.style.picscollage;

public class ConditionalAttachRedrawView extends RedrawBaseView {
    protected boolean redrawOnAttach = true;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (redrawOnAttach) {
            ActivityUtils.setupWindow(this);
        }
    }
}
