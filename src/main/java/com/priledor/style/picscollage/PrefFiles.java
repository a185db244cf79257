package com.priledor.style.picscollage;

/**
 * Names of preference files opened through PrefsStore.get(name): the launcher's own settings (the
 * app's default preferences, where e.g. ZmojiAvatarSetter stores the all-apps avatar icon) and the
 * file of the Zmoji avatar library (its widget icon).
 */
public final class PrefFiles {

    public static final String LAUNCHER = AppContext.LAUNCHER_PREFS;
    public static final String ZMOJI = "zmoji";

    private PrefFiles() {
    }
}
