package com.priledor.style.picscollage;

import android.content.Context;

/**
 * A float guide docked at the side of the screen; its tip window (FloatTipWindow) sits at the right edge and points sideways.
 */
public class SideFloatView extends BaseFloatView {

    public SideFloatView(Context context) {
        super(context);
    }
}
