package com.priledor.style.picscollage;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog that shows an ad waiting to be seen; closing the ad inside it dismisses it.
 */
public class PendingAd extends Dialog {
    public PendingAd(Context context) {
        super(context);
    }
}
