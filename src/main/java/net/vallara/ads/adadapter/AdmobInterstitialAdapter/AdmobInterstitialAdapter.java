/*
 * Loads an AdMob interstitial for the adapter base. onLoad checks the placement, consent and
 * availability, then on the main handler builds an InterstitialAd for the first placement id and a
 * request carrying consent-based extras, and starts a performance trace. The shared adListener
 * ends that trace, then either wraps the loaded ad into an AdMobInterstitialAd and reports
 * success, or reports failure with AdMob's error code. The static restricted flag is used only by
 * initSDK.
 */
package net.vallara.ads.adadapter.AdmobInterstitialAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.priledor.style.picscollage.AdAvailabilityChecker;
import com.priledor.style.picscollage.AdContext;
import com.priledor.style.picscollage.AdErrorFactory;
import com.priledor.style.picscollage.AdMobInterstitialAd;
import com.priledor.style.picscollage.AdTracker;
import com.priledor.style.picscollage.AppEnvironment;
import com.priledor.style.picscollage.ConsentManager;
import com.priledor.style.picscollage.AdLogger;
import com.priledor.style.picscollage.PerformanceTracker;

import java.util.ArrayList;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class AdmobInterstitialAdapter extends AcbInterstitialAdapter {
    private static final String TAG = "AdmobInterstitialAdapter";

    /**
     * Static, so setRestricted affects every instance's initSDK result.
     */
    private static boolean restricted = false;
    protected InterstitialAd interstitialAd;
    /**
     * Trace id started just before loadAd; either listener callback ends it.
     */
    private String requestId;

    protected AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            AdLogger.log(TAG, "onAdLoaded()");
            PerformanceTracker.endTrace(requestId);

            AdMobInterstitialAd interstitialAd = new AdMobInterstitialAd(adContext, AdmobInterstitialAdapter.this.interstitialAd);
            ArrayList adList = new ArrayList<>();
            adList.add(interstitialAd);

            // The adapter drops its own reference once the loaded ad is handed to the wrapper, so
            // a later load starts from a new instance.
            AdmobInterstitialAdapter.this.interstitialAd = null;
            notifyLoadSuccess(adList);
        }

        @Override
        public void onAdFailedToLoad(int code) {
            PerformanceTracker.endTrace(requestId);
            notifyLoadFailed(AdErrorFactory.create("Admob Interstitial", code));
        }
    };

    public static void setRestricted(boolean isRestricted) {
        restricted = isRestricted;
    }

    public AdmobInterstitialAdapter(Context mainContext, AdContext context) {
        super(mainContext, context);
    }

    public static boolean initSDK(Context mainContext) {
        boolean sdkInited = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            AdLogger.log(TAG, "create Ad, ADMOB, SDK_INT < GINGERBREAD, Return false!");
        } else if (!restricted || !AdTracker.initialized || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            sdkInited = true;
        }

        return sdkInited;
    }

    public static void initializeSDK(Application application, Runnable initListener) {
        // Unlike the Adcaffe path, initialization is given the background handler.
        AdTracker.initialize(application, initListener, AppEnvironment.getInstance().getBackgroundHandler());
    }

    /**
     * Interface for general initialization.
     *
     * @return whether initialization is finished
     */
    @Override
    public boolean isInitialized() {
        return AdTracker.isInitialized();
    }

    @Override
    public void applyLoadParams() {
        // 60 * 60 is 3600, the first load parameter.
        this.adContext.setLoadParams(60 * 60, 100, 5);
    }

    @Override
    public void onLoad() {
        if (adContext.getPlacementIds().length <= 0) {
            AdLogger.error("Admob Interstitial Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorFactory.create(15));
            return;
        }
        // When AdTracker is initialized and there is no consent, the load is refused before any
        // request is built.
        if (AdTracker.initialized && !ConsentManager.getInstance().hasConsent()) {
            AdLogger.w(TAG, "GDPR NOT CONSENT HUWEI User can't onLoad ");
            notifyLoadFailed(AdErrorFactory.create(adContext.getPlacementName(), ("GDPR NOT CONSENT HUWEI User can't onLoad ")));
            return;
        }

        if (!AdAvailabilityChecker.check(appContext, adContext.getRequirements())) {
            notifyLoadFailed(AdErrorFactory.create(14));
            return;
        }

        AppEnvironment.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    interstitialAd = new InterstitialAd(appContext);
                    interstitialAd.setAdUnitId(adContext.getPlacementIds()[0]);
                    interstitialAd.setAdListener(adListener);
                    AdLogger.log(TAG, "onLoad(), Start Load AdmobInterstitialAd, interstitialAd = " + interstitialAd);
                    AdRequest.Builder builder = new AdRequest.Builder();
                    // A content URL is sent only when one is set.
                    if (!TextUtils.isEmpty(adContext.getContentUrl())) {
                        builder.setContentUrl(adContext.getContentUrl());
                    }

                    Bundle bundleExtras = new Bundle();
                    // Without consent, "npa" is set to "1"; the content rating is added unless it
                    // is "unknow".
                    if (!ConsentManager.getInstance().hasConsent()) {
                        bundleExtras.putString("npa", "1");
                    }
                    if (!ConsentManager.getInstance().getContentRating().equals("unknow")) {
                        bundleExtras.putString("max_ad_content_rating", ConsentManager.getInstance().getContentRating());
                    }
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, bundleExtras);

                    AdRequest adRequest = builder.build();

                    // The load start and the trace are marked just before loadAd, so the trace
                    // times only the request.
                    markLoadStart();
                    requestId = PerformanceTracker.startTrace("adapter_request_async", "vendor", "ADMOBINTERSTITIAL");
                    interstitialAd.loadAd(adRequest);

                } catch (Throwable e) {
                    // Any failure while building or starting the request is reported as error 9
                    // with the stack trace.
                    notifyLoadFailed(AdErrorFactory.create(9, "Unexpected exception " + (e == null ? "exception=null" : Log.getStackTraceString(e))));
                }
            }
        });
    }
}
