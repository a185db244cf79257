package com.priledor.style.picscollage;

import android.content.Context;

/**
 * What the call-flash feature needs from the app hosting it: its context.
 */
public class ColorPhoneHost {

    public Context getContext() {
        return BaseApplication.getContext();
    }
}
