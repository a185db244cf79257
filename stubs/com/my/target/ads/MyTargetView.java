/*
 * Stand-in for the myTarget SDK (mytarget-sdk 5.3.9, which no registry serves): only the members the
 * app calls. No ad is ever loaded here: a load reports the SDK's "no ad" to the listener.
 */
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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

    public void init(int slotId) {
    }

    /** No ad is served: the listener hears the SDK's "no ad" on the main thread. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.S("No ad", MyTargetView.this);
                }
            }
        });
    }

    /** Destroys the banner. */
    public void Y() {
        listener = null;
        removeAllViews();
    }
}
