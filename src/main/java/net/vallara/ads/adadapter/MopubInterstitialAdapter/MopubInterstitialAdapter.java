package net.vallara.ads.adadapter.MopubInterstitialAdapter;

import android.app.Activity;
import android.content.Context;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.priledor.style.picscollage.AdContext;
import com.priledor.style.picscollage.AdError2;
import com.priledor.style.picscollage.AdErrorFactory;
import com.priledor.style.picscollage.AppContextProvider;
import com.priledor.style.picscollage.AppEnvironment;
import com.priledor.style.picscollage.BaseAd;
import com.priledor.style.picscollage.Logger2;
import com.priledor.style.picscollage.MopubInterstitialAdWrapper;
import com.priledor.style.picscollage.MopubSdkManager;
import com.priledor.style.picscollage.UnityAdRequest;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AcbInterstitialAdapter;

/**
 * Loads one MoPub interstitial for its entry (MoPub needs the activity in front), together with
 * the entry's bidding networks ("biddingIds", set up by MopubSdkManager.loadBiddingAdapters: S(list)
 * keeps them, c() tells whether there are any). The first ad to arrive, MoPub's own or a bidder's
 * (Y), is the result; the request fails only when MoPub and every bidder failed.
 */
public class MopubInterstitialAdapter extends AcbInterstitialAdapter {
    private static final String TAG = "MopubInterstitialAdapter";
    private MoPubInterstitial interstitial;
    private List<UnityAdRequest> biddingAdapters = new ArrayList<>();
    private int pending;
    private boolean delivered;
    private AdError2 lastError;

    public MopubInterstitialAdapter(Context context, AdContext adContext) {
        super(context, adContext);
    }

    @Override
    public boolean isInitialized() {
        return MopubSdkManager.isInitialized();
    }

    @Override
    public void applyLoadParams() {
        adContext.setLoadParams(60 * 60, 100, 15);
    }

    @Override
    protected void onLoad() {
        if (adContext.getPlacementIds().length <= 0) {
            notifyLoadFailed(AdErrorFactory.create(15));
            return;
        }
        final Activity activity = AppContextProvider.getActivity();
        if (activity == null) {
            notifyLoadFailed(AdErrorFactory.create(9, "MoPub interstitial needs an activity"));
            return;
        }
        delivered = false;
        MopubSdkManager.loadBiddingAdapters(appContext, adContext, this);
        pending = 1 + biddingAdapters.size();
        for (UnityAdRequest bidder : biddingAdapters) {
            bidder.load();
        }
        AppEnvironment.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    interstitial = new MoPubInterstitial(activity, adContext.getPlacementIds()[0]);
                    interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                        @Override
                        public void onInterstitialLoaded(MoPubInterstitial ad) {
                            List<BaseAd> ads = new ArrayList<>();
                            ads.add(new MopubInterstitialAdWrapper(adContext, ad));
                            Y(ads);
                        }

                        @Override
                        public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode) {
                            S(AdErrorFactory.create("MopubInterstitial", String.valueOf(errorCode)));
                        }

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
                } catch (Throwable t) {
                    S(AdErrorFactory.create(9, String.valueOf(t.getMessage())));
                }
            }
        });
    }

    /**
     * The bidding networks of this entry.
     */
    public void S(List<UnityAdRequest> adapters) {
        biddingAdapters = adapters == null ? new ArrayList<UnityAdRequest>() : adapters;
    }

    public boolean c() {
        return !biddingAdapters.isEmpty();
    }

    /**
     * Ads of MoPub or of a bidder: the first ones are the result.
     */
    public void Y(List<BaseAd> ads) {
        pending--;
        if (!delivered) {
            delivered = true;
            notifyLoadSuccess(ads);
        }
    }

    /**
     * MoPub or a bidder failed: the request fails once all of them have.
     */
    public void S(AdError2 error) {
        Logger2.d(TAG, "failed: " + error);
        lastError = error;
        pending--;
        if (!delivered && pending <= 0) {
            delivered = true;
            notifyLoadFailed(lastError);
        }
    }

    @Override
    public void l() {
        super.l();
        for (UnityAdRequest bidder : biddingAdapters) {
            bidder.release();
        }
        biddingAdapters = new ArrayList<>();
    }
}
