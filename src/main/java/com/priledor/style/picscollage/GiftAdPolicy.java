package com.priledor.style.picscollage;

/** Whether the interstitial "gift" ad is offered when leaving a feature; off unless the config enables it. */
public final class GiftAdPolicy {

    private GiftAdPolicy() {
    }

    public static boolean shouldShow() {
        return AssetConfig.getBoolean(false, "Application", "InterstitialGift", "Enable");
    }

    public static boolean shouldShowGift() {
        return shouldShow();
    }
}
