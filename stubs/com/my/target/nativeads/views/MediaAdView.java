/*
 * Stand-in for the myTarget SDK (mytarget-sdk 5.3.9, which no registry serves): only the members the
 * app calls. No ad is ever loaded here, so the listeners hear nothing but what the app itself does.
 */
package com.my.target.nativeads.views;

import android.content.Context;
import android.widget.FrameLayout;

/** myTarget's view for a native ad's image or video. */
public class MediaAdView extends FrameLayout {
    public MediaAdView(Context context) {
        super(context);
    }
}
