/*
 * Activity that reapplies the shared window setup whenever it attaches to a window.
 */
package com.priledor.style.picscollage;

public class AttachRedrawView extends HostActivity {
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ActivityUtils.setupWindow(this);
    }
}
