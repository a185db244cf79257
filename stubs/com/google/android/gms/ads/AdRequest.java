/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads 17.2.0, which no registry serves): only
 * the members the app calls. Every load is filled with a plain ad (AdView, InterstitialAd,
 * RewardedAd, AdLoader).
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder setContentUrl(String contentUrl) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
