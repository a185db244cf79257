/*
 * Badge provider that reads badge counts for tracked packages and reports them to the feature
 * tracker. It holds a package-change receiver that is registered at start and can be removed and
 * registered again.
 */
package com.priledor.style.picscollage;

import android.content.ComponentName;

public class ComponentBadgeProvider extends BaseBadgeProvider {
    private PackageChangeReceiver listener;

    @Override
    public BadgeCategory getCategory() {
        return BadgeCategory.COMMON;
    }

    @Override
    boolean isSupported(final ComponentName componentName) {
        return componentName != null && FeatureTracker.isTracked(componentName.getPackageName());
    }

    @Override
    public void requestBadge(final ComponentName componentName) {
        // The count is read and reported on the main thread, after this call has returned.
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                int count = BadgeCountReader.readCount(BaseApplication.getContext(), componentName);
                FeatureTracker.updateBadge(componentName, count);
            }
        });
    }

    @Override
    public void register() {
        // The null check stops repeated calls from registering a second receiver. unregister
        // clears the field, so a later call registers again.
        if (listener == null) {
            listener = new PackageChangeReceiver();
            ReceiverRegistry.register(BaseApplication.getContext(), listener, FeatureCard.getPackageIntentFilter());
        }
    }

    @Override
    public void unregister() {
        if (listener != null) {
            ReceiverRegistry.unregister(BaseApplication.getContext(), listener);
            listener = null;
        }
    }

    @Override
    void start() {
        register();
    }
}
