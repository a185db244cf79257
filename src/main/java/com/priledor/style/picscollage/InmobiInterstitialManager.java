/*
 * A lazily created singleton that loads and shows network interstitials, keyed by placement id
 * string. initialize stores the application context and reports success or failure once
 * SdkInitializer finishes. loadAd uses that context: it checks that the vendor is enabled, then on
 * the main handler builds an InmobiInterstitial whose listener turns network events into notify
 * calls for the placement, caches it in loadedAds and starts the load. showAd later shows the
 * cached ad for the same id, and removeAd drops it.
 */
package com.priledor.style.picscollage;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import net.vallara.ads.adadapter.InmobiInterstitialAdapter.InmobiInterstitialAdapter;

public class InmobiInterstitialManager extends AdNetworkAdapter<String> {

	/**
	 * Declared volatile so that the double-checked lock in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private static volatile InmobiInterstitialManager instance = null;

	public static InmobiInterstitialManager getInstance() {
		if (instance == null) {
			synchronized (InmobiInterstitialManager.class) {
				if (instance == null) {
					instance = new InmobiInterstitialManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Holds one ad per placement id. Loading the same id again replaces the earlier entry, and
	 * entries stay until removeAd runs.
	 */
	private Map<String, InmobiInterstitial> loadedAds = new HashMap<String, InmobiInterstitial>();
	/**
	 * Set in initialize and passed to each new ad, so loadAd depends on initialize having run
	 * first.
	 */
	private Context appContext;
    /**
     * Holds the timing id of the most recent load. Each load's callbacks stop their own copy, kept
     * in adRequestId.
     */
    private String requestId;
	private InmobiInterstitialManager() {
	}

	@Override
	protected void initialize(Application application, final Handler callbackHandler, final Runnable callback) {
		appContext = application.getApplicationContext();
		SdkInitializer.initialize(application, new Runnable() {
			@Override
			public void run() {
				// The runnable fires whether or not setup worked, so this flag decides which
				// outcome is reported.
				if (SdkInitializer.isInitialized()) {
					onInitSucceeded(callbackHandler, callback);
				} else {
					onInitFailed(callbackHandler, callback);
				}
			}
		}, callbackHandler);

	}

	@Override
	protected void showAd(String placementId, AdDisplayListener listener) {
		// Nothing happens when no ad was cached for the id. The listener argument is not used,
		// because display events come from the listener attached in loadAd.
		if (loadedAds.containsKey(placementId)) {
		    InmobiInterstitial ad = loadedAds.get(placementId);
            ad.show();
		}
	}

	@Override
	protected void loadAd(final String placementId, final AdRequestBase adRequest) {
        AdContext ac = ((InmobiInterstitialAdapter) adRequest).getAdContext();
        // A disabled vendor fails at once with error code 14, before any ad is built.
        if (!AdAvailabilityChecker.isVendorEnabled(AppContextProvider.getContext(), ac.getVendor())) {
            notifyLoadFailed(placementId, AdErrorFactory.create(14));
            return;
        }
		// The ad is built and loaded in a task on the main handler, so its outcome arrives after
		// loadAd has returned.
		AppEnvironment.getInstance().getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					// The placement id must be numeric text, with surrounding spaces trimmed: "
					// 1234 " becomes 1234. Non-numeric text throws NumberFormatException, which
					// the outer catch turns into a load failure.
					long adId = Long.parseLong(placementId.trim());
					// The one-element array lets the anonymous listener read a timing id that is
					// assigned only after the ad is constructed.
					final String[] adRequestId = new String[1];
					InmobiInterstitial ad=new InmobiInterstitial(appContext, adId, new InmobiInterstitial.Listener() {
                        @Override
                        public void onUserLeftApplication(InmobiInterstitial inmobiInterstitial) {
                            AdLogger.d("AcbInmobiInterstitialManager", "=onUserLeftApplication");
                        }

                        @Override
                        public void onAdReceived(InmobiInterstitial inmobiInterstitial) {
                            AdLogger.d("AcbInmobiInterstitialManager", "=onAdReceived");
                        }

                        @Override
                        public void onAdLoadFailed(InmobiInterstitial inmobiInterstitial, InmobiError inmobiError) {
                            // Failure stops the timing here and success stops it in
                            // onAdLoadSucceeded, so each load is timed once whichever way it ends.
                            PerformanceTracker.stop(adRequestId[0]);
                            AdLogger.d("AcbInmobiInterstitialManager", "=onAdLoadFailed");
                            notifyLoadFailed(placementId, AdErrorFactory.create("InmobiInterstitial", inmobiError.getMessage()));
                        }

                        @Override
                        public void onAdRewardActionCompleted(InmobiInterstitial inmobiInterstitial, Map<Object, Object> map) {
                            AdLogger.d("AcbInmobiInterstitialManager", "=onAdRewardActionCompleted");
                        }

                        @Override
                        public void onAdDisplayed(InmobiInterstitial inmobiInterstitial) {
                            AdLogger.d("AcbInmobiInterstitialManager", "=onAdDisplayed");
                            notifyDisplayed(placementId);
                        }

                        @Override
                        public void onAdLoadSucceeded(InmobiInterstitial inmobiInterstitial) {
                            PerformanceTracker.stop(adRequestId[0]);
                            AdLogger.d("AcbInmobiInterstitialManager", "=onAdLoadSucceeded");
                            notifyLoaded(placementId);
                        }

                        @Override
                        public void onAdInteraction(InmobiInterstitial inmobiInterstitial, Map<Object, Object> map) {
                            AdLogger.d("AcbInmobiInterstitialManager", "=onAdInteraction");
                            notifyClicked(placementId);
                        }

                        @Override
                        public void onAdDismissed(InmobiInterstitial inmobiInterstitial) {
                            AdLogger.d("AcbInmobiInterstitialManager", "=onAdDismissed");
                            notifyDismissed(placementId);
                        }

                        @Override
                        public void onAdWillDisplay(InmobiInterstitial inmobiInterstitial) {
                            AdLogger.d("AcbInmobiInterstitialManager", "=onAdWillDisplay");
                        }

                        @Override
                        public void onAdDisplayFailed(InmobiInterstitial inmobiInterstitial) {
                            AdLogger.d("AcbInmobiInterstitialManager", "=onAdDisplayFailed");
                            // A display failure goes through notifyFailed, separate from the
                            // load-failure path.
                            notifyFailed(placementId, AdErrorFactory.create("InmobiInterstitial", "Ad Display Failed"));
                        }
                    });
					// The ad is cached before loading begins, so showAd can find it by id as soon
					// as the load reports success.
					loadedAds.put(placementId, ad);
                    // Errors from this extra load step are reported to CrashReporter and
                    // swallowed, so they do not stop the network ad from loading.
                    try {
                        UnityAdRequest adapter = (UnityAdRequest) adRequest;
                        adapter.load();
                    } catch (Throwable th) {
                        try {
                            CrashReporter.getInstance().report(th);
                        } catch (Throwable ignore) {
                        }
                    }
                     // Timing starts just before ad.load(), so the measured span covers the
                     // network request and not the setup above.
                     adRequestId[0] = requestId = PerformanceTracker.start("adapter_request_async",
                            "vendor", "INMOBIINTERSTITIAL");
					ad.load();
				} catch (Throwable t) {
					// Any exception while building the ad or starting the load, such as a
					// non-numeric id, becomes a load failure that carries the exception's message.
					notifyLoadFailed(placementId, AdErrorFactory.create("Inmobiinterstitial", t.getMessage()));
				}
			}
		});
	}

	@Override
	protected void removeAd(String placementId, AdDisplayListener listener) {
	    // Forgets the cached ad for this id. The listener argument is not used.
	    loadedAds.remove(placementId);
	}

    /**
     * Cancelling does nothing here, so a load already in flight still reports its result.
     */
    @Override
    protected void cancelLoad(String placementId, AdRequestBase adRequest) {

    }
}
