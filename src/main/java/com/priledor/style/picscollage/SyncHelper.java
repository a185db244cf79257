package com.priledor.style.picscollage;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Keeps the desktop settings of a signed-in user (Firebase account) for another device: the
 * settings are recorded for the signed-in account in prefs "desktop_sync"; signing in brings the
 * recorded values back.
 */
public final class SyncHelper {
    private static final String PREFS = "desktop_sync";
    private static final String KEY_HOTSEAT_LABEL = "hotseat_label";

    private SyncHelper() {
    }

    /** The dock-label switch changed: recorded for the signed-in account (nothing when signed out). */
    public static void syncHotseatLabel(boolean visible) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            PrefsStore.get(PREFS).putBoolean(KEY_HOTSEAT_LABEL, visible);
        }
    }

    /** The user signed in: the recorded settings are applied, or this device's are recorded. */
    public static void onSignedIn() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        String key = KEY_HOTSEAT_LABEL;
        PrefsStore store = PrefsStore.get(PREFS);
        if (store.contains(key)) {
            boolean visible = store.getBoolean(key, true);
            PageConfig.setHotseatLabelVisible(visible);
            EventBus.post("hotseat_app_label_visibility_changed");
        } else {
            store.putBoolean(key, PageConfig.isHotseatLabelVisible());
        }
        Analytics.logEvent("SyncDesktopSettings_SignedIn");
    }
}
