package com.priledor.style.picscollage;

/**
 * A bidding network adapter (banner, interstitial): startLoad asks the network for a bid, whose
 * price or failure reaches the listeners; the winning bid is then loaded.
 */
public interface AdAdapter {
    void setListener(AdListener listener);

    void startLoad();

    double getPrice();
}
