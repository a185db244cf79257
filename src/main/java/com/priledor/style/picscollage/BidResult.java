package com.priledor.style.picscollage;

/** What a network's bid request answers with: the bidding ad itself, to be loaded if it wins. */
public interface BidResult {
}
