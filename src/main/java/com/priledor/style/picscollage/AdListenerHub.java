/*
 * Fans one bid result out to the registered AdListeners in the order they were added; addListener
 * skips null and already added listeners, so each hears a result once.
 */
package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;

/** Passes a bidding adapter's bid result on to every listener added. */
public class AdListenerHub {
    private final List<AdListener> listeners = new ArrayList<>();

    public void addListener(AdListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyLoaded(AdAdapter adapter, double price) {
        // Iterating a copy lets a callback add listeners without a
        // ConcurrentModificationException.
        for (AdListener l : new ArrayList<>(listeners)) {
            l.onAdLoaded(adapter, price);
        }
    }

    public void notifyFailed(AdAdapter adapter, RequestError error) {
        for (AdListener l : new ArrayList<>(listeners)) {
            l.onAdFailed(adapter, error);
        }
    }
}
