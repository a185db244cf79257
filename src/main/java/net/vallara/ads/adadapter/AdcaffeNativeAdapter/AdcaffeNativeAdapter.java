/*
 * Adapts an Adcaffe native ad to the interstitial adapter base as a bidding source. requestBid
 * creates the ad object on the main handler and asks it for a bid; a successful bid is kept in
 * nativeAd, its price is reported through resultNotifier, and an expiry timer is armed to report a
 * loss later. onLoad reuses that same bid object, so it depends on a successful bid first, and it
 * sets loading so the bid is no longer reported lost. Bid outcomes go through resultNotifier,
 * while load outcomes go through the base class's notifyLoadSuccess and notifyLoadFailed. nativeAd
 * and expiryTimer are shared by these paths and are mostly changed on the main handler.
 */
package net.vallara.ads.adadapter.AdcaffeNativeAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ad.adcaffe.adview.native_ad.AdCaffeNativeAd;
import com.ad.adcaffe.adview.native_ad.NativeAdAdapter;
import com.ad.adcaffe.adview.native_ad.NativeAdManager;
import com.priledor.style.picscollage.AdAdapterCallbacks;
import com.priledor.style.picscollage.AdAvailabilityChecker;
import com.priledor.style.picscollage.AdCaffeInitializer;
import com.priledor.style.picscollage.AdCaffeNativeAdapter;
import com.priledor.style.picscollage.AdConfigReader;
import com.priledor.style.picscollage.AdContext;
import com.priledor.style.picscollage.AdErrorFactory;
import com.priledor.style.picscollage.AdResultListener;
import com.priledor.style.picscollage.AppEnvironment;
import com.priledor.style.picscollage.BidCallback;
import com.priledor.style.picscollage.BidResult;
import com.priledor.style.picscollage.HandlerTimer;
import com.priledor.style.picscollage.AdLogger;
import com.priledor.style.picscollage.ResultNotifier;

import java.util.ArrayList;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class AdcaffeNativeAdapter extends AcbInterstitialAdapter implements AdAdapterCallbacks {
    private static final String TAG = "AdcaffeNativeAdapter";
    private AdCaffeNativeAd nativeAd;
    private boolean loading = false;
    private double price;
    /**
     * Receives the bid outcome from the ad object created in requestBid.
     */
    private BidCallback bidListener = new BidCallback() {
        @Override
        public void onBidSuccess(final BidResult bidResult) {
            AppEnvironment.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The cast assumes the bid result is the AdCaffeNativeAd that asked for the
                    // bid.
                    nativeAd = (AdCaffeNativeAd) bidResult;
                    resultNotifier.notifyPrice(AdcaffeNativeAdapter.this, nativeAd.getPrice());

                    // Cancelling the bid timeout armed in requestBid keeps a late error 19 from
                    // following this success.
                    if (expiryTimer != null) {
                        expiryTimer.cancel();
                        expiryTimer = null;
                    }
                    // After the configured time (default 1800000 ms, that is 30 minutes) a bid
                    // that was never loaded is reported lost and dropped.
                    expiryTimer = new HandlerTimer();
                    expiryTimer.postWithHandler(new Runnable() {
                        @Override
                        public void run() {
                            reportLossAndRelease();
                        }
                    }, AppEnvironment.getInstance().getMainHandler(), AdConfigReader.getInt(1800000, "adAdapter", "adcaffenative", "bidresponseexpiretime"));
                }
            });
        }

        @Override
        public void onBidFailure(Exception e) {
            // Runs on the calling thread, not posted; cancelling the timer keeps the timeout error
            // from following this failure.
            if (expiryTimer != null) {
                expiryTimer.cancel();
                expiryTimer = null;
            }
            resultNotifier.notifyError(AdcaffeNativeAdapter.this, AdErrorFactory.create(90, e.getMessage()));
        }

    };
    /**
     * Only the load and failure callbacks act; click, show and no-ad events are ignored here.
     */
    private NativeAdManager.NativeAdListener nativeAdListener = new NativeAdManager.NativeAdListener() {
        @Override
        public void onAdLoaded(final AdCaffeNativeAd ad) {
            AppEnvironment.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (AdLogger.isDebug()) {
                        AdLogger.log(TAG, "onAdLoaded(), ad = " + ad);
                    }
                    if (ad == null) {
                        AdLogger.log(TAG, "onAdLoaded(), Load Success, But The ad is Null, Return!");
                        notifyLoadFailed(AdErrorFactory.create(20));
                    } else {
                        AdLogger.log(TAG, "onAdLoaded(), Load Success, Facebook!");
                        // The loaded ad is wrapped with the price captured in onLoad, narrowed
                        // from double to float for the eCPM.
                        AdCaffeNativeAdapter interstitialAd = new AdCaffeNativeAdapter(adContext, ad);
                        interstitialAd.setEcpm((float) price);
                        ArrayList adList = new ArrayList<>();
                        adList.add(interstitialAd);

                        notifyLoadSuccess(adList);
                    }
                }
            });

        }

        @Override
        public void onAdClick() {

        }

        @Override
        public void onShow() {

        }

        @Override
        public void onNoAdAvailable() {

        }

        @Override
        public void onFail(Exception e) {
            AdLogger.log(TAG, "onLoadFailed");
            // The SDK exception message becomes the error detail for the load failure.
            notifyLoadFailed(AdErrorFactory.create("Facebook Interstitial", e.getMessage()));
        }
    };
    /**
     * Bid results, prices and bid errors reach the listener set in setResultListener through this
     * notifier.
     */
    private ResultNotifier resultNotifier = new ResultNotifier();

    public AdcaffeNativeAdapter(Context mainContext, AdContext context) {
        super(mainContext, context);
    }


    /**
     * 上报loss信息后，将nativeAd释放引用，防止重复上报loss。
     */
    private void reportLossAndRelease() {
        // Acts only while a bid is held and loading has not started. Setting nativeAd to null
        // afterwards makes later calls, such as release after expiry, do nothing, and getBidPrice
        // then returns -1.
        if (nativeAd != null && !loading) {
            // With a winner, the winner's first placement id and eCPM are sent; otherwise an empty
            // id and a price of 0 are sent.
            if (winnerAdContext != null) {
                AdLogger.log(TAG, "placement name = " + winnerAdContext.getPlacementName() + " placement id  = " + winnerAdContext.getPlacementIds()[0] + " ecpm = " + winnerAdContext.getEcpm());
                nativeAd.notifyLoss(getBidSession().getRequestId(), winnerAdContext.getPlacementIds()[0], winnerAdContext.getEcpm(), "");
            } else {
                nativeAd.notifyLoss(getBidSession().getRequestId(), "", 0, "");
            }
            nativeAd = null;
        }
    }

    /**
     * Returns true only on API level 15 (ICE_CREAM_SANDWICH_MR1) or higher.
     */
    public static boolean initSDK(Context mainContext) {
        boolean sdkInited = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            AdLogger.log(TAG, "create Ad, Adcaffe, SDK_INT < ICE_CREAM_SANDWICH_MR1, Return false!");
        } else {
            sdkInited = true;
        }

        return sdkInited;
    }

    /**
     * The listener and the main handler are passed to the initializer, which handles the start-up.
     */
    public static void initializeSDK(Application application, Runnable initListener) {
        AdCaffeInitializer.initialize(application, initListener, AppEnvironment.getInstance().getMainHandler());
    }

    /**
     * Interface for interstitial ad result.
     *
     * @param adResultListener the listener to be invoked
     */
    @Override
    public void setResultListener(AdResultListener adResultListener) {
        resultNotifier.setListener(adResultListener);
    }

    /**
     * Interface for general initialization.
     *
     * @return whether initialization is finished
     */
    @Override
    public boolean isInitialized() {
        return AdCaffeInitializer.isInitialized();
    }

    /**
     * Interface for posting the bid request.
     * Don't do any blocking or long procedure here.
     */
    @Override
    public void requestBid() {
        // With no placement ids, error 15 is sent and no timer or request is started.
        onBidRequestStart();
        if (adContext.getPlacementIds().length <= 0) {
            resultNotifier.notifyError(this, AdErrorFactory.create(15));
            return;
        } else {
            // The old timer is cancelled before it is replaced, so only one bid timeout is
            // pending.
            if (expiryTimer != null) {
                expiryTimer.cancel();
            }
            expiryTimer = new HandlerTimer();
            // If no bid result arrives within getBidTimeout(), error 19 is reported.
            expiryTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resultNotifier.notifyError(AdcaffeNativeAdapter.this, AdErrorFactory.create(19));
                }
            }, getBidTimeout());
        }


        // The ad object is created and bid for on the main handler, so requestBid itself returns
        // at once.
        AppEnvironment.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    nativeAd = new AdCaffeNativeAd(appContext);
                    nativeAd.setAdapter(new NativeAdAdapter(50, 50, 380, 200));

                    // Only the first placement id is used for the bid.
                    nativeAd.requestBid(adContext.getPlacementIds()[0], bidListener);
                } catch (Throwable t) {
                    // Any failure while creating or bidding cancels the timeout and reports error
                    // 9 with the stack trace.
                    if (expiryTimer != null) {
                        expiryTimer.cancel();
                        expiryTimer = null;
                    }
                    resultNotifier.notifyError(AdcaffeNativeAdapter.this, AdErrorFactory.create(9, "Unexpected exception " + (t == null ? "exception=null" : Log.getStackTraceString(t))));
                }
            }
        });
    }

    @Override
    public double getBidPrice() {
        // Gives -1 when no bid is held, for example before a bid, or after expiry or release.
        return nativeAd == null ? -1 : nativeAd.getPrice();
    }

    /**
     * Interface for releasing the ad resources
     */
    @Override
    public void release() {
        super.release();
        // Posting the loss report to the main handler runs it in order with the bid callbacks that
        // also change nativeAd.
        AppEnvironment.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                reportLossAndRelease();
            }
        });
    }

    @Override
    public void applyLoadParams() {
        this.adContext.setLoadParams(1800, 100, 5);
    }

    @Override
    public void onLoad() {
        // Load fails with error 15 when no placement id is configured, before any availability
        // check.
        if (adContext.getPlacementIds().length <= 0) {
            AdLogger.error("Adcaffe Interstitial Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorFactory.create(15));
            return;
        }

        // If the availability check on the context's requirements fails, loading stops with error
        // 14.
        if (!AdAvailabilityChecker.check(appContext, adContext.getRequirements())) {
            notifyLoadFailed(AdErrorFactory.create(14));
        } else {
            AppEnvironment.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // once loading has started, the bid is no longer reported as lost
                        loading = true;

                        markLoadStart();
                        // The price is read from the held bid object; if no bid is held, the
                        // resulting exception is caught and reported as error 9.
                        price = nativeAd.getPrice();
                        nativeAd.setListener(nativeAdListener);
                        // Preloading reports through nativeAdListener, which builds the wrapped ad
                        // or reports the failure.
                        nativeAd.preload();
                    } catch (Throwable e) {
                        notifyLoadFailed(AdErrorFactory.create(9, "Unexpected exception " + (e == null ? "exception=null" : Log.getStackTraceString(e))));
                    }
                }
            });
        }
    }
}
