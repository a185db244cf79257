package com.priledor.style.picscollage;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.my.target.ads.MyTargetView;

import java.util.Collections;
import java.util.concurrent.Callable;

import net.vallara.ads.base.AcbInterstitialAdapter;

/**
 * The request of a network entry whose network has no adapter class of its own (UnityAdRequest.create
 * falls back to it): Facebook's interstitial, native, banner and rewarded video, AdMob's banner, native
 * (content ad) and rewarded video, myTarget's interstitial and banner, Unity's interstitial and rewarded video. A
 * load asks the network's SDK for one ad of the entry's first placement id and hands it on in the
 * project's wrapper of that network's ad, or passes on the SDK's own error.
 */
public class NetworkAdRequest extends AcbInterstitialAdapter {
    static final String[] VENDORS = {"FACEBOOKINTERSTITIAL", "FACEBOOKNATIVE", "FACEBOOKBANNER", "FACEBOOKREWARDEDVIDEO",
            "ADMOBBANNER", "ADMOBNATIVE", "ADMOBREWARDEDVIDEO", "MYTARGETINTERSTITIAL", "MYTARGETBANNER", "UNITYINTERSTITIAL", "UNITYREWARDEDVIDEO"};

    public NetworkAdRequest(Context context, AdContext adContext) {
        super(context, adContext);
    }

    @Override
    public void onLoad() {
        if (adContext.getPlacementIds().length == 0) {
            notifyLoadFailed(AdErrorFactory.create(15));
            return;
        }
        if (!AdAvailabilityChecker.check(appContext, adContext.getRequirements())) {
            notifyLoadFailed(AdErrorFactory.create(14));
            return;
        }
        final String id = adContext.getPlacementIds()[0];
        markLoadStart();
        try {
            switch (adContext.getVendor().toString()) {
                case "FACEBOOKINTERSTITIAL": {
                    final InterstitialAd ad = new InterstitialAd(appContext, id);
                    ad.setAdListener(new FacebookListener(() -> new InterstitialAdFacebookImpl(adContext, ad)));
                    ad.loadAd();
                    break;
                }
                case "FACEBOOKNATIVE": {
                    final NativeAd ad = new NativeAd(appContext, id);
                    ad.setAdListener(new FacebookListener(() -> new NativeAdFacebookImpl(adContext, ad)));
                    ad.loadAd();
                    break;
                }
                case "FACEBOOKBANNER": {
                    final com.facebook.ads.AdView ad = new com.facebook.ads.AdView(appContext, id, AdSize.BANNER_HEIGHT_50);
                    ad.setAdListener(new FacebookListener(() -> new BannerAdFacebookImpl(adContext, ad)));
                    ad.loadAd();
                    break;
                }
                case "FACEBOOKREWARDEDVIDEO": {
                    final RewardedVideoAd ad = new RewardedVideoAd(appContext, id);
                    ad.setAdListener(new FacebookListener(() -> new RewardedAdFacebookImpl(adContext, ad)));
                    ad.loadAd();
                    break;
                }
                case "ADMOBBANNER": {
                    final AdView view = new AdView(appContext);
                    view.setAdUnitId(id);
                    view.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                    view.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            loaded(() -> new AdMobBannerAd(adContext, view));
                        }

                        @Override
                        public void onAdFailedToLoad(int code) {
                            notifyLoadFailed(AdErrorFactory.create("Admob Banner", code));
                        }
                    });
                    view.loadAd(new AdRequest.Builder().build());
                    break;
                }
                case "ADMOBNATIVE": {
                    new AdLoader.Builder(appContext, id)
                            .forContentAd(ad -> loaded(() -> new AdMobNativeAd(adContext, ad, null)))
                            .withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int code) {
                                    notifyLoadFailed(AdErrorFactory.create("Admob Native", code));
                                }
                            })
                            .build()
                            .loadAd(new AdRequest.Builder().build());
                    break;
                }
                case "ADMOBREWARDEDVIDEO": {
                    final RewardedAd ad = new RewardedAd(appContext, id);
                    ad.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                        @Override
                        public void onRewardedAdLoaded() {
                            loaded(() -> new RewardedAdAdmobImpl(adContext, ad));
                        }

                        @Override
                        public void onRewardedAdFailedToLoad(int code) {
                            notifyLoadFailed(AdErrorFactory.create("Admob RewardedVideo", code));
                        }
                    });
                    break;
                }
                case "MYTARGETINTERSTITIAL": {
                    final MyTargetInterstitial ad = new MyTargetInterstitial(Integer.parseInt(id.trim()), appContext);
                    ad.setListener(new MyTargetInterstitial.Listener() {
                        @Override
                        public void onLoad(MyTargetInterstitial loaded) {
                            loaded(() -> new MyTargetInterstitialWrapper(adContext, ad));
                        }

                        @Override
                        public void onNoAd(String reason, MyTargetInterstitial failed) {
                            notifyLoadFailed(AdErrorFactory.create("MyTarget Interstitial", reason));
                        }

                        @Override
                        public void onClick(MyTargetInterstitial clicked) {
                        }

                        @Override
                        public void onDisplay(MyTargetInterstitial shown) {
                        }

                        @Override
                        public void onDismiss(MyTargetInterstitial dismissed) {
                        }

                        @Override
                        public void onVideoCompleted(MyTargetInterstitial completed) {
                        }
                    });
                    ad.load();
                    break;
                }
                case "MYTARGETBANNER": {
                    final MyTargetView view = new MyTargetView(appContext);
                    view.init(Integer.parseInt(id.trim()));
                    view.setListener(new MyTargetView.S() {
                        @Override
                        public void S(MyTargetView loaded) {
                            loaded(() -> new MyTargetBannerWrapper(adContext, view));
                        }

                        @Override
                        public void S(String reason, MyTargetView failed) {
                            notifyLoadFailed(AdErrorFactory.create("MyTarget Banner", reason));
                        }

                        @Override
                        public void onClick(MyTargetView clicked) {
                        }
                    });
                    view.load();
                    break;
                }
                default: {
                    // Unity: the shared UnityAdsAdapter answers for the placement id.
                    final UnityAdsAdapter unity = UnityAdsAdapter.getInstance(appContext);
                    unity.registerListener(id, new AdDisplayListener() {
                        @Override
                        public void onAdLoaded() {
                            unity.unregisterListener(id, this);
                            loaded(() -> adContext.getVendor().toString().equals("UNITYREWARDEDVIDEO")
                                    ? new UnityRewardedVideoAd(adContext) : new UnityInterstitialAd(adContext));
                        }

                        @Override
                        public void onAdError(RequestError error) {
                            unity.unregisterListener(id, this);
                            notifyLoadFailed(error);
                        }
                    });
                    unity.load(id, this);
                    break;
                }
            }
        } catch (Throwable e) {
            notifyLoadFailed(AdErrorFactory.create(9, String.valueOf(e)));
        }
    }

    private void loaded(Callable<BaseAd> wrap) {
        try {
            notifyLoadSuccess(Collections.singletonList(wrap.call()));
        } catch (Throwable e) {
            notifyLoadFailed(AdErrorFactory.create(9, String.valueOf(e)));
        }
    }

    /** Facebook's answer to a load of any of its ad kinds. */
    private class FacebookListener implements InterstitialAdListener, NativeAdListener, RewardedVideoAdListener {
        private final Callable<BaseAd> wrap;

        FacebookListener(Callable<BaseAd> wrap) {
            this.wrap = wrap;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            loaded(wrap);
        }

        @Override
        public void onError(Ad ad, AdError error) {
            notifyLoadFailed(AdErrorFactory.create("Facebook", error.getErrorCode()));
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
        }

        @Override
        public void onRewardedVideoCompleted() {
        }

        @Override
        public void onRewardedVideoClosed() {
        }
    }
}
