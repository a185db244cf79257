package com.priledor.style.picscollage;

/**
 * Whether unread-message badges are shown on the desktop icons (launcher setting, on by
 * default).
 */
public class UnreadMessageSettings {

    public static boolean isEnabled() {
        return PrefsStore.get(AppContext.LAUNCHER_PREFS).getBoolean("unread_message_enabled", true);
    }
}
