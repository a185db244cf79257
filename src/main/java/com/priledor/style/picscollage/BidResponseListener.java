package com.priledor.style.picscollage;

/** Told how a bid request to a network ended. */
public interface BidResponseListener {
    void onBidResponse(BidResponse bidResponse);

    void onBidFailed(Exception e);
}
