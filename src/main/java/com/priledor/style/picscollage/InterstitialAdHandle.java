package com.priledor.style.picscollage;

/**
 * A pending interstitial request for one placement. Its outcome is delivered later on the main
 * thread; once released or dismissed, the outcome is dropped and the callback is not called.
 */
public class InterstitialAdHandle {

    private InterstitialPlacements.ResultCallback callback;

    InterstitialAdHandle(InterstitialPlacements.ResultCallback callback) {
        this.callback = callback;
    }

    /** Called with the request's outcome: true when an ad was shown. */
    void deliver(boolean shown) {
        InterstitialPlacements.ResultCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onResult(shown);
        }
    }

    public void release() {
        callback = null;
    }

    public void dismiss() {
        release();
    }
}
