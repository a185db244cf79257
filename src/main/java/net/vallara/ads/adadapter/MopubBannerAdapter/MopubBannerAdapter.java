package net.vallara.ads.adadapter.MopubBannerAdapter;

import android.content.Context;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.priledor.style.picscollage.AdContext;
import com.priledor.style.picscollage.RequestError;
import com.priledor.style.picscollage.AdErrorFactory;
import com.priledor.style.picscollage.AppEnvironment;
import com.priledor.style.picscollage.BaseAd;
import com.priledor.style.picscollage.AdLogger;
import com.priledor.style.picscollage.MopubBannerAdWrapper;
import com.priledor.style.picscollage.MopubSdkManager;
import com.priledor.style.picscollage.UnityAdRequest;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AcbInterstitialAdapter;

/**
 * Loads one MoPub banner for its entry, together with
 * the entry's bidding networks ("biddingIds", set up by MopubSdkManager.loadBiddingAdapters:
 * setBiddingAdapters keeps them, hasBiddingAdapters tells whether there are any). The first ad to
 * arrive, MoPub's own or a bidder's (onAdsLoaded), is the result; the request fails only when MoPub
 * and every bidder failed.
 * MopubInterstitialAdapter loads the same way with an interstitial in place of the banner.
 */
public class MopubBannerAdapter extends AcbInterstitialAdapter {
    private MoPubView bannerView;
    private List<UnityAdRequest> biddingAdapters = new ArrayList<>();
    private int pending;
    private boolean delivered;
    private RequestError lastError;

    public MopubBannerAdapter(Context context, AdContext adContext) {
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
        loadWithBidders(() -> {
            bannerView = new MoPubView(appContext);
            bannerView.setAdUnitId(adContext.getPlacementIds()[0]);
            bannerView.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView banner) {
                    List<BaseAd> ads = new ArrayList<>();
                    ads.add(new MopubBannerAdWrapper(adContext, banner));
                    onAdsLoaded(ads);
                }

                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                    onLoadFailed(AdErrorFactory.create("MopubBanner", String.valueOf(errorCode)));
                }

                @Override
                public void onBannerClicked(MoPubView banner) {
                }

                @Override
                public void onBannerExpanded(MoPubView banner) {
                }

                @Override
                public void onBannerCollapsed(MoPubView banner) {
                }
            });
            markLoadStart();
            bannerView.loadAd();
        });
    }

    /**
     * Starts the entry's bidders, then MoPub's own request on the main thread; a request that
     * throws counts as MoPub's failure.
     */
    protected void loadWithBidders(Runnable mopubRequest) {
        delivered = false;
        MopubSdkManager.loadBiddingAdapters(appContext, adContext, this);
        pending = 1 + biddingAdapters.size();
        for (UnityAdRequest bidder : biddingAdapters) {
            bidder.load();
        }
        AppEnvironment.getInstance().getMainHandler().post(() -> {
            try {
                mopubRequest.run();
            } catch (Throwable t) {
                onLoadFailed(AdErrorFactory.create(9, String.valueOf(t.getMessage())));
            }
        });
    }

    /**
     * The bidding networks of this entry.
     */
    public void setBiddingAdapters(List<UnityAdRequest> adapters) {
        biddingAdapters = adapters == null ? new ArrayList<UnityAdRequest>() : adapters;
    }

    public boolean hasBiddingAdapters() {
        return !biddingAdapters.isEmpty();
    }

    /**
     * Ads of MoPub or of a bidder: the first ones are the result.
     */
    public void onAdsLoaded(List<BaseAd> ads) {
        pending--;
        if (!delivered) {
            delivered = true;
            notifyLoadSuccess(ads);
        }
    }

    /**
     * MoPub or a bidder failed: the request fails once all of them have.
     */
    public void onLoadFailed(RequestError error) {
        AdLogger.d(getClass().getSimpleName(), "failed: " + error);
        lastError = error;
        pending--;
        if (!delivered && pending <= 0) {
            delivered = true;
            notifyLoadFailed(lastError);
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        for (UnityAdRequest bidder : biddingAdapters) {
            bidder.release();
        }
        biddingAdapters = new ArrayList<>();
    }
}
