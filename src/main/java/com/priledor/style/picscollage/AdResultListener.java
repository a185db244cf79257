package com.priledor.style.picscollage;

/** Told of a bidding adapter's bid: its price, or why it has none. */
public interface AdResultListener {
    void onPrice(AdAdapterCallbacks adapter, double price);

    void onError(AdAdapterCallbacks adapter, RequestError error);
}
