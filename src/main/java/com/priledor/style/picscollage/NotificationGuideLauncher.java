package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.badge.NotificationServiceV18;

/**
 * Starts the notification cleaner's work: makes the system bind the notification listener again,
 * so it picks up the current cleaner settings and blocked notifications at once.
 */
public final class NotificationGuideLauncher {

    private NotificationGuideLauncher() {
    }

    public static void launch() {
        try {
            NotificationServiceV18.toggle();
        } catch (RuntimeException e) {
            Logger.d(NotificationServiceV18.TAG, "cannot rebind listener: " + e);
        }
    }
}
