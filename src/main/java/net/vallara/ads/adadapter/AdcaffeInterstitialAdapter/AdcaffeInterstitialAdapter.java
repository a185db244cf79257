/*
 * Bridges an interstitial ad SDK into a two-step bidding flow: startLoad() requests a bid,
 * onLoad() preloads the ad that bid stands for, and an unused bid is reported to the SDK as lost
 * and released. interstitialView carries the bid from request to preload. bidListener stores it
 * and announces its price, and interstitialAdListener turns the preloaded view into an
 * AdCaffeInterstitialAd. The same expiryTimer serves first as the bid timeout, then as the bid's
 * expiry that triggers notifyBidLoss(). preloadStarted divides the two steps.
 */
package net.vallara.ads.adadapter.AdcaffeInterstitialAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ad.adcaffe.adview.interstitial.InterstitialView;
import com.priledor.style.picscollage.AdAdapter;
import com.priledor.style.picscollage.AdAvailabilityChecker;
import com.priledor.style.picscollage.AdCaffeInitializer;
import com.priledor.style.picscollage.AdCaffeInterstitialAd;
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

public class AdcaffeInterstitialAdapter extends AcbInterstitialAdapter implements AdAdapter{

    private static final String TAG = "AdcaffeInterstitialAdapter";

    /**
     * Carries bid-step results only: notifyLoaded with the price, or notifyFailed with an error
     * code. The load step uses the unqualified notifyLoadSuccess and notifyLoadFailed calls.
     */
    private AdListenerHub adapterListenerHub;
    /**
     * Built in startLoad(), swapped for the bid response object, then released and set to null in
     * notifyBidLoss(). Null means no live bid.
     */
    private InterstitialView interstitialView;
    /**
     * Private and only ever set to true, so once onLoad() has run, expiry and onRelease() stop
     * reporting losses.
     */
    private boolean preloadStarted = false;
    /**
     * Price taken when preload begins and later given, as a float, to the loaded ad's eCPM.
     */
    private double price;

    public AdcaffeInterstitialAdapter(Context context, AdContext config) {
        super(context, config);
        adapterListenerHub = new AdListenerHub();
    }

    /**
     * Handles the SDK's answer to the requestBid call made in startLoad().
     */
    private BidResponseListener bidListener = new BidResponseListener() {
        @Override
        public void onBidResponse(BidResponse bidResponse) {
            AppEnvironment.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The bid response is itself the interstitial view and replaces the one
                    // created in startLoad().
                    interstitialView = (InterstitialView) bidResponse;
                    adapterListenerHub.notifyLoaded(AdcaffeInterstitialAdapter.this, interstitialView.getPrice());

                    // Cancelling expiryTimer also stops the load timeout set in startLoad, so error 19 is
                    // not reported after a bid has arrived.
                    if(expiryTimer != null){
                        expiryTimer.cancel();
                        expiryTimer = null;
                    }
                    // Report the bid as lost once the bid response expires
                    expiryTimer = new HandlerTimer();
                    // The delay is read from config key
                    // adAdapter/adcaffeinterstitial/bidresponseexpiretime, with a default of
                    // 1800000 ms, that is 30 minutes.
                    expiryTimer.postWithHandler(new Runnable() {
                        @Override
                        public void run() {
                            notifyBidLoss();
                        }
                    }, AppEnvironment.getInstance().getHandler(),
                    AdConfigReader.read(1800000, new String[]{"adAdapter", "adcaffeinterstitial", "bidresponseexpiretime"}));
                }
            });
        }

        @Override
        public void onBidFailed(Exception e) {
            // Stopping the timeout here keeps error 19 from firing after error 90 has been sent.
            if(expiryTimer != null){
                expiryTimer.cancel();
                expiryTimer = null;
            }
            adapterListenerHub.notifyFailed(AdcaffeInterstitialAdapter.this, AdErrorFactory.createError(90, e.getMessage()));
        }
    };

    /**
     * Reports an unused bid as lost, only while a view exists and no preload has begun. Unlike the
     * banner adapter, it also releases the view. Clearing the field afterwards means at most one
     * report per view, whether expiry or onRelease() arrives first.
     */
    private void notifyBidLoss() {
        if(interstitialView != null && !preloadStarted){
            // With winnerAdContext set, its first placement id and eCPM are sent, so it must hold at least one
            // placement id; otherwise an empty id and 0.0 are sent.
            if (winnerAdContext != null) {
                AdLogger.d(TAG, "placement name = " + winnerAdContext.getPlacementName() +" placement id  = " + winnerAdContext.getPlacementIds()[0] + " ecpm = " + winnerAdContext.getEcpm());
                interstitialView.notifyLoss(getBidSession().getRequestId(), winnerAdContext.getPlacementIds()[0], winnerAdContext.getEcpm(), "");
            } else {
                interstitialView.notifyLoss(getBidSession().getRequestId(), "", 0.0, "");
            }
            interstitialView.release();
            interstitialView = null;
        }
    }

    /**
     * Load-step callbacks, attached in onLoad(). The two S overloads drive success and failure,
     * and l only logs; Y, onClick and yU are empty.
     */
    private InterstitialView.S interstitialAdListener = new InterstitialView.S() {

        @Override
        public void Y(InterstitialView interstitialView) {
        }

        @Override
        public void onClick(InterstitialView interstitialView) {
        }

        @Override
        public void yU(InterstitialView interstitialView) {
        }

        @Override
        public void l(InterstitialView interstitialView) {
            AdLogger.d(TAG, "onNoAdAvailable");
        }

        // Runs when preload completes. It hops to the app handler, then either fails with error 20
        // for a null view, or wraps the view in a one-item list for notifyLoadSuccess.
        @Override
        public void S(final InterstitialView ad) {
            AppEnvironment.getInstance().getHandler().post(new Runnable() {
                public void run() {
                    if (AdLogger.isDebug()) {
                        AdLogger.d(TAG, "onAdLoaded(), ad = " + ad);
                    }

                    if (ad == null) {
                        AdLogger.d(TAG, "onAdLoaded(), Load Success, But The ad is Null, Return!");
                        AdcaffeInterstitialAdapter.this.notifyLoadFailed(AdErrorFactory.createError(20));
                    } else {
                        AdLogger.d(TAG, "onAdLoaded(), Load Success, Facebook!");
                        final AdCaffeInterstitialAd interstitialAd = new AdCaffeInterstitialAd(adContext, ad);
                        // Uses the price saved in onLoad(). For example, 2.5 stays 2.5f, while
                        // 0.123456789 becomes about 0.12345679f.
                        interstitialAd.setEcpm((float) price);
                        final ArrayList ads = new ArrayList<>();
                        ads.add(interstitialAd);
                        AdcaffeInterstitialAdapter.this.notifyLoadSuccess(ads);
                    }
                }
            });
        }

        @Override
        public void S(Exception e) {
            AdLogger.d(TAG, "onLoadFailed");
            AdcaffeInterstitialAdapter.this.notifyLoadFailed(AdErrorFactory.createError("Facebook Interstitial", e.getMessage()));
        }
    };

    /**
     * Only the platform version is checked: false below API level 15 (ICE_CREAM_SANDWICH_MR1),
     * true otherwise.
     */
    public static boolean initSDK(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            AdLogger.d(TAG, "create Ad, Adcaffe, SDK_INT < ICE_CREAM_SANDWICH_MR1, Return false!");
            return false;
        }

        return true;
    }

    /**
     * Passes the app and the app handler to AdCaffeInitializer; isSdkInitialized() reads whether
     * that finished.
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
        onBidRequestStart();
        // An empty placement list fails the bid at once with error 15; no timeout is armed and no
        // request is sent.
        if (adContext.getPlacementIds().length <= 0) {
            adapterListenerHub.notifyFailed(this, AdErrorFactory.createError(15));
        } else {
            // Cancels a timer from an earlier call before the field is overwritten.
            if (expiryTimer != null){
                expiryTimer.cancel();
            }

            // Reports error 19 after getBidTimeout() unless a bid response cancels expiryTimer first.
            expiryTimer = new HandlerTimer();
            expiryTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapterListenerHub.notifyFailed(AdcaffeInterstitialAdapter.this, AdErrorFactory.createError(19));
                }
            }, getBidTimeout());

            AppEnvironment.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Created on the app handler. Any throw, including from requestBid, cancels
                    // the timeout and reports error 9 with the stack trace.
                    try{
                        interstitialView = new InterstitialView(appContext);
                        interstitialView.requestBid(adContext.getPlacementIds()[0], bidListener);
                    }catch (Throwable th){
                        if(expiryTimer != null){
                            expiryTimer.cancel();
                            expiryTimer = null;
                        }
                        adapterListenerHub.notifyFailed(AdcaffeInterstitialAdapter.this, AdErrorFactory.createError(9, "Unexpected exception " + (th == null ? "exception=null" : Log.getStackTraceString(th))));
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
        // Reads the live view, so the price tracks the bid response until notifyBidLoss() clears
        // the field.
        return interstitialView == null ? -1.0 : interstitialView.getPrice();
    }

    @Override
    public void onRelease() {
        // The loss report is posted, so handler work queued before it runs first. For example, an
        // onLoad() preload already queued sets preloadStarted and suppresses the report.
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
        // Repeats the placement check of startLoad(), this time reporting through the load path.
        if (adContext.getPlacementIds().length <= 0) {
            AdLogger.w("Adcaffe Interstitial Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorFactory.createError(15));
            return;
        }

        // Availability rules in the ad context can refuse the load with error 14 before any SDK
        // call.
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
                    // With no held bid, or one already released as lost, interstitialView is null
                    // here; the exception is caught below and becomes error 9.
                    price = interstitialView.getPrice();
                    interstitialView.setInterstitialAdListener(interstitialAdListener);
                    // The result comes back through interstitialAdListener.
                    interstitialView.preload();
                }catch (Throwable th){
                    notifyLoadFailed(AdErrorFactory.createError(9, "Unexpected exception " + (th == null ? "exception=null" : Log.getStackTraceString(th))));
                }
            }
        });
    }
}
