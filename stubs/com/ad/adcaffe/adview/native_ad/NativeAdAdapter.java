/*
 * Stand-in for the AdCaffe ad SDK (com.ad.adcaffe, which no registry serves): only the members the
 * app calls. It never has an ad: nothing is loaded, so there is nothing to show.
 */
package com.ad.adcaffe.adview.native_ad;

/** Sizes (icon width/height, image width/height) a native ad is asked for. */
public class NativeAdAdapter {
    public NativeAdAdapter(int iconWidth, int iconHeight, int imageWidth, int imageHeight) {
    }
}
