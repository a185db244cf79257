package com.priledor.style.picscollage;

import android.content.Context;

/**
 * A float guide shown in the middle of the screen; its tip window (FloatTipWindow) points at it from below the centre.
 */
public class CenterFloatView extends BaseFloatView {

    public CenterFloatView(Context context) {
        super(context);
    }
}
