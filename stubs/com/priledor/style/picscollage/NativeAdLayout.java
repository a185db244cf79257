/*
 * Stand-in for the myTarget SDK (mytarget-sdk 5.3.9, which no registry serves): only the members the
 * app calls. No ad is ever loaded here, so the listeners hear nothing but what the app itself does.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.widget.FrameLayout;

/** myTarget's native ad view (used unqualified by the code). */
public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }
}
