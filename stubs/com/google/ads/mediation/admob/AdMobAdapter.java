/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads 17.2.0, which no registry serves): only
 * the members the app calls. No ad is ever loaded: a load reports the SDK's own no-fill error
 * (AdRequest.ERROR_CODE_NO_FILL) to the listener.
 */
package com.google.ads.mediation.admob;

/** Names the AdMob network for network-extras bundles. */
public final class AdMobAdapter {
}
