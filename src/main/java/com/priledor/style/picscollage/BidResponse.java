package com.priledor.style.picscollage;

/** A network's answer to a bid request: the bidding ad view, to be loaded if it wins. */
public interface BidResponse {
}
