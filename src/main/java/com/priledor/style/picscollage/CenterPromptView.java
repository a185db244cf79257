package com.priledor.style.picscollage;

import android.content.Context;

/**
 * A float prompt shown in the middle of the screen (a question with its buttons); its tip window points at it from below the centre.
 */
public class CenterPromptView extends BaseFloatView {

    public CenterPromptView(Context context) {
        super(context);
    }
}
