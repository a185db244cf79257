package com.priledor.style.picscollage;

import android.app.Application;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A network adapter shared by all placements of one network (Unity, InMobi): the network sends
 * its events for every placement through one listener, and the adapter routes each event by the
 * placement key to the ads listening on it (registerListener / displayAd). Subclasses start the
 * SDK (initialize), load and show; the hooks come in the two names the subclasses use
 * (onShowRequested/showAd, onShowCompleted/removeAd, notifyInitSucceeded/onInitSucceeded, ...).
 *
 * @param <K> the placement key (the network's placement id)
 */
public abstract class AdNetworkAdapter<K> {
    private final Map<K, List<AdDisplayListener>> listeners = new HashMap<>();
    private volatile boolean initialized;

    protected abstract void initialize(Application application, Handler handler, Runnable callback);

    protected abstract void loadAd(K key, AdRequestBase request);

    protected void onLoadRequested(K key, AdRequestBase request) {
    }

    protected void cancelLoad(K key, AdRequestBase request) {
    }

    protected void onShowRequested(K key, AdDisplayListener listener) {
    }

    protected void showAd(K key, AdDisplayListener listener) {
    }

    protected void onShowCompleted(K key, AdDisplayListener listener) {
    }

    protected void removeAd(K key, AdDisplayListener listener) {
    }

    /**
     * Loads the placement's ad for the request; the placement's listeners hear the result.
     */
    public void load(K key, AdRequestBase request) {
        onLoadRequested(key, request);
        loadAd(key, request);
    }

    /**
     * The network can serve ads once its SDK started.
     */
    public boolean isAvailable() {
        return initialized;
    }

    // ---- listeners of a placement ----

    public synchronized void registerListener(K key, AdDisplayListener listener) {
        List<AdDisplayListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregisterListener(K key, AdDisplayListener listener) {
        List<AdDisplayListener> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) {
                listeners.remove(key);
            }
        }
    }

    /**
     * The ad was shown and closed: it stops listening and the network may let the ad go.
     */
    public void releaseListener(K key, AdDisplayListener listener) {
        unregisterListener(key, listener);
        onShowCompleted(key, listener);
    }

    /**
     * Shows the placement's ad for the listener, which hears what happens to it.
     */
    public void displayAd(K key, AdDisplayListener listener) {
        registerListener(key, listener);
        onShowRequested(key, listener);
        showAd(key, listener);
    }

    public void unregisterAd(K key, AdDisplayListener listener) {
        unregisterListener(key, listener);
        onShowCompleted(key, listener);
        removeAd(key, listener);
    }

    private synchronized List<AdDisplayListener> listenersOf(K key) {
        List<AdDisplayListener> list = listeners.get(key);
        return list == null ? new ArrayList<AdDisplayListener>() : new ArrayList<>(list);
    }

    // ---- SDK start ----

    protected void notifyInitSucceeded(Handler handler, Runnable callback) {
        initialized = true;
        post(handler, callback);
    }

    protected void onInitSucceeded(Handler handler, Runnable callback) {
        notifyInitSucceeded(handler, callback);
    }

    protected void notifyInitFailed(Handler handler, Runnable callback) {
        initialized = false;
        post(handler, callback);
    }

    protected void onInitFailed(Handler handler, Runnable callback) {
        notifyInitFailed(handler, callback);
    }

    private static void post(Handler handler, Runnable callback) {
        if (callback == null) {
            return;
        }
        if (handler != null) {
            handler.post(callback);
        } else {
            callback.run();
        }
    }

    // ---- network events of a placement ----

    protected void notifyLoaded(K key) {
        for (AdDisplayListener l : listenersOf(key)) {
            l.onAdLoaded();
        }
    }

    protected void notifyLoadFailed(K key, RequestError error) {
        AdLogger.d("AdNetworkAdapter", key + " load failed: " + error);
        for (AdDisplayListener l : listenersOf(key)) {
            l.onAdError(error);
        }
    }

    protected void notifyDisplayed(K key) {
        for (AdDisplayListener l : listenersOf(key)) {
            l.onAdDisplayed();
        }
    }

    protected void notifyClicked(K key) {
        for (AdDisplayListener l : listenersOf(key)) {
            l.onAdClicked();
        }
    }

    protected void notifyClosed(K key) {
        for (AdDisplayListener l : listenersOf(key)) {
            l.onAdClosed();
        }
    }

    protected void notifyDismissed(K key) {
        notifyClosed(key);
    }

    protected void notifyRewarded(K key) {
        for (AdDisplayListener l : listenersOf(key)) {
            l.onRewarded();
            l.onAdRewarded();
        }
    }

    protected void notifyFailed(K key, RequestError error) {
        for (AdDisplayListener l : listenersOf(key)) {
            l.onAdDisplayFailed(error);
            l.onAdError(error);
        }
    }
}
