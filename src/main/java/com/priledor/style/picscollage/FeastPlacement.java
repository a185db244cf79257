package com.priledor.style.picscollage;

/** Where a house ad is shown; the interstitial screen carries the placements it was opened for. */
public enum FeastPlacement {
    INTERSTITIAL
}
