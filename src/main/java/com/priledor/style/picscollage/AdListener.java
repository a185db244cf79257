package com.priledor.style.picscollage;

/** Told of a bidding adapter's bid: its price, or why it has none. */
public interface AdListener {
    void onAdLoaded(AdAdapter adapter, double price);

    void onAdFailed(AdAdapter adapter, RequestError error);
}
