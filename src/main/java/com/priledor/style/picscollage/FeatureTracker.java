package com.priledor.style.picscollage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps what the desktop draws on its icons: the card of each feature (by FeatureInfo id, e.g. 11
 * for themes) and the badge count of each app component. Every change posts
 * "feature_tracker_changed" so the icons refresh. Shown features are logged and remembered.
 */
public final class FeatureTracker {

    private static final String EVENT_CHANGED = "feature_tracker_changed";
    private static final Map<Integer, FeatureCard> cards = new ConcurrentHashMap<>();
    private static final Map<ComponentName, Integer> badgeCounts = new ConcurrentHashMap<>();

    private FeatureTracker() {
    }

    /** The feature of that id now carries the card. */
    public static void track(int featureId, FeatureCard card) {
        cards.put(featureId, card);
        EventBus.post(EVENT_CHANGED);
    }

    /** The card of the feature that a desktop icon's intent opens, or null. */
    public static FeatureCard getCard(Intent intent) {
        for (Map.Entry<Integer, FeatureCard> entry : cards.entrySet()) {
            if (intent != null && intent.getAction() != null
                    && intent.getAction().equals(FeatureInfo.forId(entry.getKey()).getIntent().getAction())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** The feature is shown with the card: tracked and logged. */
    public static void logFeature(int featureId, FeatureCard card) {
        track(featureId, card);
        Analytics.logEvent("Feature_Card_Shown", "Feature", String.valueOf(featureId));
    }

    /** A badge provider reports the count of a component. */
    public static void updateBadgeFrom(BaseBadgeProvider provider, ComponentName component, int count) {
        if (component != null) {
            updateBadge(component, count);
        }
    }

    /** Badges are tracked for apps that have an icon on the launcher. */
    public static boolean isTracked(String packageName) {
        if (packageName == null) {
            return false;
        }
        Context context = BaseApplication.getContext();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        return !context.getPackageManager().queryIntentActivities(launch, 0).isEmpty();
    }

    /** The component's badge shows count (0 or less removes it). */
    public static void updateBadge(ComponentName component, int count) {
        if (count > 0) {
            badgeCounts.put(component, count);
        } else {
            badgeCounts.remove(component);
        }
        EventBus.post(EVENT_CHANGED);
    }

    /** The badge count of the component (0 when none). */
    public static int getBadgeCount(ComponentName component) {
        Integer count = component == null ? null : badgeCounts.get(component);
        return count == null ? 0 : count;
    }
}
