package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One load of a placement's ads from the ad config: "adPlacements" / placement lists the
 * placement's network entries (as AdContext reads them, e.g. {"vendor": "AdmobInterstitial",
 * "ids": ["ca-app-pub-..."]}), asked in turn through each network's adapter (UnityAdRequest.create)
 * until one fills. The listener hears, on the main thread, the ads that came, or the error of the
 * last network asked ("No fill", code 20, when the placement has no entry).
 */
final class PlacementAdRequest {

    interface Listener {
        void onResult(List<BaseAd> ads, AdError2 error);
    }

    private PlacementAdRequest() {
    }

    /** adType: "native", "express", "interstitial" or "reward". */
    static void load(String placement, String adType, Listener listener) {
        next(RemoteConfig2.getList("adPlacements", placement), 0, placement, adType, AdErrorFactory.create(20), listener);
    }

    @SuppressWarnings("unchecked")
    private static void next(final List<?> entries, final int index, final String placement, final String adType,
                             final AdError2 error, final Listener listener) {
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
            request.setListener((adapter, ads, failure) -> {
                adapter.setListener(null);
                if (ads != null && !ads.isEmpty()) {
                    listener.onResult(ads, null);
                } else {
                    next(entries, index + 1, placement, adType, failure != null ? failure : AdErrorFactory.create(20), listener);
                }
            });
            request.load();
        });
    }
}
