package com.priledor.style.picscollage;

/**
 * The two kinds of AdMob native ad: a content ad or an app-install ad.
 */
public enum NativeAdType {
    CONTENT, APP
}
