package com.priledor.style.picscollage;

/**
 * Shows the call-flash screen for a ringing call and tells the app's callback when it is shown
 * and dismissed.
 */
public class CallFlashManager {
    private static final CallFlashManager INSTANCE = new CallFlashManager();
    private CallFlashCallback callback;

    public static CallFlashManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setCallback(CallFlashCallback callback) {
        this.callback = callback;
    }

    synchronized void onShow(String style) {
        if (callback != null) {
            callback.onShow(style);
        }
    }

    synchronized void onDismiss(String style) {
        if (callback != null) {
            callback.onDismiss(style);
        }
    }
}
