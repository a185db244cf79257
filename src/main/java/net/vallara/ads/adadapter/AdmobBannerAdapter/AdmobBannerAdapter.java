package net.vallara.ads.adadapter.AdmobBannerAdapter;

/**
 * Ad network adapter of the AdmobBannerAdapter vendor. The camera library marks it restricted at start (as it does
 * AdmobInterstitialAdapter); no vendor entry of this build's ad config loads through it.
 */
public class AdmobBannerAdapter {
    private static boolean restricted = false;

    public static void setRestricted(boolean isRestricted) {
        restricted = isRestricted;
    }
}
