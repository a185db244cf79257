package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One load of a placement's ads from the ad config: "adPlacements" / placement lists the
 * placement's network entries (as AdContext reads them, e.g. {"vendor": "AdmobInterstitial",
 * "ids": ["ca-app-pub-..."]}), asked in turn through each network's adapter (UnityAdRequest.create)
 * until one fills (a bidding network bids first, and its ad is loaded when it has a price). The
 * listener hears, on the main thread, the ads that came, or the error of the
 * last network asked ("No fill", code 20, when the placement has no entry).
 */
final class PlacementAdRequest {

    interface Listener {
        void onResult(List<BaseAd> ads, RequestError error);
    }

    private PlacementAdRequest() {
    }

    /** adType: "native", "express", "interstitial" or "reward". */
    static void load(String placement, String adType, Listener listener) {
        next(AssetConfig.getList("adPlacements", placement), 0, placement, adType, AdErrorFactory.create(20), listener);
    }

    @SuppressWarnings("unchecked")
    private static void next(final List<?> entries, final int index, final String placement, final String adType,
                             final RequestError error, final Listener listener) {
        AppEnvironment.getInstance().getMainHandler().post(() -> {
            if (index >= entries.size()) {
                listener.onResult(new ArrayList<BaseAd>(), error);
                return;
            }
            Object entry = entries.get(index);
            AdContext context = AdContext.create(entry instanceof Map ? (Map<String, Object>) entry : null, adType, placement);
            UnityAdRequest request = UnityAdRequest.create(AppContextProvider.getContext(), context);
            if (request == null) {
                next(entries, index + 1, placement, adType, AdErrorFactory.create(14, context.describe()), listener);
                return;
            }
            final boolean[] answered = {false};
            final UnityAdRequest.RequestListener done = (adapter, ads, failure) -> {
                // A bidding network may answer twice (its bid failed, then its bid timed out).
                if (answered[0]) {
                    return;
                }
                answered[0] = true;
                if (ads != null && !ads.isEmpty()) {
                    listener.onResult(ads, null);
                } else {
                    next(entries, index + 1, placement, adType, failure != null ? failure : AdErrorFactory.create(20), listener);
                }
            };
            request.setListener(done);
            // A bidding network bids first; its ad is loaded once it has a price.
            if (request instanceof AdAdapterCallbacks) {
                ((AdAdapterCallbacks) request).setResultListener(new AdResultListener() {
                    @Override
                    public void onPrice(AdAdapterCallbacks adapter, double price) {
                        request.load();
                    }

                    @Override
                    public void onError(AdAdapterCallbacks adapter, RequestError failure) {
                        done.onResult(request, null, failure);
                    }
                });
                ((AdAdapterCallbacks) request).requestBid();
            } else if (request instanceof AdAdapter) {
                ((AdAdapter) request).setListener(new AdListener() {
                    @Override
                    public void onAdLoaded(AdAdapter adapter, double price) {
                        request.load();
                    }

                    @Override
                    public void onAdFailed(AdAdapter adapter, RequestError failure) {
                        done.onResult(request, null, failure);
                    }
                });
                ((AdAdapter) request).startLoad();
            } else {
                request.load();
            }
        });
    }
}
