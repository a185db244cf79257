package com.priledor.style.picscollage;

/** Told when something a list started (a download, an unlock, a closed alert) is done, so it can refresh. */
public interface CompletionCallback {
    void onComplete();
}
