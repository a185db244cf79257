/*
 * Adapts an interstitial ad SDK to a two-phase bidding flow: startLoad() asks for a bid, onLoad()
 * preloads the ad behind that bid, and a bid that is never used is reported back as lost. The
 * interstitialView field carries the bid from request through preload. bidListener stores the view
 * and announces its price, and interstitialAdListener wraps the preloaded view into an
 * AdCaffeInterstitialAd. One expiryTimer first acts as the bid timeout, then as the bid's expiry
 * that calls notifyBidLoss(). The preloadStarted flag marks the switch from bid phase to load
 * phase.
 */
package net.vallara.ads.adadapter.AdcaffeBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ad.adcaffe.adview.banner.BannerView;
import com.priledor.style.picscollage.AdAdapter;
import com.priledor.style.picscollage.AdAvailabilityChecker;
import com.priledor.style.picscollage.AdCaffeBannerAd;
import com.priledor.style.picscollage.AdCaffeInitializer;
import com.priledor.style.picscollage.AdConfigReader;
import com.priledor.style.picscollage.AdContext;
import com.priledor.style.picscollage.AdErrorFactory;
import com.priledor.style.picscollage.AdListener;
import com.priledor.style.picscollage.AdListenerHub;
import com.priledor.style.picscollage.AppEnvironment;
import com.priledor.style.picscollage.BidResponse;
import com.priledor.style.picscollage.BidResponseListener;
import com.priledor.style.picscollage.HandlerTimer;
import com.priledor.style.picscollage.AdLogger;

import java.util.ArrayList;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class AdcaffeBannerAdapter extends AcbInterstitialAdapter implements AdAdapter {

    private static final String TAG = "AdcaffeBannerAdapter";

    /**
     * Carries bid-phase results only: notifyLoaded with the bid price, or notifyFailed with an
     * error code. The load phase reports through the unqualified notifyLoadSuccess and
     * notifyLoadFailed calls instead.
     */
    private AdListenerHub adapterListenerHub;
    /**
     * Created in startLoad(), replaced by the bid response object, and set back to null by
     * notifyBidLoss(). Null means there is no live bid.
     */
    private BannerView bannerView;
    /**
     * Private and never reset to false, so after the first onLoad() neither expiry nor onRelease()
     * reports a loss for this instance.
     */
    private boolean preloadStarted = false;
    /**
     * Bid price captured when preload starts. It is passed on, narrowed to float, as the loaded
     * ad's eCPM.
     */
    private double price;

    public AdcaffeBannerAdapter(Context context, AdContext config) {
        super(context, config);
        adapterListenerHub = new AdListenerHub();
    }

    /**
     * Receives the SDK's answer to the requestBid call made in startLoad().
     */
    private BidResponseListener bidListener = new BidResponseListener() {
        @Override
        public void onBidResponse(BidResponse bidResponse) {
            AppEnvironment.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The bid response object is itself the banner view, so this cast replaces the
                    // view created in startLoad().
                    bannerView = (BannerView) bidResponse;
                    adapterListenerHub.notifyLoaded(AdcaffeBannerAdapter.this, bannerView.getPrice());

                    // Cancelling expiryTimer also stops the load timeout set in startLoad, so error 19 is
                    // not reported after a bid has arrived.
                    if(expiryTimer != null){
                        expiryTimer.cancel();
                        expiryTimer = null;
                    }
                    // Report the bid as lost once the bid response expires
                    expiryTimer = new HandlerTimer();
                    // The delay comes from config key
                    // adAdapter/adcaffebanner/bidresponseexpiretime. It defaults to 1800000 ms,
                    // that is 30 minutes after the bid arrived.
                    expiryTimer.postWithHandler(new Runnable() {
                        @Override
                        public void run() {
                            notifyBidLoss();
                        }
                    }, AppEnvironment.getInstance().getHandler(),
                    AdConfigReader.read(1800000, new String[]{"adAdapter", "adcaffebanner", "bidresponseexpiretime"}));
                }
            });
        }

        @Override
        public void onBidFailed(Exception e) {
            // A failed bid also stops the pending timeout, so error 19 does not follow error 90.
            if(expiryTimer != null){
                expiryTimer.cancel();
                expiryTimer = null;
            }
            adapterListenerHub.notifyFailed(AdcaffeBannerAdapter.this, AdErrorFactory.createError(90, e.getMessage()));
        }
    };

    /**
     * Tells the SDK that an unused bid lost. It acts only while a bid view exists and onLoad() has
     * not begun preloading. Both callers, expiry and onRelease(), run it on the app handler, and
     * the view is cleared afterwards, so each view gets at most one loss report.
     */
    private void notifyBidLoss() {
        if(bannerView != null && !preloadStarted){
            // With winnerAdContext set, its first placement id and eCPM are sent, so it must hold at least one
            // placement id; otherwise an empty id and 0.0 are sent.
            if (winnerAdContext != null) {
                AdLogger.d(TAG, "placement name = " + winnerAdContext.getPlacementName() +" placement id  = " + winnerAdContext.getPlacementIds()[0] + " ecpm = " + winnerAdContext.getEcpm());
                bannerView.notifyLoss(getBidSession().getRequestId(), winnerAdContext.getPlacementIds()[0], winnerAdContext.getEcpm(), "");
            } else {
                bannerView.notifyLoss(getBidSession().getRequestId(), "", 0.0, "");
            }
            // Clearing the view makes later calls from expiry or onRelease() do nothing and makes getPrice
            // return -1.0.
            bannerView = null;
        }
    }

    /**
     * Load-phase callbacks, attached to the bid view in onLoad(). Only the two S overloads act; Y,
     * onClick and yU have empty bodies.
     */
    private BannerView.S bannerAdListener = new BannerView.S() {

        @Override
        public void Y(BannerView bannerView) {
        }

        @Override
        public void onClick(BannerView bannerView) {
        }

        @Override
        public void yU(BannerView bannerView) {
        }

        // Runs when preload finishes. It hops to the app handler, then either fails with error 20
        // for a null view, or wraps the view in a one-item list for notifyLoadSuccess.
        @Override
        public void S(final BannerView ad) {
            AppEnvironment.getInstance().getHandler().post(new Runnable() {
                public void run() {
                    if (AdLogger.isDebug()) {
                        AdLogger.d(TAG, "onAdLoaded(), ad = " + ad);
                    }

                    if (ad == null) {
                        AdLogger.d(TAG, "onAdLoaded(), Load Success, But The ad is Null, Return!");
                        AdcaffeBannerAdapter.this.notifyLoadFailed(AdErrorFactory.createError(20));
                    } else {
                        AdLogger.d(TAG, "onAdLoaded(), Load Success, Facebook!");
                        final AdCaffeBannerAd bannerAd = new AdCaffeBannerAd(adContext, ad);
                        // Uses the price saved in onLoad() rather than reading the view again. For
                        // example, 0.123456789 becomes about 0.12345679f.
                        bannerAd.setEcpm((float) price);
                        final ArrayList ads = new ArrayList<>();
                        ads.add(bannerAd);
                        AdcaffeBannerAdapter.this.notifyLoadSuccess(ads);
                    }
                }
            });
        }

        @Override
        public void S(Exception e) {
            AdLogger.d(TAG, "onLoadFailed");
            AdcaffeBannerAdapter.this.notifyLoadFailed(AdErrorFactory.createError("Facebook Interstitial", e.getMessage()));
        }
    };

    /**
     * Checks only the platform version: false below API level 15 (ICE_CREAM_SANDWICH_MR1), true
     * otherwise.
     */
    public static boolean initSDK(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            AdLogger.d(TAG, "create Ad, Adcaffe, SDK_INT < ICE_CREAM_SANDWICH_MR1, Return false!");
            return false;
        }

        return true;
    }

    /**
     * Hands setup to AdCaffeInitializer together with the app handler. isSdkInitialized() later
     * reads the outcome.
     */
    public static void initializeSDK(Application app, Runnable initListener) {
        AdCaffeInitializer.initialize(app, initListener, AppEnvironment.getInstance().getHandler());
    }

    @Override
    public void setListener(AdListener listener) {
        adapterListenerHub.addListener(listener);
    }

    @Override
    public boolean isSdkInitialized() {
        return AdCaffeInitializer.isInitialized();
    }

    /**
     * Phase one only requests a bid; the ad itself is loaded later in onLoad().
     */
    @Override
    public void startLoad() {
        final boolean isLarge;
        onBidRequestStart();

        // Without a placement id, the bid fails at once with error 15, and no timer or SDK request
        // is made.
        if (adContext.getPlacementIds().length <= 0) {
            adapterListenerHub.notifyFailed(this, AdErrorFactory.createError(15));
        } else {
            // Stops a timer left from an earlier call before the field is replaced.
            if (expiryTimer != null){
                expiryTimer.cancel();
            }

            // Reports error 19 after getBidTimeout() unless a bid response cancels expiryTimer first.
            expiryTimer = new HandlerTimer();
            expiryTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapterListenerHub.notifyFailed(AdcaffeBannerAdapter.this, AdErrorFactory.createError(19));
                }
            }, getBidTimeout());

            AdContext.Size size = adContext.getSize();
            // Only exactly 300x250 asks for the large banner. Any other size, such as 320x50, gets
            // the standard one.
            isLarge = size.getWidth() == 300 && size.getHeight() == 250;
            AppEnvironment.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The view is built on the app handler. A throw here, including from
                    // requestBid, cancels the timeout and reports error 9 with the stack trace.
                    try{
                        bannerView = new BannerView(appContext);
                        bannerView.setLarge(isLarge);
                        bannerView.requestBid(adContext.getPlacementIds()[0], bidListener);
                    }catch (Throwable th){
                        if(expiryTimer != null){
                            expiryTimer.cancel();
                            expiryTimer = null;
                        }
                        adapterListenerHub.notifyFailed(AdcaffeBannerAdapter.this, AdErrorFactory.createError(9, "Unexpected exception " + (th == null ? "exception=null" : Log.getStackTraceString(th))));
                    }
                }
            });
        }
    }
    
    @Override
    public void setCacheConfig() {
        adContext.configureCache(1800, 100, 5);
    }

    @Override
    public double getPrice() {
        // Reads the live view each time, so the value follows the bid response until
        // notifyBidLoss() clears it.
        return bannerView == null ? -1.0 : bannerView.getPrice();
    }

    @Override
    public void onRelease() {
        // The loss report is posted rather than run directly. Handler work queued earlier, such as
        // an onLoad() preload, therefore runs first, and once it has set preloadStarted no loss is
        // sent.
        super.onRelease();
        AppEnvironment.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                notifyBidLoss();
            }
        });
    }

    @Override
    public void onLoad() {
        // Same placement check as startLoad(), but reported through the load-phase path.
        if (adContext.getPlacementIds().length <= 0) {
            AdLogger.w("Adcaffe Interstitial Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorFactory.createError(15));
            return;
        }

        // Availability rules in the ad context can refuse the load with error 14 before the SDK is
        // touched.
        if(!AdAvailabilityChecker.check(appContext, adContext.getAvailabilityConfig())){
            notifyLoadFailed(AdErrorFactory.createError(14));
            return;
        }

        AppEnvironment.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Set first so that a pending expiry or onRelease() no longer reports this bid as
                    // lost.
                    preloadStarted = true;
                    markLoadStart();
                    // If no bid is held, or it was already reported lost, bannerView is null here;
                    // the resulting exception is caught below and reported as error 9.
                    price = bannerView.getPrice();
                    bannerView.setBannerAdListener(bannerAdListener);
                    // The outcome arrives through bannerAdListener.
                    bannerView.preload();
                }catch (Throwable th){
                    notifyLoadFailed(AdErrorFactory.createError(9, "Unexpected exception " + (th == null ? "exception=null" : Log.getStackTraceString(th))));
                }
            }
        });
    }
}
