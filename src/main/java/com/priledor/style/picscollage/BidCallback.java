package com.priledor.style.picscollage;

/** Told how a bid request to a network ended. */
public interface BidCallback {
    void onBidSuccess(BidResult bidResult);

    void onBidFailure(Exception e);
}
