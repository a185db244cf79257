package com.priledor.style.picscollage;

/** Passes a bidding adapter's bid result on to its result listener, if one is set. */
public class ResultNotifier {
    private AdResultListener listener;

    public void setListener(AdResultListener listener) {
        this.listener = listener;
    }

    public void notifyPrice(AdAdapterCallbacks adapter, double price) {
        if (listener != null) {
            listener.onPrice(adapter, price);
        }
    }

    public void notifyError(AdAdapterCallbacks adapter, RequestError error) {
        if (listener != null) {
            listener.onError(adapter, error);
        }
    }
}
