package com.priledor.style.picscollage;

/**
 * A bidding network adapter (native): requestBid asks the network for a bid, whose price or
 * failure reaches the result listener; the winning bid is then loaded.
 */
public interface AdAdapterCallbacks {
    void setResultListener(AdResultListener listener);

    void requestBid();

    double getBidPrice();
}
