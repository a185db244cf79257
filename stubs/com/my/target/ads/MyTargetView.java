/*
 * Stand-in for the myTarget SDK (mytarget-sdk 5.3.9, which no registry serves): only the members the
 * app calls. No ad is ever loaded here, so the listeners hear nothing but what the app itself does.
 */
package com.my.target.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** myTarget's banner view. */
public class MyTargetView extends FrameLayout {

    /** Banner events: loaded, no ad (reason), clicked. */
    public interface S {
        void S(MyTargetView view);

        void S(String reason, MyTargetView view);

        void onClick(MyTargetView view);
    }

    private S listener;

    public MyTargetView(Context context) {
        super(context);
    }

    public void setListener(S listener) {
        this.listener = listener;
    }

    /** Destroys the banner. */
    public void Y() {
        listener = null;
        removeAllViews();
    }
}
