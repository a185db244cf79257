package com.priledor.style.picscollage;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Host contract for adding and removing overlay views using FrameLayout parameters.
 */
public interface OverlayHost {

    /**
     * Installs an overlay view.
     *
     * @param view Overlay object
     * @param params Overlay view layout parameters
     */
    void installOverlay(View view, FrameLayout.LayoutParams params);

    void uninstallOverlay(View view);

    View getOverlayView();
}
