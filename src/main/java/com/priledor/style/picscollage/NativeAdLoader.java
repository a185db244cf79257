package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native ads of one placement for one caller: load(count, callback) takes what the
 * placement's cache holds, fetches the rest from the networks (through AdLoaderFactory), then
 * reports the ads (an empty list when none came) and, last, that the load finished with the error
 * of the fetch, or null. cancel()/release() drop the callback, so nothing is reported afterwards.
 */
public class NativeAdLoader {

    /**
     * Told of one load: the ads first, then its end. The callers name the two calls in three ways
     * (onAdReceived/onAdFinished, onAdsLoaded/onLoadFinished, onAdLoaded/onAdFailed); every one of
     * them is called, each caller overrides its own pair.
     */
    public interface AdLoadCallback {
        default void onAdReceived(NativeAdLoader loader, List<NativeAdBase> ads) {
        }

        default void onAdsLoaded(NativeAdLoader loader, List<NativeAdBase> ads) {
        }

        default void onAdLoaded(NativeAdLoader loader, List<NativeAdBase> ads) {
        }

        default void onAdFinished(NativeAdLoader loader, RequestError error) {
        }

        default void onLoadFinished(NativeAdLoader loader, RequestError error) {
        }

        default void onAdFailed(NativeAdLoader loader, RequestError error) {
        }
    }

    private final AdLoaderFactory factory;
    private final String placement;
    private AdLoadCallback callback;
    private boolean loading;

    NativeAdLoader(AdLoaderFactory factory, String placement) {
        this.factory = factory;
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }

    public boolean isLoading() {
        return loading;
    }

    public void load(int count, AdLoadCallback callback) {
        if (loading) {
            AdLogger.w("NativeAdLoader", placement + ": load already running");
            return;
        }
        this.callback = callback;
        loading = true;
        final List<NativeAdBase> ads = new ArrayList<>(factory.takeCached(placement, count));
        if (ads.size() >= count) {
            deliver(ads, null);
            return;
        }
        factory.fetch(placement, count - ads.size(), new AdLoaderFactory.FetchListener() {
            @Override
            public void onFetched(List<NativeAdBase> fetched, RequestError error) {
                ads.addAll(fetched);
                deliver(ads, ads.isEmpty() ? error : null);
            }
        });
    }

    private void deliver(List<NativeAdBase> ads, RequestError error) {
        loading = false;
        AdLoadCallback cb = callback;
        callback = null;
        if (cb == null) {
            // Cancelled: the ads go back to the placement's cache for the next caller.
            factory.putBack(placement, ads);
            return;
        }
        AdLogger.d("NativeAdLoader", placement + ": " + ads.size() + " ad(s), error " + error);
        cb.onAdReceived(this, ads);
        cb.onAdsLoaded(this, ads);
        cb.onAdLoaded(this, ads);
        cb.onAdFinished(this, error);
        cb.onLoadFinished(this, error);
        if (error != null) {
            cb.onAdFailed(this, error);
        }
    }

    public void cancel() {
        callback = null;
    }

    public void release() {
        cancel();
    }
}
