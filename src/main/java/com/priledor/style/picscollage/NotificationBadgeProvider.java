/*
 * Badge provider fed by notification broadcasts. It registers a receiver for notification events,
 * turns each event into per-package badge counts and reports them to the feature tracker with
 * itself as the source. requestBadge and start send command broadcasts for one package or in
 * general. How an event is read depends on whether the app configuration supports notification
 * listening.
 */
package com.priledor.style.picscollage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.belbera.zodiac.launcher.badge.NotificationServiceV18;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NotificationBadgeProvider extends BaseBadgeProvider {
    private NotificationEventListener receiver;

    /**
     * The package is turned into a component before reporting, with null passed as the resolver's
     * second argument.
     */
    private void sendBadgeCount(String pkg, int count) {
        FeatureTracker.updateBadgeFrom(this, ComponentResolver.resolve(pkg, null), count);
    }

    @Override
    public BadgeCategory getCategory() {
        return BadgeCategory.COMMON;
    }

    @Override
    boolean isSupported(ComponentName componentName) {
        return componentName != null && FeatureTracker.isTracked(componentName.getPackageName());
    }

    @Override
    public void requestBadge(ComponentName componentName) {
        // Only sends a broadcast with the package name; counts are reported by the receiver, not
        // here.
        Intent intent = new Intent("com.belbera.zodiac.launcher.ACTION_NOTIFICATION_COMMAND_ENABLE_PACKAGE");
        intent.putExtra("key_badge_package_name", componentName.getPackageName());
        BaseApplication.getContext().sendBroadcast(intent);
    }

    @Override
    public void register() {
        // Registers at most one receiver. unregister clears the field, so this can run again.
        if (receiver == null) {
            receiver = new NotificationEventListener();
            IntentFilter filter = new IntentFilter("com.belbera.zodiac.launcher.ACTION_NOTIFICATION_EVENT");
            ReceiverRegistry.register(BaseApplication.getContext(), receiver, filter);
        }
    }

    @Override
    public void unregister() {
        if (receiver != null) {
            ReceiverRegistry.unregister(BaseApplication.getContext(), receiver);
            receiver = null;
        }
    }

    @Override
    void start() {
        register();
        // The general enable command is sent only when listening is supported and the listener
        // service reports itself enabled.
        if (AppConfig.SUPPORTS_NOTIFICATION_LISTENER && NotificationServiceV18.isEnabled()) {
            Intent intent = new Intent("com.belbera.zodiac.launcher.ACTION_NOTIFICATION_COMMAND_ENABLE");
            BaseApplication.getContext().sendBroadcast(intent);
        }
    }

    class NotificationEventListener implements BroadcastListener {
        private NotificationEventListener() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppConfig.SUPPORTS_NOTIFICATION_LISTENER) {
                // In this mode the list holds one package name per notification, and the second
                // extra names the package the event is about.
                List intentExtra = (List) intent.getSerializableExtra("notification_extra");
                String rem = intent.getStringExtra("notification_package");
                // A missing or empty list resets only the event's package to 0.
                if (intentExtra == null || intentExtra.size() <= 0) {
                    if (rem != null) {
                        sendBadgeCount(rem, 0);
                    }
                } else {
                    // Count the notifications per package
                    Map hashMap = new HashMap();
                    // Counts by name: a list of a, b, a yields a=2 and b=1, and each count is sent
                    // once.
                    Iterator it = intentExtra.iterator();
                    while (it.hasNext()) {
                        String packageName = (String) it.next();
                        Integer count = (Integer) hashMap.get(packageName);
                        if (count == null) {
                            hashMap.put(packageName, Integer.valueOf(1));
                        } else {
                            hashMap.put(packageName, Integer.valueOf(count.intValue() + 1));
                        }
                    }
                    for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                        sendBadgeCount((String) entry.getKey(), ((Integer) entry.getValue()).intValue());
                    }
                    // If the event's package is non-null and absent from the list, its badge is
                    // reset to 0 so no earlier count remains.
                    if (!(intentExtra.contains(rem) || rem == null)) {
                        sendBadgeCount(rem, 0);
                    }
                }
            } else {
                // Without listener support, this extra carries a single package name, reported
                // with Integer.MAX_VALUE as its count. Empty names are ignored.
                String notifPackageName = intent.getStringExtra("notification_extra");
                if (!TextUtils.isEmpty(notifPackageName)) {
                    sendBadgeCount(notifPackageName, Integer.MAX_VALUE);
                }
            }
        }
    }
}
