/*
 * Loads a MoPub interstitial for the entry's first placement id in place of the parent's banner
 * and keeps the parent's bidder race. loadWithBidders starts the bidders and posts the MoPub
 * request to the main thread. The listener passes the first loaded ad to onAdsLoaded and a failure
 * to onLoadFailed. The parent's pending count decides when the whole request fails.
 */
package net.vallara.ads.adadapter.MopubInterstitialAdapter;

import android.app.Activity;
import android.content.Context;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.priledor.style.picscollage.AdContext;
import com.priledor.style.picscollage.AdErrorFactory;
import com.priledor.style.picscollage.AppContextProvider;
import com.priledor.style.picscollage.BaseAd;
import com.priledor.style.picscollage.MopubInterstitialAdWrapper;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.adadapter.MopubBannerAdapter.MopubBannerAdapter;

/**
 * Loads one MoPub interstitial for its entry (MoPub needs the activity in front), together with
 * the entry's bidding networks, as MopubBannerAdapter loads a banner.
 */
public class MopubInterstitialAdapter extends MopubBannerAdapter {
    private MoPubInterstitial interstitial;

    public MopubInterstitialAdapter(Context context, AdContext adContext) {
        super(context, adContext);
    }

    @Override
    protected void onLoad() {
        // An entry with no placement id fails at once with error 15, before any bidder starts.
        if (adContext.getPlacementIds().length <= 0) {
            notifyLoadFailed(AdErrorFactory.create(15));
            return;
        }
        final Activity activity = AppContextProvider.getActivity();
        // The activity is read here, outside the posted runnable; without one the request fails
        // and no bidder is started.
        if (activity == null) {
            notifyLoadFailed(AdErrorFactory.create(9, "MoPub interstitial needs an activity"));
            return;
        }
        loadWithBidders(() -> {
            // Runs on the main thread; loadWithBidders counts a throw here as MoPub's failure.
            interstitial = new MoPubInterstitial(activity, adContext.getPlacementIds()[0]);
            interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial ad) {
                    List<BaseAd> ads = new ArrayList<>();
                    ads.add(new MopubInterstitialAdWrapper(adContext, ad));
                    onAdsLoaded(ads);
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode) {
                    onLoadFailed(AdErrorFactory.create("MopubInterstitial", String.valueOf(errorCode)));
                }

                // Show, click and dismiss events play no part in the load result.
                @Override
                public void onInterstitialShown(MoPubInterstitial ad) {
                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial ad) {
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial ad) {
                }
            });
            markLoadStart();
            interstitial.load();
        });
    }
}
