/*
 * Starts the MoPub SDK once per process and applies ConsentManager's consent status to it.
 * initialize looks for an app id under three config paths, then posts SDK setup to the caller's
 * handler. The SDK's finish listener applies consent, sets the initialized flag and broadcasts a
 * finish event, and the static initializing and initialized flags prevent repeated starts.
 * loadBiddingAdapters builds one request per configured bidding entry and routes each result back
 * into the parent interstitial or banner adapter.
 */
package com.priledor.style.picscollage;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentData;
import com.mopub.common.privacy.PersonalInfoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.vallara.ads.adadapter.MopubBannerAdapter.MopubBannerAdapter;
import net.vallara.ads.adadapter.MopubInterstitialAdapter.MopubInterstitialAdapter;

public class MopubSdkManager {

    /**
     * Set after MoPub.initializeSdk returns and cleared by the finish listener. The posted task
     * checks it, so a second start is skipped while one is pending.
     */
    private static boolean initializing = false;
    private static boolean initialized = false;

    public static synchronized void initialize(final Application application, final Runnable callback, Handler callbackHandler) {
        // Once the SDK is initialized, later calls run the callback at once on the caller's thread
        // instead of posting it.
        if (initialized) {
            if (callback != null) {
                callback.run();
            }
            return;
        }

        // Tries the native, banner and interstitial config entries in that order and keeps the
        // first non-empty app id. For example, an empty native id and a set banner id give the
        // banner id.
        String appId = AdConfigReader.read("", new String[]{"adAdapter", "mopubnative", "appid"});
        if (TextUtils.isEmpty(appId)) {
            appId = AdConfigReader.read("", new String[]{"adAdapter", "mopubbanner", "appid"});
        }
        if (TextUtils.isEmpty(appId)) {
            appId = AdConfigReader.read("", new String[]{"adAdapter", "mopubinterstitial", "appid"});
        }
        // With no app id anywhere, the callback still runs at once and the SDK is not started.
        if (TextUtils.isEmpty(appId)) {
            if (callback != null) {
                callback.run();
            }
            return;
        }

        final String mopubAppId = appId;
        final SdkInitializationListener listener = new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                updateGdprConsent(ConsentManager.getInstance().isConsentGiven());
                initialized = true;
                initializing = false;
                EventBus.send("net.vallara.ads.adadapter.MOPUB_INITIALIZESDK_FINISH");
            }
        };
        // Handler() binds to the calling thread's looper, so the callback is posted back to the
        // thread that called initialize, not to callbackHandler.
        final Handler finalCallbackHandler = new Handler();
        // Because setup is posted, the flags are checked again on callbackHandler's thread, and
        // only the first of several queued tasks starts the SDK.
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (initialized) {
                        return;
                    }

                    if (isInitializing()) {
                        return;
                    }

                    AdLogger.d("MopubAdCommon", "initialize");
                    String requestId = PerformanceTracker.start("adapter_init", "vendor", "MOPUB");
                    try {
                        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(mopubAppId)
                                .build();
                        MoPub.initializeSdk(application.getApplicationContext(), sdkConfiguration, listener);
                    } finally {
                        PerformanceTracker.stop(requestId);
                    }
                    // Set only when initializeSdk returns without throwing. If it throws, the flag
                    // stays false and a later call can try again.
                    initializing = true;
                } catch (final Throwable t) {
                    AdLogger.e("MopubAdCommon", "init exception:  " + Log.getStackTraceString(t));
                    try {
                        CrashReporter.getInstance().report(t);
                    } catch (Throwable ignore) {
                    }
                } finally {
                    // On this path the callback is posted whether setup started, was skipped or
                    // threw. It does not wait for the SDK's finish listener.
                    if (callback != null) {
                        finalCallbackHandler.post(callback);
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static void loadBiddingAdapters(Context context, AdContext originContext, final UnityAdRequest request) {
        List<UnityAdRequest> biddingAdapterList = new ArrayList<>();
        // Each entry of the biddingIds list in the config map becomes its own request, and the
        // entry maps are modified in place.
        List<Map<String, Object>> biddingAdsList = (List<Map<String, Object>>) PreferenceUtils.getList(originContext.getConfigMap(), "biddingIds");
        if (biddingAdsList != null && biddingAdsList.size() > 0) {
            for (int i = 0; i < biddingAdsList.size(); i++) {
                Map<String, Object> item = biddingAdsList.get(i);
                // Overwrites the entry's biddingIds key with the string MOPUB before the entry is
                // turned into an AdContext.
                item.put("biddingIds", "MOPUB");
                List<String> ids = (List<String>) item.get("ids");
                // Adds the parent's first placement id to the entry's ids unless it is already
                // present, so repeated calls do not duplicate it. The ids list must be non-null
                // and modifiable.
                if (!ids.contains(originContext.getPlacementIds()[0])) {
                    ids.add(originContext.getPlacementIds()[0]);
                }
                AdContext context1 = AdContext.create(item, originContext.getAdType(), originContext.getContextInfo());
                // The bidding request inherits the parent's priority.
                context1.setPriority(originContext.getPriority());

                UnityAdRequest biddingRequest = UnityAdRequest.create(context, context1);
                if (biddingRequest != null) {
                    biddingRequest.setListener(new UnityAdRequest.RequestListener() {
                        @Override
                        public void onResult(UnityAdRequest adapter, List<BaseAd> ads, RequestError error) {
                            // A result counts as success only when ads is non-null and error is
                            // null. Anything else is forwarded to the parent adapter as a failure
                            // with error, which may itself be null.
                            if (ads != null && error == null) {
                                // Any request that is not a MopubInterstitialAdapter is cast to
                                // MopubBannerAdapter, here and in the branches below.
                                if (request instanceof MopubInterstitialAdapter) {
                                    ((MopubInterstitialAdapter) request).onAdsLoaded(ads);
                                }else {
                                    ((MopubBannerAdapter) request).onAdsLoaded(ads);
                                }
                            } else {
                                if (request instanceof MopubInterstitialAdapter) {
                                    ((MopubInterstitialAdapter) request).onLoadFailed(error);
                                }else {
                                    ((MopubBannerAdapter) request).onLoadFailed(error);
                                }
                            }
                        }
                    });
                    biddingAdapterList.add(biddingRequest);
                } else {
                    // A request that cannot be created is logged and left out of the list.
                    AdLogger.i("MopubAdCommon", context1.describe() + " create failed!");
                }
            }
        }
        // The list is set even when it is empty, so the parent's hasBiddingAdapters reflects this
        // call.
        if (request instanceof MopubInterstitialAdapter) {
            ((MopubInterstitialAdapter) request).setBiddingAdapters(biddingAdapterList);
            AdLogger.i("MopubAdCommon", "hasBidVendorAdapter: " + ((MopubInterstitialAdapter) request).hasBiddingAdapters());
        }else{
            ((MopubBannerAdapter) request).setBiddingAdapters(biddingAdapterList);
            AdLogger.i("MopubAdCommon", "hasBidVendorAdapter: " + ((MopubBannerAdapter) request).hasBiddingAdapters());
        }
    }

    public synchronized static void updateGdprConsent(final boolean isConsent) {
        // Consent is applied on the main handler, and only when the SDK reports itself initialized
        // and a personal info manager exists.
        AppEnvironment.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (MoPub.isSdkInitialized()) {
                    PersonalInfoManager infoManagerForTesting = MoPub.getPersonalInformationManager();
                    if (infoManagerForTesting != null) {
                        // gdprApplies() returns a Boolean that may be null; consent is changed
                        // only when it is non-null and true.
                        if (infoManagerForTesting.gdprApplies() != null && infoManagerForTesting.gdprApplies()) {
                            String requestId = PerformanceTracker.start("adapter_init_gdpr", "vendor", "MOPUB");
                            try {
                                // The isConsent argument is not read here: ConsentManager status 1
                                // grants consent and any other status revokes it.
                                if (ConsentManager.getInstance().getConsentStatus() == 1) {
                                    infoManagerForTesting.grantConsent();
                                } else {
                                    infoManagerForTesting.revokeConsent();
                                }
                            } finally {
                                PerformanceTracker.stop(requestId);
                            }
                            if (ConsentManager.getInstance().getConsentStatus() == 1) {
                                infoManagerForTesting.grantConsent();
                            } else {
                                infoManagerForTesting.revokeConsent();
                            }
                        }
                        // The consent data and its links are logged whether or not GDPR applies.
                        ConsentData consentData = infoManagerForTesting.getConsentData();
                        AdLogger.d("MopubAdCommon", "Mopub is collect " + MoPub.canCollectPersonalInformation());
                        AdLogger.d("MopubAdCommon", consentData.getCurrentPrivacyPolicyLink());
                        AdLogger.d("MopubAdCommon", consentData.getCurrentVendorListLink());
                    } else {
                        AdLogger.d("MopubAdCommon", "PersonalInfoManager is empty");
                    }
                } else {
                    AdLogger.d("MopubAdCommon", "Mopub is not initialized!!!");
                }

            }
        });
    }

    /**
     * Synchronized on the class like initialize, whereas isInitializing reads its flag without
     * locking.
     */
    public synchronized static boolean isInitialized() {
        return initialized;
    }

    static boolean isInitializing() {
        return initializing;
    }

}
