/*
 * Sets both the user-consent and the targeting-consent flags of MyTargetPrivacy to one value as a
 * task on the worker handler. The call is timed with PerformanceTracker, and any Throwable goes to
 * CrashReporter so it does not escape the posted task.
 */
package com.priledor.style.picscollage;

public class GdprConsentUpdater {
    public static void updateConsent(final boolean isConsent) {
        AppEnvironment.getInstance().getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                String requestId = PerformanceTracker.start("adapter_init_gdpr", "vendor", "MYTAEGET");
                try {
                    MyTargetPrivacy.setUserConsent(isConsent);
                    MyTargetPrivacy.setTargetingConsent(isConsent);
                } catch (Throwable t) {
                    try {
                        CrashReporter.getInstance().report(t);
                    } catch (Throwable ignore) {}
                } finally {
                    // The finally block runs on both paths, so the started timing is stopped even
                    // when a consent call throws.
                    PerformanceTracker.stop(requestId);
                }
            }
        });
    }
}
