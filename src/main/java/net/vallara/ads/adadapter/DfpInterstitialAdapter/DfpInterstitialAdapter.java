package net.vallara.ads.adadapter.DfpInterstitialAdapter;

/**
 * Ad network adapter of the DfpInterstitialAdapter vendor. The camera library marks it restricted at start (as it does
 * AdmobInterstitialAdapter); no vendor entry of this build's ad config loads through it.
 */
public class DfpInterstitialAdapter {
    private static boolean restricted = false;

    public static void setRestricted(boolean isRestricted) {
        restricted = isRestricted;
    }
}
