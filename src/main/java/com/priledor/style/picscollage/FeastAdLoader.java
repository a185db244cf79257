package com.priledor.style.picscollage;

/**
 * A request for a house interstitial: its caller hears when the shown ad is clicked, until the
 * request is released.
 */
public class FeastAdLoader {
    public interface Listener {
        void onAdClicked();
    }

    private Listener listener;

    public FeastAdLoader(Listener listener) {
        this.listener = listener;
    }

    public void notifyAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    public void release() {
        listener = null;
    }
}
