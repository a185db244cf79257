package com.priledor.style.picscollage;

/** The kinds of ad a placement can preload. */
public enum AdType {
    NATIVE, EXPRESS, INTERSTITIAL, REWARDED_VIDEO
}
